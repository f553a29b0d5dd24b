/*
 * Accessors a menu exposes for its advanced-crafting flag and for the block position used as the
 * nearby-storage search centre.
 */
package com.ixnenex.crafting;

import net.minecraft.core.BlockPos;

public interface AdvancedCraftingMenuAccess {
    boolean ixnenex$isAdvancedCraftingEnabled();

    void ixnenex$setAdvancedCraftingEnabled(boolean enabled);

    BlockPos ixnenex$getAdvancedCraftingCenter();

    void ixnenex$setAdvancedCraftingCenter(BlockPos center);
}
