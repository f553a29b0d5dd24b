// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.MerchantMenu: a trade screen's menu (two payment slots, a result slot, the offers).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

import org.jetbrains.annotations.Nullable;

/** Trades are not carried out by the stand-in: the result slot stays empty. */
public class MerchantMenu extends AbstractContainerMenu {
    @Nullable
    private final Merchant trader;
    private final SimpleContainer tradeContainer = new SimpleContainer(3);
    private MerchantOffers offers = new MerchantOffers();
    private int merchantLevel;
    private int traderXp;

    /** Client side: the mirror of a server menu; offers arrive by packet. */
    public MerchantMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, null);
    }

    public MerchantMenu(int containerId, Inventory inventory, @Nullable Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new Slot(tradeContainer, 2, 220, 37) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addStandardInventorySlots(inventory, 108, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return trader == null || trader.getTradingPlayer() == player;
    }

    public MerchantOffers getOffers() {
        return trader != null ? trader.getOffers() : offers;
    }

    /**
     * Here the list is only stored locally, and getOffers ignores it whenever a trader is set;
     * Minecraft's menu instead hands the offers to the trader's overrideOffers.
     */
    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    public void setXp(int xp) {
        this.traderXp = xp;
    }

    public void setMerchantLevel(int level) {
        this.merchantLevel = level;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem() && index != 2) {
            ItemStack stack = slot.getItem();
            ItemStack before = stack.copy();
            boolean moved = index < 3
                    ? moveItemStackTo(stack, 3, slots.size(), true)
                    : moveItemStackTo(stack, 0, 2, false);
            if (moved) {
                if (stack.isEmpty()) {
                    slot.setByPlayer(ItemStack.EMPTY);
                } else {
                    slot.setChanged();
                }
                result = before;
            }
        }
        return result;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (trader != null) {
            trader.setTradingPlayer(null);
        }
        if (!player.level().isClientSide()) {
            tradeContainer.setItem(2, ItemStack.EMPTY);
            clearContainer(player, tradeContainer);
        }
    }
}
