package com.ixnenex.fabric.block;

import net.minecraft.world.level.block.AirBlock;

/**
 * Invisible, shapeless light source; replaceable and without drops. The light level comes from
 * the properties.
 */
public class ShockwaveLightBlock extends AirBlock {
	public ShockwaveLightBlock(Properties properties) {
		super(properties.replaceable().noLootTable());
	}
}
