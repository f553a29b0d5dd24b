// Stand-in for Minecraft 26.1 net.minecraft.world.item.crafting.RecipeHolder: plain state, nothing drawn.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

/** A recipe with its id. */
public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
}
