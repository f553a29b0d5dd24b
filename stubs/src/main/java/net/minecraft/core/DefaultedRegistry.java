// Stand-in for Minecraft 26.1 net.minecraft.core.DefaultedRegistry: a registry whose missing lookups give its default entry.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
