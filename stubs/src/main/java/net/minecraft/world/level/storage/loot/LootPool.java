// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.LootPool: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** A pool: rolls (plus bonus rolls per luck) times, each roll picks one entry by weight. */
public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = List.copyOf(entries);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        int count = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < count; i++) {
            addRandomItem(output, context);
        }
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        RandomSource random = context.getRandom();
        int total = 0;
        for (LootPoolEntryContainer entry : entries) {
            total += entry.getWeight(context.getLuck());
        }
        if (total <= 0) {
            return;
        }
        // A number is drawn even when only one entry has weight. Vanilla skips the draw in that
        // case, so seeded rolls here can take different values from vanilla's.
        int pick = random.nextInt(total);
        for (LootPoolEntryContainer entry : entries) {
            pick -= entry.getWeight(context.getLuck());
            if (pick < 0) {
                entry.createItemStack(output, context);
                return;
            }
        }
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        /**
         * There is no setter for this here, unlike vanilla's setBonusRolls, so bonus rolls stay 0
         * and luck never adds rolls.
         */
        private NumberProvider bonusRolls = ConstantValue.exactly(0.0F);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, rolls, bonusRolls);
        }
    }
}
