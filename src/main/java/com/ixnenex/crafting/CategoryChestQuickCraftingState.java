package com.ixnenex.crafting;

/**
 * Internal menu state for category chest quick crafting mode.
 */
public interface CategoryChestQuickCraftingState {
    boolean ixnenex$isQuickCrafting();

    void ixnenex$setQuickCrafting(boolean quickCrafting);
}
