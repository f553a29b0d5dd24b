// Stand-in for Minecraft 26.1 net.minecraft.recipebook.ServerPlaceRecipe: fills a crafting grid from the player's inventory for a recipe chosen in the recipe book.
package net.minecraft.recipebook;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public class ServerPlaceRecipe {
    private static final int MAIN_INVENTORY_SIZE = 36;
    private final AbstractCraftingMenu menu;
    private final Inventory inventory;
    private final boolean useMaxItems;
    private final int gridWidth;
    private final int gridHeight;
    private final List<Slot> inputGridSlots;
    private final List<Slot> slotsToClear;

    private ServerPlaceRecipe(AbstractCraftingMenu menu, Inventory inventory, boolean useMaxItems, int gridWidth,
                              int gridHeight, List<Slot> inputGridSlots, List<Slot> slotsToClear) {
        this.menu = menu;
        this.inventory = inventory;
        this.useMaxItems = useMaxItems;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.inputGridSlots = inputGridSlots;
        this.slotsToClear = slotsToClear;
    }

    /**
     * When the inventory and the grid (as the menu counts them) hold the ingredients, clears the grid into
     * the inventory and moves the recipe's ingredients in. Returns whether every ingredient was placed.
     */
    public static boolean placeRecipe(AbstractCraftingMenu menu, int gridWidth, int gridHeight, List<Slot> inputGridSlots,
                                      List<Slot> slotsToClear, Inventory inventory, RecipeHolder<?> recipe, boolean useMaxItems) {
        Recipe<?> value = recipe.value();
        List<Optional<Ingredient>> cells;
        int recipeWidth;
        if (value instanceof ShapedRecipe shaped) {
            cells = shaped.getIngredients();
            recipeWidth = shaped.getWidth();
        } else if (value instanceof ShapelessRecipe shapeless) {
            cells = shapeless.getIngredients().stream().map(Optional::of).toList();
            recipeWidth = gridWidth;
        } else {
            return false;
        }
        List<Ingredient> ingredients = cells.stream().flatMap(Optional::stream).toList();
        StackedItemContents contents = new StackedItemContents();
        inventory.fillStackedContents(contents);
        menu.fillCraftSlotsStackedContents(contents);
        // When the ingredients are not at hand this stub returns false and leaves the grid as it
        // is, unlike the game, which clears the grid into the inventory and shows the recipe as a
        // ghost.
        if (!contents.canCraft(ingredients)) {
            return false;
        }
        int crafts = useMaxItems ? Math.max(1, contents.getBiggestCraftableStack(ingredients, 64)) : 1;
        ServerPlaceRecipe placer = new ServerPlaceRecipe(menu, inventory, useMaxItems, gridWidth, gridHeight, inputGridSlots, slotsToClear);
        // The grid is cleared here without first testing that its contents fit back into the
        // inventory, unlike the game, which gives up for a player not in creative mode when that
        // test fails.
        placer.clearGrid();
        return placer.placeCells(cells, recipeWidth, crafts);
    }

    /** Cell i of the recipe (row-major, recipeWidth wide) goes to the grid slot at the same column and row. */
    private boolean placeCells(List<Optional<Ingredient>> cells, int recipeWidth, int perSlot) {
        boolean complete = true;
        for (int i = 0; i < cells.size(); i++) {
            Optional<Ingredient> ingredient = cells.get(i);
            if (ingredient.isEmpty()) {
                continue;
            }
            int x = i % recipeWidth;
            int y = i / recipeWidth;
            if (x >= gridWidth || y >= gridHeight) {
                complete = false;
                continue;
            }
            Slot slot = inputGridSlots.get(x + y * gridWidth);
            if (!placeIngredient(slot, ingredient.get(), perSlot)) {
                complete = false;
            }
        }
        return complete;
    }

    /** Tries each item the ingredient accepts until some of it lands in the slot. */
    private boolean placeIngredient(Slot slot, Ingredient ingredient, int perSlot) {
        for (Holder<Item> item : ingredient.items().toList()) {
            int wanted = Math.min(perSlot, item.value().getDefaultMaxStackSize());
            int left = wanted;
            while (left > 0) {
                int next = moveItemToGrid(slot, item, left);
                if (next < 0 || next >= left) {
                    break;
                }
                left = next;
            }
            if (left < wanted) {
                return true;
            }
        }
        return false;
    }

    /** Moves up to {@code amount} of the item from the main inventory into the slot; returns the amount still unplaced. */
    private int moveItemToGrid(Slot slot, Holder<Item> item, int amount) {
        ItemStack inSlot = slot.getItem();
        int left = amount;
        int size = Math.min(MAIN_INVENTORY_SIZE, inventory.getContainerSize());
        for (int i = 0; i < size && left > 0; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty() || !stack.is(item) || !Inventory.isUsableForCrafting(stack)) {
                continue;
            }
            if (!inSlot.isEmpty() && !ItemStack.isSameItemSameComponents(inSlot, stack)) {
                continue;
            }
            int room = inSlot.isEmpty() ? stack.getMaxStackSize() : inSlot.getMaxStackSize() - inSlot.getCount();
            int take = Math.min(left, Math.min(room, stack.getCount()));
            if (take <= 0) {
                break;
            }
            ItemStack taken = inventory.removeItem(i, take);
            if (inSlot.isEmpty()) {
                inSlot = taken;
            } else {
                inSlot.grow(taken.getCount());
            }
            slot.set(inSlot);
            left -= taken.getCount();
        }
        return left;
    }

    /** Puts what the slots hold back into the inventory. */
    private void clearGrid() {
        for (Slot slot : slotsToClear) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) {
                continue;
            }
            slot.set(ItemStack.EMPTY);
            inventory.placeItemBackInInventory(stack);
        }
    }
}
