// Stand-in for Minecraft 26.1 net.minecraft.stats.Stats: custom statistic ids (counted by Player.awardStat).
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final Identifier FISH_CAUGHT = Identifier.withDefaultNamespace("fish_caught");

    private Stats() {
    }
}
