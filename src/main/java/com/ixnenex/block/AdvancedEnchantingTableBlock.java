package com.ixnenex.block;

/**
 * NeoForge name of the shared advanced enchanting table.
 */
public class AdvancedEnchantingTableBlock extends com.ixnenex.fabric.block.AdvancedEnchantingTableBlock {
    public AdvancedEnchantingTableBlock(Properties properties) {
        super(properties);
    }
}
