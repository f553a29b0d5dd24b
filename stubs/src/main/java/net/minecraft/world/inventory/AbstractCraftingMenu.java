// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.AbstractCraftingMenu: a menu with a crafting grid and a result slot.
package net.minecraft.world.inventory;

import java.util.List;
import java.util.Optional;

import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    private final int width;
    private final int height;
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    /** While true, grid changes do not recompute the result (recipe-book placement in progress). */
    protected boolean placingRecipe;

    public AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height) {
        super(menuType, containerId);
        this.width = width;
        this.height = height;
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    protected Slot addResultSlot(Player player, int x, int y) {
        return addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, x, y));
    }

    protected void addCraftingGridSlots(int left, int top) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                addSlot(new Slot(craftSlots, col + row * width, left + col * 18, top + row * 18));
            }
        }
    }

    /** Places a recipe chosen in the recipe book into the grid, from the player's inventory. */
    public boolean handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe, ServerLevel level, Inventory inventory) {
        placingRecipe = true;
        boolean placed;
        try {
            placed = ServerPlaceRecipe.placeRecipe(this, width, height, getInputGridSlots(), getInputGridSlots(),
                    inventory, recipe, useMaxItems);
        } finally {
            placingRecipe = false;
        }
        slotsChanged(craftSlots);
        return placed;
    }

    /** Counts the grid's stacks as ingredients the player has. */
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        for (ItemStack stack : craftSlots.getItems()) {
            if (!stack.isEmpty()) {
                contents.accountStack(stack, stack.getCount());
            }
        }
    }

    public abstract Slot getResultSlot();

    public abstract List<Slot> getInputGridSlots();

    public int getGridWidth() {
        return width;
    }

    public int getGridHeight() {
        return height;
    }

    protected abstract Player owner();

    /** Recomputes the result slot from the grid with the level's crafting recipes (server only). */
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, ServerLevel level, Player player,
                                                  CraftingContainer craftSlots, ResultContainer resultSlots) {
        CraftingInput input = craftSlots.asCraftInput();
        ItemStack result = ItemStack.EMPTY;
        // Unlike Minecraft, this stub does not run the recipe through the result container's
        // recipe-used check and does not drop a result whose item is disabled by the level's
        // feature flags, so any matching recipe's assembled item is shown.
        Optional<RecipeHolder<CraftingRecipe>> recipe = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
        if (recipe.isPresent()) {
            ItemStack assembled = recipe.get().value().assemble(input, level.registryAccess());
            if (assembled != null) {
                result = assembled;
            }
        }
        resultSlots.setItem(0, result);
        // Minecraft sends the result slot to the player in a slot packet of its own; this stub
        // only broadcasts the menu's changes.
        menu.broadcastChanges();
    }
}
