// Stand-in for Minecraft 26.1 net.minecraft.core.DefaultedMappedRegistry: missing ids and keys give the default entry.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Identifier defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    private T defaultValue() {
        return super.getValue(defaultKey);
    }

    @Override
    public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    @Override
    public T getValue(Identifier id) {
        T value = id == null ? null : super.getValue(id);
        return value == null ? defaultValue() : value;
    }

    @Override
    public T getValue(ResourceKey<T> key) {
        T value = key == null ? null : super.getValue(key);
        return value == null ? defaultValue() : value;
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(super.getValue(id));
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value == null ? defaultValue() : value;
    }

    @Override
    public int getId(T value) {
        int id = super.getId(value);
        if (id == IdMap.DEFAULT) {
            T def = defaultValue();
            return def == null ? IdMap.DEFAULT : super.getId(def);
        }
        return id;
    }
}
