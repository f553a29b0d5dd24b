// Stand-in for Minecraft 26.1 net.minecraft.world.flag.FeatureFlags: only the vanilla set.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.ALL;

    private FeatureFlags() {
    }
}
