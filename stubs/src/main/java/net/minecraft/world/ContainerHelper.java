// Stand-in for Minecraft 26.1 net.minecraft.world.ContainerHelper: slot helpers and saving a slot list.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    public static final String TAG_ITEMS = "Items";

    private ContainerHelper() {}

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount)
                : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        saveAllItems(output, items, true);
    }

    /** Each non-empty slot becomes a child of the "Items" list with its "Slot" and "Item". */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alsoWhenEmpty) {
        ValueOutput.ValueOutputList list = output.childrenList(TAG_ITEMS);
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                ValueOutput child = list.addChild();
                child.putByte("Slot", (byte) i);
                // This stub nests the stack under "Item", unlike Minecraft, which saves "Slot"
                // beside the stack's own fields, so the two save formats differ.
                child.store("Item", ItemStack.CODEC, stack);
            }
        }
        if (list.isEmpty() && !alsoWhenEmpty) output.discard(TAG_ITEMS);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ValueInput child : input.childrenListOrEmpty(TAG_ITEMS)) {
            int slot = child.getByteOr("Slot", (byte) -1) & 255;
            if (slot < items.size()) {
                child.read("Item", ItemStack.CODEC).ifPresent(stack -> items.set(slot, stack));
            }
        }
    }
}
