package com.ixnenex.block;

/**
 * NeoForge name of the shared light block.
 */
public class WaistLanternLightBlock extends com.ixnenex.fabric.block.WaistLanternLightBlock {
    public WaistLanternLightBlock(Properties properties) {
        super(properties);
    }
}
