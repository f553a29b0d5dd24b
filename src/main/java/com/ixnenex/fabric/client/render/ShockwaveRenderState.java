/*
 * Holds per-frame values for drawing a shockwave: its size, fade, progress and timing, its
 * rotation and facing angles, and a fire-tint flag.
 */
package com.ixnenex.fabric.client.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public final class ShockwaveRenderState extends EntityRenderState {
    public float radius;
    public float alpha;
    public float rotationDegrees;
    public float progress;
    public float billboardYawDegrees;
    public float castPitchDegrees;
    public boolean fireTint;
    public float time;
    public float phase;
}
