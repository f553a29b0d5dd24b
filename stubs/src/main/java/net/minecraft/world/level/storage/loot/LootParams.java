// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.LootParams: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** What a loot roll is given: the level, the parameters and the luck. */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParams.Key<?>, Object> params;
    private final float luck;

    LootParams(ServerLevel level, Map<LootContextParams.Key<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
        return (T) params.get(key);
    }

    public float getLuck() {
        return luck;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParams.Key<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParams.Key<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /** Checks the set's required parameters are there. */
        public LootParams create(LootContextParamSets.ParamSet set) {
            // Only missing required parameters are checked here. Vanilla's builder also throws
            // when it is given a parameter that the set does not allow.
            for (LootContextParams.Key<?> key : set.required()) {
                if (!params.containsKey(key)) {
                    throw new IllegalArgumentException("Missing required parameter " + key + " for " + set.name());
                }
            }
            return new LootParams(level, new HashMap<>(params), luck);
        }
    }
}
