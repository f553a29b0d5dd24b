// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.ResultSlot: the crafting output slot; taking from it consumes the grid.
package net.minecraft.world.inventory;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;
    private int removeCount;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        if (hasItem()) {
            removeCount += Math.min(amount, getItem().getCount());
        }
        return super.remove(amount);
    }

    @Override
    protected void onQuickCraft(ItemStack stack, int amount) {
        removeCount += amount;
        checkTakeAchievements(stack);
    }

    @Override
    protected void onSwapCraft(int amount) {
        removeCount += amount;
    }

    /**
     * The game also calls the item's onCraftedBy with removeCount when it is above zero; here that
     * never happens.
     */
    @Override
    protected void checkTakeAchievements(ItemStack stack) {
        // No stats or advancements are kept; the count is only reset.
        removeCount = 0;
    }

    /** Takes one of each ingredient from the grid and puts the recipe's remainders back. */
    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        CraftingInput.Positioned positioned = craftSlots.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        int left = positioned.left();
        int top = positioned.top();
        List<ItemStack> remaining = getRemainingItems(input);
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                int gridSlot = x + left + (y + top) * craftSlots.getWidth();
                ItemStack inGrid = craftSlots.getItem(gridSlot);
                int inputIndex = x + y * input.width();
                ItemStack remainder = inputIndex < remaining.size() ? remaining.get(inputIndex) : ItemStack.EMPTY;
                if (!inGrid.isEmpty()) {
                    craftSlots.removeItem(gridSlot, 1);
                    inGrid = craftSlots.getItem(gridSlot);
                }
                if (!remainder.isEmpty()) {
                    if (inGrid.isEmpty()) {
                        craftSlots.setItem(gridSlot, remainder);
                    } else if (ItemStack.isSameItemSameComponents(inGrid, remainder)) {
                        remainder.grow(inGrid.getCount());
                        craftSlots.setItem(gridSlot, remainder);
                    } else {
                        // The game adds the remainder to the inventory and drops it if that fails,
                        // rather than calling placeItemBackInInventory.
                        player.getInventory().placeItemBackInInventory(remainder);
                    }
                }
            }
        }
    }

    /** Remainders come from the matching recipe on the server; with none, nothing remains. */
    private List<ItemStack> getRemainingItems(CraftingInput input) {
        if (player.level() instanceof ServerLevel serverLevel) {
            Optional<RecipeHolder<CraftingRecipe>> recipe =
                    serverLevel.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, serverLevel);
            if (recipe.isPresent()) {
                return recipe.get().value().getRemainingItems(input);
            }
        }
        // The game gives back copies of the inputs when no recipe matches, and the default
        // remainders off the server; here both cases are empty.
        return List.of();
    }
}
