// Stand-in for Minecraft 26.1 net.minecraft.world.item.crafting.Recipe: plain state, nothing drawn.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe: whether an input matches, and what it makes. */
public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    RecipeType<? extends Recipe<T>> getType();
}
