// Stand-in for Minecraft 26.1 net.minecraft.core.DefaultedRegistry: a registry whose missing lookups give its default entry.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface DefaultedRegistry<T> extends Registry<T> {
    Identifier getDefaultKey();
}
