/*
 * Remembers the first positive max stack size recorded for each Item. Items never recorded fall
 * back to the item's default max stack size, never below 1.
 */
package com.ixnenex.crafting;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

public final class VanillaMaxStackSizeTracker {
    private static final ConcurrentHashMap<Item, Integer> VANILLA_MAX_STACK_SIZES = new ConcurrentHashMap<>();

    private VanillaMaxStackSizeTracker() {
    }

    public static void record(Item item, int vanillaMaxStackSize) {
        if (item == null) {
            return;
        }

        if (vanillaMaxStackSize <= 0) {
            return;
        }

        // The first recording wins, and later values for the same item are ignored.
        VANILLA_MAX_STACK_SIZES.putIfAbsent(item, vanillaMaxStackSize);
    }

    public static int get(Item item) {
        if (item == null) {
            // A null item reports 1, the smallest usable stack size.
            return 1;
        }

        return VANILLA_MAX_STACK_SIZES.getOrDefault(item, Math.max(1, item.getDefaultMaxStackSize()));
    }
}
