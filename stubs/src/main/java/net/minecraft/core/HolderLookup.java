// Stand-in for Minecraft 26.1 net.minecraft.core.HolderLookup: listing and looking up registry entries (RegistryLookup, Provider).
package net.minecraft.core;

import java.util.stream.Stream;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();

    interface RegistryLookup<T> extends HolderLookup<T>, HolderOwner<T> {
    }

    /** Registries by key (the one of a run is {@link RegistryAccess}). */
    interface Provider {
    }
}
