// Stand-in for Minecraft 26.1 net.minecraft.core.component.DataComponentInitializers: deferred default components of an element (Item.Properties).
package net.minecraft.core.component;

import net.minecraft.core.HolderLookup;

public final class DataComponentInitializers {
    private DataComponentInitializers() {
    }

    /** Adds an element's default components to a builder once registries are known. */
    @FunctionalInterface
    public interface Initializer<T> {
        void run(DataComponentMap.Builder components, HolderLookup.Provider registries, T element);
    }
}
