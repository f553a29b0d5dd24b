// Stand-in for Minecraft 26.1 net.minecraft.world.item.crafting.RecipeType: plain state, nothing drawn.
package net.minecraft.world.item.crafting;

/** A kind of recipe. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");

    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
