// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.CraftingMenu: the 3x3 crafting table menu.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractCraftingMenu {
    public static final int RESULT_SLOT = 0;
    private static final int CRAFT_SLOT_START = 1;
    private static final int CRAFT_SLOT_END = 10;
    private static final int INV_SLOT_START = 10;
    private static final int INV_SLOT_END = 37;
    private static final int USE_ROW_SLOT_START = 37;
    private static final int USE_ROW_SLOT_END = 46;
    private final ContainerLevelAccess access;
    private final Player player;

    /** Client side: the mirror of a server menu. */
    public CraftingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId, 3, 3);
        this.access = access;
        this.player = inventory.player;
        addResultSlot(this.player, 124, 35);
        addCraftingGridSlots(30, 17);
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public void slotsChanged(Container container) {
        if (!placingRecipe) {
            access.execute((level, pos) -> {
                if (level instanceof ServerLevel serverLevel) {
                    slotChangedCraftingGrid(this, serverLevel, player, craftSlots, resultSlots);
                }
            });
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, craftSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.CRAFTING_TABLE);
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
                // Unlike the game, no call runs the crafted item's onCraftedBy before moving the
                // result out, so shift-crafting skips that hook here.
                moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, true);
                if (!moved) {
                    return ItemStack.EMPTY; // the game returns here, before the common end
                }
                slot.onQuickCraft(stack, before);
            } else if (index >= INV_SLOT_START && index < USE_ROW_SLOT_END) {
                moved = moveItemStackTo(stack, CRAFT_SLOT_START, CRAFT_SLOT_END, false);
                if (!moved) {
                    moved = index < INV_SLOT_END
                            ? moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false)
                            : moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
                }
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
        return player;
    }
}
