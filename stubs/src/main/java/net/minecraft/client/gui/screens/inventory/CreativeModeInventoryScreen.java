// Stand-in for Minecraft 26.1 net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen: the inventory tab only; clicks act on the player's inventory menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Only the player's 27 main and 9 hotbar slots are shown, with none of the game's item tabs,
 * search or scrolling; a click is passed on by container and slot number to the matching slot of
 * the player's inventory menu.
 */
public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(new ItemPickerMenu(player), player.getInventory(), Component.empty());
        this.imageWidth = 195;
        this.imageHeight = 136;
    }

    /**
     * The picker shows the player's inventory slots; a click is sent as a click on the same slot of
     * the player's inventory menu (clicking outside drops the carried stack).
     */
    @Override
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ContainerInput input) {
        LocalPlayer player = minecraft.player;
        AbstractContainerMenu inventoryMenu = player.inventoryMenu;
        int target;
        if (slot == null) {
            if (slotId != OUTSIDE_SLOT) {
                return;
            }
            target = OUTSIDE_SLOT;
        } else {
            target = inventoryMenuIndex(inventoryMenu, slot);
            if (target < 0) {
                return;
            }
        }
        minecraft.gameMode.handleContainerInput(inventoryMenu.containerId, target, button, input, player);
    }

    private static int inventoryMenuIndex(AbstractContainerMenu inventoryMenu, Slot slot) {
        for (Slot candidate : inventoryMenu.slots) {
            if (candidate.container == slot.container && candidate.getContainerSlot() == slot.getContainerSlot()) {
                return candidate.index;
            }
        }
        return -1;
    }

    /** The creative menu: a view of the player's inventory; the carried stack is the inventory menu's. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        private final AbstractContainerMenu inventoryMenu;

        public ItemPickerMenu(Player player) {
            super(null, 0);
            this.inventoryMenu = player.inventoryMenu;
            Inventory inventory = player.getInventory();
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 9; column++) {
                    addSlot(new Slot(inventory, 9 + row * 9 + column, 9 + column * 18, 54 + row * 18));
                }
            }
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column, 9 + column * 18, 112));
            }
        }

        public boolean stillValid(Player player) {
            return true;
        }

        public ItemStack quickMoveStack(Player player, int slotIndex) {
            return ItemStack.EMPTY;
        }

        public ItemStack getCarried() {
            return inventoryMenu.getCarried();
        }

        public void setCarried(ItemStack carried) {
            inventoryMenu.setCarried(carried);
        }
    }
}
