package com.ixnenex.client.render;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The shared category chest renderer; the NeoForge block entity extends the one it renders.
 */
public class CategoryChestRenderer extends com.ixnenex.fabric.client.render.CategoryChestRenderer {
    public CategoryChestRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
