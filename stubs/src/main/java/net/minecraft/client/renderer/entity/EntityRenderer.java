// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.entity.EntityRenderer: extracts a render state, then submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /** Entities farther than this from the camera are culled (unless not affected by culling). */
    private static final double CULL_DISTANCE = 64.0;

    protected final Font font;
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    public boolean shouldRender(T entity, double camX, double camY, double camZ) {
        if (!affectedByCulling(entity)) {
            return true;
        }
        double dx = entity.getX() - camX;
        double dy = entity.getY() - camY;
        double dz = entity.getZ() - camZ;
        return dx * dx + dy * dy + dz * dz < CULL_DISTANCE * CULL_DISTANCE;
    }

    protected boolean affectedByCulling(T entity) {
        return true;
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    /** Fills the base fields: type, interpolated position, age, bounding box. */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = entity.xOld + (entity.getX() - entity.xOld) * partialTick;
        state.y = entity.yOld + (entity.getY() - entity.yOld) * partialTick;
        state.z = entity.zOld + (entity.getZ() - entity.zOld) * partialTick;
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
    }

    /** The base draws nothing of its own (no name tag is kept here). */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }

    public float shadowRadius() {
        return shadowRadius;
    }
}
