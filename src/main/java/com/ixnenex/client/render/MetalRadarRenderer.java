package com.ixnenex.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * The shared metal radar renderer; the NeoForge MetalRadarEntity extends the one it renders.
 */
public class MetalRadarRenderer extends com.ixnenex.fabric.client.render.MetalRadarRenderer {
    public MetalRadarRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }
}
