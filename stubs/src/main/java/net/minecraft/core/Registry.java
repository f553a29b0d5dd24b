// Stand-in for Minecraft 26.1 net.minecraft.core.Registry: keyed, numbered values with holders and tags.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends IdMap<T>, HolderLookup.RegistryLookup<T> {
    Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    @Override
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    T getValue(ResourceKey<T> key);

    T getValue(Identifier id);

    default Optional<T> getOptional(ResourceKey<T> key) {
        return Optional.ofNullable(getValue(key));
    }

    default Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    default T getValueOrThrow(ResourceKey<T> key) {
        T value = getValue(key);
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key() + ": " + key);
        }
        return value;
    }

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<Holder.Reference<T>> get(int id);

    Optional<Holder.Reference<T>> getAny();

    Set<Identifier> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Set<ResourceKey<T>> registryKeySet();

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    default Stream<T> stream() {
        return listElements().map(Holder.Reference::value);
    }

    Holder<T> wrapAsHolder(T value);

    /** Holder made by a value's own constructor (Item, Block, EntityType...); bound when the value is registered. */
    Holder.Reference<T> createIntrusiveHolder(T value);

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    Stream<HolderSet.Named<T>> getTags();

    IdMap<Holder<T>> asHolderIdMap();

    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(
            id -> {
                T value = getValue(id);
                return value != null ? com.mojang.serialization.DataResult.success(value)
                    : com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key() + ": " + id);
            },
            this::getKey);
    }

    default Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.comapFlatMap(
            id -> {
                Optional<Holder.Reference<T>> h = get(id);
                return h.isPresent() ? com.mojang.serialization.DataResult.success((Holder<T>) h.get())
                    : com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key() + ": " + id);
            },
            h -> h.unwrapKey().map(ResourceKey::identifier).orElseThrow(() -> new IllegalStateException("Unregistered holder " + h)));
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, Identifier.parse(name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).register(key, value, RegistrationInfo.BUILT_IN);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((WritableRegistry<T>) registry).register(key, value, RegistrationInfo.BUILT_IN);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), id), value);
    }
}
