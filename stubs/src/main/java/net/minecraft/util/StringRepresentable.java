// Stand-in for Minecraft 26.1 net.minecraft.util.StringRepresentable: a value with a serialized name (enum properties).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
