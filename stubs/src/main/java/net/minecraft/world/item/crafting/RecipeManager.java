// Stand-in for Minecraft 26.1 net.minecraft.world.item.crafting.RecipeManager: plain state, nothing drawn.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** The server's recipes (a few vanilla crafting recipes, made in code), looked up by input. */
public class RecipeManager {
    /** The minecraft:recipe registry key (vanilla Registries.RECIPE). */
    private static final ResourceKey<Registry<Recipe<?>>> RECIPE_REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe"));
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /**
     * Only the six recipes built here exist in this stub, and they are made in code; the public
     * RecipeManager loads its recipes from the data packs on each reload.
     */
    public RecipeManager() {
        Ingredient iron = Ingredient.of(Items.IRON_INGOT);
        Ingredient diamond = Ingredient.of(Items.DIAMOND);
        Ingredient stick = Ingredient.of(Items.STICK);
        Ingredient string = Ingredient.of(Items.STRING);
        shaped("iron_pickaxe", Items.IRON_PICKAXE, 1, new String[] {"###", " | ", " | "}, iron, stick);
        shaped("diamond_pickaxe", Items.DIAMOND_PICKAXE, 1, new String[] {"###", " | ", " | "}, diamond, stick);
        shaped("iron_sword", Items.IRON_SWORD, 1, new String[] {"#", "#", "|"}, iron, stick);
        shaped("diamond_sword", Items.DIAMOND_SWORD, 1, new String[] {"#", "#", "|"}, diamond, stick);
        shaped("fishing_rod", Items.FISHING_ROD, 1, new String[] {"  |", " |#", "| #"}, string, stick);
        add(new RecipeHolder<>(key("bone_meal"), new ShapelessRecipe(new ItemStack(Items.BONE_MEAL, 3), List.of(Ingredient.of(Items.BONE)))));
    }

    private static ResourceKey<Recipe<?>> key(String name) {
        return ResourceKey.create(RECIPE_REGISTRY, Identifier.withDefaultNamespace(name));
    }

    /** A pattern of '#' (first ingredient), '|' (second) and ' ' (empty). */
    private void shaped(String name, ItemLike result, int count, String[] pattern, Ingredient hash, Ingredient bar) {
        int width = pattern[0].length();
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (String row : pattern) {
            for (char c : row.toCharArray()) {
                cells.add(c == '#' ? Optional.of(hash) : c == '|' ? Optional.of(bar) : Optional.empty());
            }
        }
        add(new RecipeHolder<>(key(name), new ShapedRecipe(width, pattern.length, cells, new ItemStack(result, count))));
    }

    /** Adds (or replaces) a recipe. */
    public void add(RecipeHolder<?> holder) {
        recipes.put(holder.id(), holder);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }
}
