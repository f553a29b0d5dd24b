// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.LootContext: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** One loot roll in progress: its parameters and its random source. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    public float getLuck() {
        return params.getLuck();
    }

    public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
        return params.getOptionalParameter(key);
    }
}
