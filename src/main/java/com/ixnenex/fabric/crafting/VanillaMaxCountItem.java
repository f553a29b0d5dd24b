package com.ixnenex.fabric.crafting;

/** Exposes an item's vanilla max stack size. */
public interface VanillaMaxCountItem {
    /** Vanilla's max count for this item. */
    int ixnenex$getVanillaMaxCount();
}
