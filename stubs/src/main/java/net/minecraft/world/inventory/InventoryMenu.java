// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.InventoryMenu: the player's own menu (2x2 grid, armour, inventory, off hand).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractCraftingMenu {
    public static final int CONTAINER_ID = 0;
    public static final int RESULT_SLOT = 0;
    public static final int CRAFT_SLOT_START = 1;
    public static final int CRAFT_SLOT_END = 5;
    public static final int INV_SLOT_START = 9;
    public static final int INV_SLOT_END = 36;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;
    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID, 2, 2);
        this.active = active;
        this.owner = owner;
        addResultSlot(owner, 154, 28);
        addCraftingGridSlots(98, 18);
        // Armour: inventory indices 39 (head) down to 36 (feet).
        for (int i = 0; i < 4; i++) {
            // These plain slots accept any item at any stack size; Minecraft's armour slots take
            // only items that equip to that body slot, one at a time.
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public void slotsChanged(Container container) {
        if (!placingRecipe && owner.level() instanceof ServerLevel serverLevel) {
            slotChangedCraftingGrid(this, serverLevel, owner, craftSlots, resultSlots);
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultSlots.clearContent();
        if (!player.level().isClientSide()) {
            clearContainer(player, craftSlots);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Shift-click; one exit at the end. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            ItemStack before = stack.copy();
            boolean moved;
            if (index == RESULT_SLOT) {
                moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, true);
                if (moved) {
                    slot.onQuickCraft(stack, before);
                }
            } else if (index >= INV_SLOT_START && index < INV_SLOT_END) {
                // Unlike Minecraft, which first sends armour or a shield from the main rows or
                // hotbar into its armour or off-hand slot, this stub only moves stacks between the
                // main rows and the hotbar.
                moved = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
            } else if (index >= USE_ROW_SLOT_START && index < USE_ROW_SLOT_END) {
                moved = moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
            } else {
                moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
            }
            result = finishQuickMove(player, slot, stack, before, moved);
            if (!result.isEmpty() && index == RESULT_SLOT && !stack.isEmpty()) {
                player.drop(stack, false);
            }
        }
        return result;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return slot.container != resultSlots && super.canTakeItemForPickAll(carried, slot);
    }

    @Override
    public Slot getResultSlot() {
        return slots.get(RESULT_SLOT);
    }

    @Override
    public List<Slot> getInputGridSlots() {
        return slots.subList(CRAFT_SLOT_START, CRAFT_SLOT_END);
    }

    @Override
    protected Player owner() {
        return owner;
    }
}
