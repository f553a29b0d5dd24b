// Stand-in for Minecraft 26.1 net.minecraft.world.entity.player.Inventory: 36 main slots (0-8 hotbar) plus armour and off hand at 36-40.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;
    /** Slots 36..40 in order. */
    private static final EquipmentSlot[] EQUIPMENT_SLOTS = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    /** Stacks that a recipe may take: not damaged, enchanted or renamed. */
    public static boolean isUsableForCrafting(ItemStack stack) {
        return !stack.isDamaged() && !stack.isEnchanted() && !stack.has(DataComponents.CUSTOM_NAME);
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return this.items;
    }

    public int getSelectedSlot() {
        return this.selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Invalid selected slot");
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return this.items.get(this.selected);
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        return this.items.set(this.selected, stack);
    }

    public int getFreeSlot() {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isEmpty()) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.isStackable()
                && existing.getCount() < this.getMaxStackSize(existing);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (this.hasRemainingSpaceForItem(this.getItem(this.selected), stack)) {
            return this.selected;
        }
        if (this.hasRemainingSpaceForItem(this.getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (this.hasRemainingSpaceForItem(this.items.get(i), stack)) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(this.getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Puts as much of the stack as fits into existing stacks, then free slots; the stack shrinks by what moved. */
    public boolean add(ItemStack stack) {
        return this.add(NOT_FOUND_INDEX, stack);
    }

    /**
     * A creative player gets no special case here, so what does not fit stays in the stack and the
     * result follows the count alone; the game empties the stack and returns true for a player
     * with infinite materials.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (slot == NOT_FOUND_INDEX && stack.isDamaged()) {
            slot = this.getFreeSlot();
        }
        // With a slot given, the whole stack goes in only if that slot is empty, and the stack
        // size limit is not applied; the game merges an undamaged stack into that slot up to the
        // limit.
        if (slot >= 0) {
            if (!this.getItem(slot).isEmpty()) {
                return false;
            }
            this.setItem(slot, stack.copyAndClear());
            return true;
        }
        int before;
        do {
            before = stack.getCount();
            int target = this.getSlotWithRemainingSpace(stack);
            if (target == NOT_FOUND_INDEX) {
                target = this.getFreeSlot();
            }
            if (target == NOT_FOUND_INDEX) {
                break;
            }
            ItemStack existing = this.getItem(target);
            if (existing.isEmpty()) {
                int move = Math.min(stack.getCount(), this.getMaxStackSize(stack));
                this.setItem(target, stack.copyWithCount(move));
                stack.shrink(move);
            } else {
                int move = Math.min(stack.getCount(), this.getMaxStackSize(existing) - existing.getCount());
                existing.grow(move);
                stack.shrink(move);
            }
        } while (!stack.isEmpty() && stack.getCount() < before);
        this.setChanged();
        return stack.getCount() < before || stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        this.placeItemBackInInventory(stack, true);
    }

    /** Adds the stack; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack, boolean notify) {
        // The notify flag is ignored here; in the game it makes a server player's client receive
        // each slot changed by this method.
        while (!stack.isEmpty()) {
            int slot = this.getSlotWithRemainingSpace(stack);
            if (slot == NOT_FOUND_INDEX) {
                slot = this.getFreeSlot();
            }
            if (slot == NOT_FOUND_INDEX) {
                this.player.drop(stack.copyAndClear(), false);
                break;
            }
            ItemStack existing = this.getItem(slot);
            int move = Math.min(stack.getCount(), this.getMaxStackSize(stack) - existing.getCount());
            if (existing.isEmpty()) {
                this.setItem(slot, stack.split(move));
            } else {
                existing.grow(move);
                stack.shrink(move);
                this.setChanged();
            }
        }
    }

    public ItemStack removeFromSelected(boolean all) {
        ItemStack selectedStack = this.getSelectedItem();
        return selectedStack.isEmpty() ? ItemStack.EMPTY : this.removeItem(this.selected, all ? selectedStack.getCount() : 1);
    }

    public void fillStackedContents(StackedItemContents contents) {
        for (ItemStack stack : this.items) {
            contents.accountSimpleStack(stack);
        }
    }

    // Container

    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT_SLOTS.length;
    }

    public boolean isEmpty() {
        for (int i = 0; i < this.getContainerSize(); i++) {
            if (!this.getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            return this.items.get(slot);
        }
        if (slot >= INVENTORY_SIZE && slot < this.getContainerSize()) {
            return this.player.getItemBySlot(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE]);
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            this.items.set(slot, stack);
        } else if (slot >= INVENTORY_SIZE && slot < this.getContainerSize()) {
            this.player.setItemSlot(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE], stack);
        }
        this.setChanged();
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack existing = this.getItem(slot);
        if (existing.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = existing.split(count);
        if (existing.isEmpty()) {
            this.setItem(slot, ItemStack.EMPTY);
        }
        this.setChanged();
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack existing = this.getItem(slot);
        this.setItem(slot, ItemStack.EMPTY);
        return existing;
    }

    public void setChanged() {
        this.timesChanged++;
    }

    public boolean stillValid(Player player) {
        return player == this.player && player.isAlive();
    }

    public void clearContent() {
        for (int i = 0; i < this.getContainerSize(); i++) {
            this.setItem(i, ItemStack.EMPTY);
        }
    }
}
