// Stand-in for Minecraft 26.1 net.minecraft.core.HolderOwner: what owns a set of holders (a registry).
package net.minecraft.core;

public interface HolderOwner<T> {
    default boolean canSerializeIn(HolderOwner<T> other) {
        return other == this;
    }
}
