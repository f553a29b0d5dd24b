package com.ixnenex.crafting;

/**
 * Per crafting-grid slot (container slot index), how many of the items there came from nearby chests.
 */
public interface CategoryChestCraftingTracker {
    void ixnenex$addChestSupplied(int craftSlotIndex, int amount);

    void ixnenex$removeChestSupplied(int craftSlotIndex, int amount);

    int ixnenex$getChestSupplied(int craftSlotIndex);
}
