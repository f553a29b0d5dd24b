// Stand-in for Minecraft 26.1 net.minecraft.world.entity.npc.villager.Villager: a merchant with level, XP and offers rolled from a small trade pool.
package net.minecraft.world.entity.npc.villager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Mob implements Merchant {
    private static final int NOVICE_TRADE_COUNT = 2;
    private VillagerData villagerData = new VillagerData("mason", 1);
    private MerchantOffers offers;
    private Player tradingPlayer;
    private int villagerXp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return this.villagerData;
    }

    public void setVillagerData(VillagerData data) {
        this.villagerData = data;
    }

    public int getVillagerXp() {
        return this.villagerXp;
    }

    public void setVillagerXp(int xp) {
        this.villagerXp = xp;
    }

    public void overrideXp(int xp) {
        this.villagerXp = xp;
    }

    public Player getTradingPlayer() {
        return this.tradingPlayer;
    }

    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    /** The offers; built from the trade pool when there are none. */
    public MerchantOffers getOffers() {
        if (this.offers == null) {
            this.offers = new MerchantOffers();
            this.updateTrades();
        }
        return this.offers;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    public void overrideOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    /** Adds trades of the current level, picked at random from the pool. */
    protected void updateTrades() {
        // The profession and level are ignored here: each villager draws two different offers from
        // these eight fixed trades, while the game takes them from its profession's trade lists
        // for its level.
        List<MerchantOffer> pool = new ArrayList<>();
        pool.add(buy(Items.COAL, 15));
        pool.add(buy(Items.COPPER_INGOT, 6));
        pool.add(buy(Items.IRON_INGOT, 4));
        pool.add(buy(Items.GOLD_INGOT, 3));
        pool.add(buy(Items.QUARTZ, 12));
        pool.add(sell(Items.REDSTONE, 2, 1));
        pool.add(sell(Items.LAPIS_LAZULI, 1, 1));
        pool.add(sell(Items.BOOK, 1, 1));
        for (int i = 0; i < NOVICE_TRADE_COUNT && !pool.isEmpty(); i++) {
            this.offers.add(pool.remove(this.random.nextInt(pool.size())));
        }
    }

    private static MerchantOffer buy(Item item, int count) {
        return new MerchantOffer(new ItemCost(item, count), new ItemStack(Items.EMERALD), 16, 2, 0.05F);
    }

    private static MerchantOffer sell(Item item, int emeralds, int count) {
        return new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), new ItemStack(item, count), 12, 1, 0.05F);
    }

    public void notifyTrade(MerchantOffer offer) {
        // Only the uses and the villager's XP change here; the game also rewards the player with
        // experience and raises the villager's level once its XP suffices.
        offer.increaseUses();
        this.villagerXp += offer.getXp();
    }

    public void notifyTradeUpdated(ItemStack stack) {}

    public boolean showProgressBar() {
        return true;
    }

    public boolean canRestock() {
        return true;
    }

    public boolean isClientSide() {
        return this.level().isClientSide();
    }

    public boolean stillValid(Player player) {
        return this.tradingPlayer == player && this.isAlive() && player.distanceToSqr(this) <= 64.0;
    }
}
