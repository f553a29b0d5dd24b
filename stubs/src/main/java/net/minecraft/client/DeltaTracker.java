// Stand-in for Minecraft 26.1 net.minecraft.client.DeltaTracker: the partial tick handed to renderers.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = fixed(0.0F);
    DeltaTracker ONE = fixed(1.0F);

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A tracker that always reports the given partial tick. */
    static DeltaTracker fixed(float partialTick) {
        return new DeltaTracker() {
            @Override
            public float getGameTimeDeltaPartialTick(boolean runsNormally) {
                return partialTick;
            }
        };
    }
}
