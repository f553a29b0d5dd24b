// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.functions.SetItemCountFunction: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** Sets (or adds to) the stack's count from a number provider. */
public class SetItemCountFunction implements LootItemFunction {
    private final NumberProvider value;
    /**
     * This is always false here because only setCount(value) exists; vanilla also offers
     * setCount(value, add).
     */
    private final boolean add;

    SetItemCountFunction(NumberProvider value, boolean add) {
        this.value = value;
        this.add = add;
    }

    public static LootItemFunction.Builder setCount(NumberProvider value) {
        return () -> new SetItemCountFunction(value, false);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int count = value.getInt(context);
        stack.setCount(add ? stack.getCount() + count : count);
        return stack;
    }
}
