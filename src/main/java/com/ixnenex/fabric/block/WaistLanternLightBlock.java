package com.ixnenex.fabric.block;

/**
 * The same invisible light block as the shockwave's; only its properties (light 15) differ.
 */
public class WaistLanternLightBlock extends ShockwaveLightBlock {
	public WaistLanternLightBlock(Properties properties) {
		super(properties);
	}
}
