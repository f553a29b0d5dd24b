// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** An entry that makes one stack, then runs its functions on it. */
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final List<LootItemFunction> functions;

    /**
     * Takes no loot conditions, unlike Minecraft's class, whose singleton entries also hold a list
     * of conditions that must pass before the entry can be picked.
     */
    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemFunction> functions) {
        super(weight, quality);
        this.functions = List.copyOf(functions);
    }

    protected abstract void createItemStack(Consumer<ItemStack> output, LootContext context, boolean unused);

    @Override
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        createItemStack(stack -> {
            ItemStack result = stack;
            for (LootItemFunction function : functions) {
                result = function.apply(result, context);
            }
            output.accept(result);
        }, context, false);
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;
        protected int quality = 0;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }

        public T setQuality(int quality) {
            this.quality = quality;
            return getThis();
        }
    }
}
