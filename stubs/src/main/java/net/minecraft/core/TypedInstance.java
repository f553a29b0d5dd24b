// Stand-in for Minecraft 26.1 net.minecraft.core.TypedInstance: something of a registered type (ItemStack of Item, BlockState of Block).
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface TypedInstance<T> {
    Holder<T> typeHolder();

    default Stream<TagKey<T>> tags() {
        return typeHolder().tags();
    }

    default boolean is(TagKey<T> tag) {
        return typeHolder().is(tag);
    }

    default boolean is(HolderSet<T> set) {
        return set.contains(typeHolder());
    }

    default boolean is(T type) {
        return typeHolder().value() == type;
    }

    default boolean is(Holder<T> type) {
        return typeHolder() == type || typeHolder().value() == type.value();
    }

    default boolean is(ResourceKey<T> key) {
        return typeHolder().is(key);
    }
}
