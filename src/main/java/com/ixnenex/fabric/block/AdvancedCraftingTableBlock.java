package com.ixnenex.fabric.block;

import net.minecraft.world.level.block.CraftingTableBlock;

/**
 * Opens a vanilla CraftingMenu at its position; the CraftingMenu mixin turns advanced mode on
 * when the block there is this table.
 */
public class AdvancedCraftingTableBlock extends CraftingTableBlock {
	public AdvancedCraftingTableBlock(Properties properties) {
		super(properties);
	}
}
