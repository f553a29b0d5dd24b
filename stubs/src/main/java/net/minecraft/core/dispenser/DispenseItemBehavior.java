// Stand-in for Minecraft 26.1 net.minecraft.core.dispenser.DispenseItemBehavior: what a dispenser does with an item.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface DispenseItemBehavior {
    DispenseItemBehavior NOOP = (source, stack) -> stack;

    /** Returns what stays in the dispenser slot. */
    ItemStack dispense(BlockSource source, ItemStack stack);
}
