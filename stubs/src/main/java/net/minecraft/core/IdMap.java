// Stand-in for Minecraft 26.1 net.minecraft.core.IdMap: values with numeric ids.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
    int DEFAULT = -1;

    int getId(T value);

    T byId(int id);

    default T byIdOrThrow(int id) {
        T value = byId(id);
        if (value == null) {
            throw new IllegalArgumentException("No value with id " + id);
        }
        return value;
    }

    default int getIdOrThrow(T value) {
        int id = getId(value);
        if (id == DEFAULT) {
            throw new IllegalArgumentException("Can't find id for '" + value + "' in map " + this);
        }
        return id;
    }

    int size();
}
