// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** An entry of a loot pool: its weight in the pick, and the stacks it makes. */
public abstract class LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;

    protected LootPoolEntryContainer(int weight, int quality) {
        this.weight = weight;
        this.quality = quality;
    }

    /** Weight for a roll with this luck: weight + quality x luck, never below 0. */
    public int getWeight(float luck) {
        return Math.max((int) Math.floor(weight + quality * luck), 0);
    }

    public abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T getThis();

        public abstract LootPoolEntryContainer build();
    }
}
