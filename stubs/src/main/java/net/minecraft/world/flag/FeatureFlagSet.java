// Stand-in for Minecraft 26.1 net.minecraft.world.flag.FeatureFlagSet: one set, everything enabled.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
