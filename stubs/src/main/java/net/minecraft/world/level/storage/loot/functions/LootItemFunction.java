// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.functions.LootItemFunction: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** A change made to a rolled stack (count, name, map...). */
public interface LootItemFunction {
    ItemStack apply(ItemStack stack, LootContext context);

    interface Builder {
        LootItemFunction build();
    }
}
