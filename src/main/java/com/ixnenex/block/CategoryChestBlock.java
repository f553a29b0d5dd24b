package com.ixnenex.block;

import com.ixnenex.init.ModBlockEntities;

/**
 * The shared category chest with the NeoForge block entity type.
 */
public class CategoryChestBlock extends com.ixnenex.fabric.block.CategoryChestBlock {
    public CategoryChestBlock(Properties properties) {
        super(ModBlockEntities.CATEGORY_CHEST::get, properties);
    }
}
