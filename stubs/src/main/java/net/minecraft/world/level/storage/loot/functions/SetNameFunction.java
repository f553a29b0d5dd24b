// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.functions.SetNameFunction: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Gives the stack a custom name or an item name. */
public class SetNameFunction implements LootItemFunction {
    private final Component name;
    private final Target target;

    SetNameFunction(Component name, Target target) {
        this.name = name;
        this.target = target;
    }

    public static LootItemFunction.Builder setName(Component name, Target target) {
        return () -> new SetNameFunction(name, target);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        stack.set(target.component(), name);
        return stack;
    }

    public enum Target {
        CUSTOM_NAME,
        ITEM_NAME;

        public DataComponentType<Component> component() {
            return this == CUSTOM_NAME ? DataComponents.CUSTOM_NAME : DataComponents.ITEM_NAME;
        }
    }
}
