// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.LootTable: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** A loot table: its pools are rolled in order; stacks above their max size come out split. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());

    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    LootTable(List<LootPool> pools, List<LootItemFunction> functions) {
        this.pools = new ArrayList<>(pools);
        this.functions = List.copyOf(functions);
    }

    /** NeoForge's addition: a pool added to a loaded table (LootTableLoadEvent). */
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public void getRandomItems(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> split = stack -> {
            ItemStack result = stack;
            for (LootItemFunction function : functions) {
                result = function.apply(result, context);
            }
            if (result.isEmpty()) {
                return;
            }
            int max = result.getMaxStackSize();
            int left = result.getCount();
            while (left > 0) {
                int part = Math.min(left, max);
                output.accept(result.copyWithCount(part));
                left -= part;
            }
        };
        for (LootPool pool : pools) {
            pool.addRandomItems(split, context);
        }
    }

    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        getRandomItems(new LootContext(params, params.getLevel().getRandom()), output);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> items = new ArrayList<>();
        getRandomItems(params, items::add);
        return items;
    }

    /** Rolls the table into random empty slots of the container (seed 0 = the level's random). */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed);
        List<ItemStack> items = new ArrayList<>();
        getRandomItems(new LootContext(params, random), items::add);
        List<Integer> empty = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                empty.add(slot);
            }
        }
        for (int i = empty.size() - 1; i > 0; i--) {
            Collections.swap(empty, i, random.nextInt(i + 1));
        }
        // Stacks go into the slots whole and in rolled order. Vanilla first splits some stacks
        // across spare slots and shuffles the items, and it logs a warning when the items
        // outnumber the empty slots; this stub just stops.
        for (ItemStack stack : items) {
            if (empty.isEmpty()) {
                break;
            }
            container.setItem(empty.remove(empty.size() - 1), stack);
        }
    }

    /** Built in code; the Fabric API stand-in's pool(...) is here too. */
    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder pool(LootPool pool) {
            pools.add(pool);
            return this;
        }

        public LootTable build() {
            return new LootTable(pools, functions);
        }
    }
}
