package com.ixnenex.block;

/**
 * NeoForge name of the shared light block.
 */
public class ShockwaveLightBlock extends com.ixnenex.fabric.block.ShockwaveLightBlock {
    public ShockwaveLightBlock(Properties properties) {
        super(properties);
    }
}
