package com.ixnenex.crafting;

import it.unimi.dsi.fastutil.ints.Int2IntMap;

/**
 * Client-side copy of what the chests near an advanced crafting menu hold, keyed by raw item id.
 */
public interface CategoryChestNearbyContents {
    Int2IntMap ixnenex$getNearbyCategoryChestCounts();

    void ixnenex$setNearbyCategoryChestCounts(Int2IntMap counts);
}
