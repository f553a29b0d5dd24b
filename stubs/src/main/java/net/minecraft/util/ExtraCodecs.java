// Stand-in for Minecraft 26.1 net.minecraft.util.ExtraCodecs: bounded number codecs.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intRange(0, Integer.MAX_VALUE);
    public static final Codec<Integer> POSITIVE_INT = intRange(1, Integer.MAX_VALUE);
    public static final Codec<Float> NON_NEGATIVE_FLOAT = floatRange(0.0F, Float.MAX_VALUE);
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.validate(v -> v > 0.0F
        ? com.mojang.serialization.DataResult.success(v)
        : com.mojang.serialization.DataResult.error(() -> "Value must be positive: " + v));

    private ExtraCodecs() {
    }

    /**
     * Minecraft's ExtraCodecs builds its own range message; this stub delegates to Codec.intRange,
     * whose error text differs.
     */
    public static Codec<Integer> intRange(int min, int max) {
        return Codec.intRange(min, max);
    }

    public static Codec<Float> floatRange(float min, float max) {
        return Codec.floatRange(min, max);
    }
}
