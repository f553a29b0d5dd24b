package com.ixnenex.blockentity;

import com.ixnenex.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The shared category chest block entity with the NeoForge type.
 */
public class CategoryChestBlockEntity extends com.ixnenex.fabric.blockentity.CategoryChestBlockEntity {
    public CategoryChestBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CATEGORY_CHEST.get(), pos, blockState);
    }
}
