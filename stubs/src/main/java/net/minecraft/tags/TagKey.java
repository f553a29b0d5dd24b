// Stand-in for Minecraft 26.1 net.minecraft.tags.TagKey: the name of a tag of one registry.
package net.minecraft.tags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        TagKey<T> key = (TagKey<T>) VALUES.computeIfAbsent(registry.identifier() + "|" + location, k -> new TagKey<>(registry, location));
        // This side effect is stub-only: Minecraft's TagKey.create just interns the key and
        // records nothing elsewhere.
        TagLoader.remember(key);
        return key;
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.identifier() + " / " + location + "]";
    }
}
