// Stand-in for Minecraft 26.1 net.minecraft.world.item.crafting.RecipeInput: plain state, nothing drawn.
package net.minecraft.world.item.crafting;

/** The stacks a recipe is matched against. */
public interface RecipeInput {
    int size();
}
