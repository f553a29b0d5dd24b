// Stand-in for Minecraft 26.1 net.minecraft.world.item.trading.ItemCost: plain state, nothing drawn.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What a trade asks for: a count of an item. */
public record ItemCost(Item item, int count) {
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }
}
