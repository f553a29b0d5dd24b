// Stand-in for Minecraft 26.1 net.minecraft.nbt.NumericTag: a number NBT value (byte, short, int, long, float, double).
package net.minecraft.nbt;

import java.util.Optional;

public interface NumericTag extends Tag {
    Number box();

    @Override
    default Optional<Number> asNumber() {
        return Optional.of(box());
    }
}
