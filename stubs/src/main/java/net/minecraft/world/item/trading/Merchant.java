// Stand-in for Minecraft 26.1 net.minecraft.world.item.trading.Merchant: plain state, nothing drawn.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Something that trades with a player (a villager). */
public interface Merchant {
    void setTradingPlayer(Player player);

    Player getTradingPlayer();

    MerchantOffers getOffers();

    void overrideOffers(MerchantOffers offers);

    void notifyTrade(MerchantOffer offer);

    void notifyTradeUpdated(ItemStack stack);

    int getVillagerXp();

    void overrideXp(int xp);

    boolean showProgressBar();

    boolean isClientSide();
}
