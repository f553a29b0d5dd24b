package com.ixnenex.client.render;

import com.ixnenex.entity.ShockwaveEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * The shared shockwave renderer for the NeoForge ShockwaveEntity.
 */
public class ShockwaveRenderer extends com.ixnenex.fabric.client.render.ShockwaveRenderer<ShockwaveEntity> {
    public ShockwaveRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }
}
