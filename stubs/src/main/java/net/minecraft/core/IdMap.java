// Stand-in for Minecraft 26.1 net.minecraft.core.IdMap: values with numeric ids.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
    int DEFAULT = -1;

    int getId(T value);

    T byId(int id);
}
