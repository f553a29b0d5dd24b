// Stand-in for Minecraft 26.1 net.minecraft.nbt.FloatTag: a float NBT value.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public FloatTag copy() {
        return this;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        // There is no f suffix here, while the game's SNBT prints a float as 1.5f.
        return String.valueOf(value);
    }
}
