// Stand-in for Minecraft 26.1 net.minecraft.world.item.crafting.ShapelessRecipe: plain state, nothing drawn.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe that takes its ingredients anywhere in the grid. */
public class ShapelessRecipe implements CraftingRecipe {
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) {
            return false;
        }
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            boolean used = false;
            // Pairing is greedy: each stack takes the first unused ingredient that accepts it,
            // with no backtracking. Vanilla solves the full matching instead, so a grid whose
            // ingredients overlap can fail here but pass in vanilla.
            for (int i = 0; i < left.size(); i++) {
                if (left.get(i).test(stack)) {
                    left.remove(i);
                    used = true;
                    break;
                }
            }
            if (!used) {
                return false;
            }
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }
}
