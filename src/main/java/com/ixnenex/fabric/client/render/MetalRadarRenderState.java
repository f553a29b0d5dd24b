/*
 * Holds per-entity render values: an ARGB colour, separate float channels, a size and a billboard
 * yaw.
 */
package com.ixnenex.fabric.client.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public final class MetalRadarRenderState extends EntityRenderState {
	public int colorArgb = 0x88FFFFFF;
	public float r;
	public float g;
	public float b;
	public float a;
	public float size;
	public float billboardYawDegrees;
}
