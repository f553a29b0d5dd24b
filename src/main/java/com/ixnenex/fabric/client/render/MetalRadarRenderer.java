/*
 * Draws each radar entity as a glowing ring that faces the camera, pulses in size and is tinted
 * with the entity's colour. extractRenderState turns the entity's packed ARGB colour into float
 * channels and works out a pulsing size and a yaw toward the camera. submit then turns the pose by
 * that yaw and emits a two-sided quad textured with a ring image. The ring texture is static state
 * shared by all instances: it is built once, on first use, under a class lock, and reused after
 * that.
 */
package com.ixnenex.fabric.client.render;

import com.ixnenex.fabric.entity.MetalRadarEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class MetalRadarRenderer extends EntityRenderer<MetalRadarEntity, MetalRadarRenderState> {
    /**
     * Packed light with block and sky light both at their maximum, so world lighting never dims
     * the ring.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private static final Identifier RUNTIME_RING_TEXTURE_ID =
        Identifier.fromNamespaceAndPath("ixnenex", "runtime/metal_radar_ring_64");

    /**
     * Volatile so that the unlocked fast-path read in getOrCreateRingTexture sees the write made
     * inside the synchronized block.
     */
    private static volatile boolean RUNTIME_RING_TEXTURE_REGISTERED = false;

    public MetalRadarRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.0F;
    }

    @Override
    protected boolean affectedByCulling(MetalRadarEntity entity) {
        // Always returns false, so the ring is submitted even when its bounding box is outside the
        // view frustum.
        return false;
    }

    // Lazily builds a white ring with soft edges and registers it as a dynamic texture.
    private static Identifier getOrCreateRingTexture() {
        if (RUNTIME_RING_TEXTURE_REGISTERED) return RUNTIME_RING_TEXTURE_ID;

        synchronized (MetalRadarRenderer.class) {
            // The second check stops a thread that waited on the lock from building and
            // registering the texture again.
            if (RUNTIME_RING_TEXTURE_REGISTERED) return RUNTIME_RING_TEXTURE_ID;

            final int size = 64;
            // Pixel centres sit at x + 0.5, so the centre of the 64 px grid is 32.
            final float cx = size * 0.5f;
            final float cy = size * 0.5f;
            // The ring's centreline has a radius of 22 px and its band is 5 px wide, so halfT is
            // 2.5.
            final float radius = 22.0f;
            final float thickness = 5.0f;
            final float halfT = thickness * 0.5f;

            NativeImage image = new NativeImage(size, size, true);

            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = (x + 0.5f) - cx;
                    float dy = (y + 0.5f) - cy;
                    float dist = Mth.sqrt(dx * dx + dy * dy);
                    float delta = Math.abs(dist - radius);

                    int a;
                    // Alpha is 255 when the pixel is within 1.5 px of the centreline. It then
                    // fades linearly over the next 2 px and is 0 past 3.5 px. For example, delta
                    // 2.5 gives t = (3.5 - 2.5) / 2 = 0.5, so a = 127.
                    if (delta <= halfT - 1.0f) {
                        a = 255;
                    } else if (delta <= halfT + 1.0f) {
                        float t = (halfT + 1.0f - delta) / 2.0f;
                        a = Mth.clamp((int) (t * 255.0f), 0, 255);
                    } else {
                        a = 0;
                    }

                    // The RGB is always white, so the visible colour comes entirely from the
                    // vertex colour set in submit.
                    image.setPixel(x, y, (a << 24) | 0x00FFFFFF);
                }
            }

            DynamicTexture texture = new DynamicTexture(() -> "IxneNex Metal Radar Ring", image);

            Minecraft.getInstance().getTextureManager().register(RUNTIME_RING_TEXTURE_ID, texture);
            // The flag is set only after registration, so other threads cannot take the fast path
            // before the texture exists.
            RUNTIME_RING_TEXTURE_REGISTERED = true;

            return RUNTIME_RING_TEXTURE_ID;
        }
    }

    @Override
    public MetalRadarRenderState createRenderState() {
        return new MetalRadarRenderState();
    }

    @Override
    public void extractRenderState(MetalRadarEntity entity, MetalRadarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);

        int argb = entity.getColorArgb();
        state.colorArgb = argb;
        // Each channel is masked with 0xFF, so a negative int from a high alpha byte still gives 0
        // to 1. For example, 0x80FF0000 gives a ≈ 0.502 and r = 1.
        state.a = ((argb >> 24) & 0xFF) / 255.0f;
        state.r = ((argb >> 16) & 0xFF) / 255.0f;
        state.g = ((argb >> 8) & 0xFF) / 255.0f;
        state.b = (argb & 0xFF) / 255.0f;

        // The size swings between 0.32 and 0.38 blocks, with a period of about 2π / 0.35 ≈ 18
        // ticks.
        state.size = 0.35f + Mth.sin((entity.tickCount + partialTick) * 0.35f) * 0.03f;

        Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().position();
        double dx = camPos.x - entity.getX();
        double dz = camPos.z - entity.getZ();
        // Rotating about +Y by atan2(dx, dz) points the quad's +Z normal horizontally at the
        // camera. Height difference is ignored, so the ring stays upright.
        state.billboardYawDegrees = (float) (Math.atan2(dx, dz) * (180f / (float) Math.PI));
    }

    @Override
    public void submit(MetalRadarRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        // Nearly invisible rings are skipped entirely, including the base renderer's submission.
        if (state.a <= 0.01f) {
            return;
        }

        // The yaw is pushed and later popped, so it never leaks into the caller's pose.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(state.billboardYawDegrees));

        final float half = state.size * 0.5f;
        // Asking for the texture here is what builds it on the first frame a radar is drawn.
        RenderType renderType = RenderTypes.entityTranslucentEmissive(getOrCreateRingTexture(), false);

        collector.submitCustomGeometry(pose, renderType, (last, vc) -> {
            // The v coordinate is 1 at the bottom corners because image rows run from the top
            // down.
            float a = Mth.clamp(state.a, 0.0f, 1.0f);

            // Front face, then the back face with reversed winding so the ring is visible from both sides.
            vc.addVertex(last, -half, -half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, 1.0f);
            vc.addVertex(last, half, -half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, 1.0f);
            vc.addVertex(last, half, half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(1.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, 1.0f);
            vc.addVertex(last, -half, half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, 1.0f);

            // The back face mirrors u, so the ring image is not reversed when seen from behind.
            vc.addVertex(last, -half, -half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, -1.0f);
            vc.addVertex(last, -half, half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(1.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, -1.0f);
            vc.addVertex(last, half, half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, -1.0f);
            vc.addVertex(last, half, -half, 0.0f)
                .setColor(state.r, state.g, state.b, a)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0f, 0.0f, -1.0f);
        });

        // The pose is popped before super.submit, so the base renderer gets the unrotated pose.
        pose.popPose();

        super.submit(state, pose, collector, cameraRenderState);
    }
}
