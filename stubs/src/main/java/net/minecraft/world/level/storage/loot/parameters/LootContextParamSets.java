// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.parameters.LootContextParamSets: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Which parameters a kind of loot roll must have. */
public final class LootContextParamSets {
    public static final ParamSet EMPTY = new ParamSet("empty", Set.of());
    public static final ParamSet CHEST = new ParamSet("chest", Set.of(LootContextParams.ORIGIN));
    public static final ParamSet FISHING = new ParamSet("fishing", Set.of(LootContextParams.ORIGIN, LootContextParams.TOOL));

    private LootContextParamSets() {
    }

    /** A named set of required parameters (26.1 uses ContextKeySet). */
    public record ParamSet(String name, Set<LootContextParams.Key<?>> required) {
    }
}
