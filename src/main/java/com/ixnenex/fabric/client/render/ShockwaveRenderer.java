/*
 * Renders a shockwave entity as a tilted, wobbling sheet turned toward the camera, made of a
 * textured translucent core, a slightly larger emissive glow, and thin side walls extruded along
 * the outline of the texture's opaque pixels. extractRenderState copies the interpolated radius,
 * fade, tint, time and a yaw toward the camera into the render state, and submit turns that state
 * into a pose and three geometry submissions. The outline is built lazily once per texture and
 * then cached in static volatile fields behind double-checked locking. To build it, pixels above
 * an alpha threshold become directed boundary edges, which are chained into closed loops, smoothed
 * with Chaikin passes and thinned. A 1x1 white texture is registered on first use so the side
 * walls take their colour from vertex colour alone.
 */
package com.ixnenex.fabric.client.render;

import com.ixnenex.util.ShockwaveVisual;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Renders either loader's ShockwaveEntity. */
public class ShockwaveRenderer<T extends Entity & ShockwaveVisual> extends EntityRenderer<T, ShockwaveRenderState> {
	/**
	 * Packed light value given to every sheet vertex and passed for the side walls, so the effect
	 * is drawn at full brightness regardless of world light.
	 */
	private static final int FULL_BRIGHT = 0xF000F0;
	private static final Identifier SHOCKWAVE_TEXTURE = Identifier.fromNamespaceAndPath("ixnenex", "textures/effect/shockwave.png");
	private static final Identifier SHOCKWAVE_FLAME_TEXTURE = Identifier.fromNamespaceAndPath("ixnenex", "textures/effect/shockwave_flame.png");
	/**
	 * Identifier under which getOrCreateWhiteTexture registers its generated 1x1 texture.
	 */
	private static final Identifier RUNTIME_WHITE_TEXTURE_ID = Identifier.fromNamespaceAndPath("ixnenex", "runtime/white");
	/**
	 * Set only after the white texture is registered; volatile so the unlocked fast path in
	 * getOrCreateWhiteTexture sees the write.
	 */
	private static volatile boolean RUNTIME_WHITE_TEXTURE_REGISTERED = false;
	/**
	 * A pixel counts as part of the silhouette only when its alpha is strictly greater than this,
	 * out of 255.
	 */
	private static final int OUTLINE_ALPHA_THRESHOLD = 10;
	/**
	 * Target maximum of outline points per loop; loops with more are thinned by an integer step,
	 * which can still leave somewhat more than this.
	 */
	private static final int SIDE_SEGMENTS = 128;
	/**
	 * Each closed Chaikin pass doubles the point count, so two passes turn a loop of n corners
	 * into 4n points.
	 */
	private static final int CHAIKIN_PASSES = 2;
	/**
	 * Cached outline loops in UV space for the plain and flame textures, null until first built;
	 * an empty result is non-null and is cached too, so a failed load is not retried.
	 */
	private static volatile List<float[]> CONTOUR_LOOPS_UV;
	private static volatile List<float[]> CONTOUR_LOOPS_UV_FLAME;

	// Global visual tuning constants.
	// Final alpha = baked wave alpha * ALPHA_MULTIPLIER
	private static final float BASE_PITCH_DEGREES = 90.0F;
	private static final float ALPHA_MULTIPLIER = 1.00F;
	// Magnitude of subtle organic wobble (scale/roll/position offset)
	private static final float WOBBLE_OFFSET = 0.03F;
	// Geometry
	// Half-thickness contributes 0.5 * DEPTH_THICKNESS to each side plane.
	private static final float DEPTH_THICKNESS = 0.05F;
	// Alpha multiplier for the translucent core layer (usually higher = stronger center)
	private static final float CORE_ALPHA_MULTIPLIER = 1.45F;
	// Alpha multiplier for the slightly larger emissive glow layer
	private static final float GLOW_ALPHA_MULTIPLIER = 0.9F;
	// Alpha multiplier for side-wall strips (lower = softer edges)
	private static final float SIDE_ALPHA_MULTIPLIER = 0.8F;
	// Multiplier for front/back face color intensity (>1 brighter, clamped to 1)
	private static final float FACE_BRIGHTNESS_MULTIPLIER = 1.15F;

	public ShockwaveRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		// No ground shadow is drawn beneath the effect.
		shadowRadius = 0.0F;
	}

	/**
	 * Returning false keeps the effect drawn even when the entity's bounding box is outside the
	 * view frustum.
	 */
	@Override
	protected boolean affectedByCulling(T entity) {
		// Disable frustum culling for the effect mesh.
		return false;
	}

	@Override
	public ShockwaveRenderState createRenderState() {
		return new ShockwaveRenderState();
	}

	/**
	 * Fills the state with every value submit reads, so submit works from the state alone and
	 * never touches the entity.
	 */
	@Override
	public void extractRenderState(T entity, ShockwaveRenderState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);

		// Interpolates from the previous to the current radius; e.g. prev 2.0, current 3.0 and
		// partialTick 0.25 give 2.25.
		float radius = entity.getRadius() + (entity.getRadius() - entity.getPrevRadius()) * partialTick;
		// Fraction of the lifetime elapsed; e.g. tickCount 10, partialTick 0.5 and life 42 give
		// 0.25, and it stays at 1 once the life is exceeded.
		float progress = Mth.clamp((entity.tickCount + partialTick) / entity.getLifeTicks(), 0.0F, 1.0F);

		state.radius = Math.max(0.0F, radius);
		// Alpha fades linearly to zero over the lifetime, so progress 0.25 gives 0.75.
		state.alpha = Mth.clamp(ALPHA_MULTIPLIER * (1.0F - progress), 0.0F, 1.0F);
		state.rotationDegrees = entity.getYRot();
		state.progress = progress;
		state.castPitchDegrees = entity.getCastPitch();
		state.fireTint = entity.hasFireTint();
		// Continuous time in ticks that drives the wobble in submit.
		state.time = entity.tickCount + partialTick;
		// Fixed per-entity offset derived from the entity id, so neighbouring shockwaves wobble
		// out of step.
		state.phase = entity.getId() * 0.6180339F * Mth.TWO_PI;

		Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().position();
		double dx = camPos.x - entity.getX();
		// Example: a camera due +X of the entity gives atan2(1, 0), a yaw of 90 degrees.
		double dz = camPos.z - entity.getZ();
		// Horizontal angle from entity to camera in degrees, turning the sheet
		// toward the camera around Y.
		state.billboardYawDegrees = (float) (Math.atan2(dx, dz) * Mth.RAD_TO_DEG);
	}

	/**
	 * Builds the pose from the state, then submits the core, glow and side geometry in that order.
	 */
	@Override
	public void submit(ShockwaveRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
		// Nearly faded or collapsed waves draw nothing, and this return comes before the push, so
		// no pose is left pushed.
		if (state.alpha <= 0.01F || state.radius <= 0.01F) {
			return;
		}

		// The yaw, tilt, wobble and scale below apply only to the three custom geometry
		// submissions, because the pose is popped before super.submit.
		pose.pushPose();
		pose.mulPose(Axis.YP.rotationDegrees(state.billboardYawDegrees));
		// Tilt the sheet upright from the base pitch, leaning with the (clamped) cast pitch.
		float castPitch = Mth.clamp(state.castPitchDegrees, -80.0F, 80.0F);
		// Clamping keeps the sheet from lying flat; e.g. a cast pitch of 30 tilts it 60 degrees
		// about X, and 100 is treated as 80, giving 10.
		pose.mulPose(Axis.XP.rotationDegrees(BASE_PITCH_DEGREES - castPitch));

		// Wobble driven by state.time (already includes partialTick) and per-instance phase
		float wobbleT = state.time * 0.35F + state.phase;
		// The three wobble terms use different frequencies and phase shifts so roll, scale and
		// vertical offset do not peak together; scale and offset stay within plus or minus
		// WOBBLE_OFFSET.
		float wobbleRoll = Mth.sin(wobbleT) * 2.0F; // ±2°
		float wobbleScale = 1.0F + Mth.sin(wobbleT * 0.8F + 1.3F) * WOBBLE_OFFSET;
		float wobbleOffset = Mth.sin(wobbleT * 1.1F + 0.7F) * WOBBLE_OFFSET;
		pose.translate(0.0D, wobbleOffset, 0.0D);
		pose.mulPose(Axis.ZP.rotationDegrees(wobbleRoll));
		// Z is left at 1 so this scale never changes the extrusion thickness.
		pose.scale(wobbleScale, wobbleScale, 1.0F);

		// Slight growth over lifetime; wider than tall ("shockwave" look, not a perfect circle)
		float size = state.radius * (1.10F + state.progress * 0.2F);
		// Example: radius 2 at progress 0.5 gives size 2.4, width 3.72 and height 2.76, so halfW
		// is 1.86 and halfH is 1.38.
		float width = size * 1.55F;
		float height = size * 1.15F;
		float halfW = width * 0.5F;
		float halfH = height * 0.5F;
		// Both alphas are scaled from the faded alpha and capped below full opacity; alpha 0.5
		// gives a core of 0.725 and a glow of 0.45.
		float coreAlpha = Mth.clamp(state.alpha * CORE_ALPHA_MULTIPLIER, 0.0F, 0.98F);
		float glowAlpha = Mth.clamp(state.alpha * GLOW_ALPHA_MULTIPLIER, 0.0F, 0.92F);

		// Subtle depth/volume (very thin z extrusion)
		float thickness = DEPTH_THICKNESS * (0.7F + 0.3F * Mth.sin(wobbleT * 0.6F));
		// Thickness swings between 0.4 and 1.0 of DEPTH_THICKNESS, i.e. 0.02 to 0.05 blocks,
		// centred on z = 0.
		float halfT = thickness * 0.5F;
		float zFront = halfT;
		float zBack = -halfT;

		// White core; glow is cyan by default and white for the fire variant.
		float coreR = 1.0F;
		// With a white core the face multiplier clamps straight back to 1; it changes only the
		// non-fire glow red, raising 0.3 to 0.345.
		float coreG = 1.0F;
		float coreB = 1.0F;
		float glowR = state.fireTint ? 1.0F : 0.3F;
		float glowG = state.fireTint ? 1.0F : 1.0F;
		float glowB = state.fireTint ? 1.0F : 1.0F;
		float faceCoreR = Mth.clamp(coreR * FACE_BRIGHTNESS_MULTIPLIER, 0.0F, 1.0F);
		float faceCoreG = Mth.clamp(coreG * FACE_BRIGHTNESS_MULTIPLIER, 0.0F, 1.0F);
		float faceCoreB = Mth.clamp(coreB * FACE_BRIGHTNESS_MULTIPLIER, 0.0F, 1.0F);
		float faceGlowR = Mth.clamp(glowR * FACE_BRIGHTNESS_MULTIPLIER, 0.0F, 1.0F);
		float faceGlowG = Mth.clamp(glowG * FACE_BRIGHTNESS_MULTIPLIER, 0.0F, 1.0F);
		float faceGlowB = Mth.clamp(glowB * FACE_BRIGHTNESS_MULTIPLIER, 0.0F, 1.0F);

		// Core alpha-cut sheet (two layers with offset)
		Identifier activeTexture = state.fireTint ? SHOCKWAVE_FLAME_TEXTURE : SHOCKWAVE_TEXTURE;
		// The core and glow layers sample the same texture, flame or plain depending on the tint.
		RenderType coreRenderType = RenderTypes.entityTranslucent(activeTexture);
		// Emissive variant for the glow layer.
		RenderType glowRenderType = RenderTypes.entityTranslucentEmissive(activeTexture, false);
		// Side walls use the generated white texture, so their colour comes entirely from the rim
		// vertex colour.
		RenderType sideRenderType = RenderTypes.entityTranslucentEmissive(getOrCreateWhiteTexture(), false);
		// Two copies of the sheet are drawn, one at each face of the extrusion, and each is
		// visible from both sides.
		collector.submitCustomGeometry(pose, coreRenderType, (last, vc) -> {
			addSheetDoubleSided(vc, last, halfW, halfH, zFront, faceCoreR, faceCoreG, faceCoreB, coreAlpha * 0.85F);
			addSheetDoubleSided(vc, last, halfW, halfH, zBack, faceCoreR, faceCoreG, faceCoreB, coreAlpha * 0.85F);
		});
		// Wider glow pass for subtle rim energy
		float glowHalfW = halfW * 1.04F;
		// Glow sheets are 4% larger and sit 0.0025 beyond each core face, so the glow lies outside
		// the core rather than in the same plane.
		float glowHalfH = halfH * 1.04F;
		collector.submitCustomGeometry(pose, glowRenderType, (last, vc) -> {
			addSheetDoubleSided(vc, last, glowHalfW, glowHalfH, zFront + 0.0025F, faceGlowR, faceGlowG, faceGlowB, glowAlpha * 0.80F);
			addSheetDoubleSided(vc, last, glowHalfW, glowHalfH, zBack - 0.0025F, faceGlowR, faceGlowG, faceGlowB, glowAlpha * 0.80F);
		});

		// Contour-based 3D side walls (follows texture silhouette).
		float rimR = state.fireTint ? 1.0F : 0.65F;
		float rimG = state.fireTint ? 0.55F : 0.9F;
		float rimB = state.fireTint ? 0.15F : 1.0F;
		// The rim is orange for the fire tint and pale cyan otherwise, with alpha capped at 0.85.
		float rimAlpha = Mth.clamp(state.alpha * SIDE_ALPHA_MULTIPLIER, 0.0F, 0.85F);
		// Both branches select the plain texture, so the side walls follow the plain texture's
		// silhouette for both tints.
		Identifier contourTexture = state.fireTint ? SHOCKWAVE_TEXTURE : activeTexture;
		// The first call for a texture reads and traces the image; later calls return the cached
		// loops.
		List<float[]> contourLoopsUv = getOrBuildContourLoopsUv(contourTexture);

		collector.submitCustomGeometry(pose, sideRenderType, (last, vc) -> addContourLoopSidesDoubleSided(
				vc,
				last,
				contourLoopsUv,
				halfW,
				halfH,
				zBack,
				zFront,
				rimR,
				rimG,
				rimB,
				rimAlpha,
				FULL_BRIGHT
		));
		// Popped before super.submit so nothing the base renderer submits is rotated or scaled
		// with the sheet.
		pose.popPose();

		super.submit(state, pose, collector, cameraRenderState);
	}

	/**
	 * Emits two quads at depth z with the full texture stretched across the rectangle, one facing
	 * +Z and one with reversed winding facing -Z. V runs from 1 at the bottom edge to 0 at the
	 * top, matching image rows that grow downward. The back quad mirrors U so the image does not
	 * look flipped from behind.
	 */
	private static void addSheetDoubleSided(VertexConsumer vc, PoseStack.Pose last, float halfW, float halfH, float z,
											float r, float g, float b, float a) {
		// Front (+Z)
		vc.addVertex(last, -halfW, -halfH, z).setColor(r, g, b, a).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);
		vc.addVertex(last, halfW, -halfH, z).setColor(r, g, b, a).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);
		vc.addVertex(last, halfW, halfH, z).setColor(r, g, b, a).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);
		vc.addVertex(last, -halfW, halfH, z).setColor(r, g, b, a).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);

		// Back (-Z) opposite winding for visibility from behind
		vc.addVertex(last, -halfW, -halfH, z).setColor(r, g, b, a).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, -1.0F);
		vc.addVertex(last, -halfW, halfH, z).setColor(r, g, b, a).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, -1.0F);
		vc.addVertex(last, halfW, halfH, z).setColor(r, g, b, a).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, -1.0F);
		vc.addVertex(last, halfW, -halfH, z).setColor(r, g, b, a).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(FULL_BRIGHT).setNormal(0.0F, 0.0F, -1.0F);
	}

	/**
	 * Builds thin side walls that follow the alpha silhouette from the texture.
	 * The contour is extruded along Z to create a subtle 3D volume.
	 */
	private static void addContourLoopSidesDoubleSided(VertexConsumer vc, PoseStack.Pose last,
													   List<float[]> contourLoopsUv,
													   float halfW,
													   float halfH,
													   float zBack,
													   float zFront,
													   float r,
													   float g,
													   float b,
													   float a,
													   int packedLight) {
		// Nothing is drawn for missing or empty loops, a degenerate rectangle or near-invisible
		// alpha.
		if (contourLoopsUv == null || contourLoopsUv.isEmpty() || halfW <= 0.0F || halfH <= 0.0F || a <= 0.001F) {
			return;
		}

		float width = halfW * 2.0F;
		float height = halfH * 2.0F;

		for (float[] contourUv : contourLoopsUv) {
			// A loop needs at least three points (six floats) to enclose an area; shorter arrays
			// are skipped.
			if (contourUv == null || contourUv.length < 6) {
				continue;
			}

			int points = contourUv.length / 2;
			for (int i = 0; i < points; i++) {
				// Wrapping j back to 0 adds the closing edge from the last point to the first.
				int j = (i + 1) % points;

				float u0 = contourUv[i * 2];
				float v0 = contourUv[i * 2 + 1];
				float u1 = contourUv[j * 2];
				float v1 = contourUv[j * 2 + 1];

				// UV maps onto the sheet rectangle with V flipped; e.g. u 0.75 with width 4 gives
				// x 1.0, and v 0.25 with height 2 gives y 0.5.
				float x0 = (u0 - 0.5F) * width;
				float y0 = (0.5F - v0) * height;
				float x1 = (u1 - 0.5F) * width;
				float y1 = (0.5F - v1) * height;

				float dx = x1 - x0;
				float dy = y1 - y0;
				float invLen = Mth.invSqrt(dx * dx + dy * dy);
				// The normal is the edge direction turned a quarter turn in the XY plane and
				// normalised, so an edge running along +X gets the normal (0, -1).
				float nx = dy * invLen;
				float ny = -dx * invLen;
				float nz = 0.0F;

				// Each outline edge becomes one quad spanning from the back face to the front
				// face.
				addSideQuadDoubleSided(vc, last,
						x0, y0, zBack,
						x1, y1, zBack,
						x1, y1, zFront,
						x0, y0, zFront,
						nx, ny, nz, r, g, b, a,
						packedLight);
			}
		}
	}

	/**
	 * Emits the quad x0..x3 twice, the second time with reversed winding and a negated normal, so
	 * the wall shows from either side. The fixed UVs span the whole texture, which on the 1x1
	 * white texture just samples white.
	 */
	private static void addSideQuadDoubleSided(VertexConsumer vc, PoseStack.Pose last,
											  float x0, float y0, float z0,
											  float x1, float y1, float z1,
											  float x2, float y2, float z2,
											  float x3, float y3, float z3,
											  float nx, float ny, float nz,
											  float r, float g, float b, float a,
											  int packedLight) {
		// Outward side
		vc.addVertex(last, x0, y0, z0).setColor(r, g, b, a).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(nx, ny, nz);
		vc.addVertex(last, x1, y1, z1).setColor(r, g, b, a).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(nx, ny, nz);
		vc.addVertex(last, x2, y2, z2).setColor(r, g, b, a).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(nx, ny, nz);
		vc.addVertex(last, x3, y3, z3).setColor(r, g, b, a).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(nx, ny, nz);

		// Inward side (opposite winding + negated normal)
		vc.addVertex(last, x0, y0, z0).setColor(r, g, b, a).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(-nx, -ny, -nz);
		vc.addVertex(last, x3, y3, z3).setColor(r, g, b, a).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(-nx, -ny, -nz);
		vc.addVertex(last, x2, y2, z2).setColor(r, g, b, a).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(-nx, -ny, -nz);
		vc.addVertex(last, x1, y1, z1).setColor(r, g, b, a).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(packedLight).setNormal(-nx, -ny, -nz);
	}

	/**
	 * Registers a 1x1 opaque white DynamicTexture with the client's texture manager at most once,
	 * then returns its id. The flag is checked once without the lock and again inside it, so two
	 * threads cannot both register. It is set only after register returns, so if registration
	 * throws, the next call tries again.
	 */
	private static Identifier getOrCreateWhiteTexture() {
		if (RUNTIME_WHITE_TEXTURE_REGISTERED) {
			return RUNTIME_WHITE_TEXTURE_ID;
		}

		synchronized (ShockwaveRenderer.class) {
			if (RUNTIME_WHITE_TEXTURE_REGISTERED) {
				return RUNTIME_WHITE_TEXTURE_ID;
			}

			NativeImage image = new NativeImage(1, 1, true);
			image.setPixel(0, 0, 0xFFFFFFFF);

			DynamicTexture texture = new DynamicTexture(() -> "IxneNex White", image);
			Minecraft.getInstance().getTextureManager().register(RUNTIME_WHITE_TEXTURE_ID, texture);
			RUNTIME_WHITE_TEXTURE_REGISTERED = true;
			return RUNTIME_WHITE_TEXTURE_ID;
		}
	}

	/**
	 * Serves the flame texture from one cache and every other identifier from the other, building
	 * each with double-checked locking on the class. Any non-flame identifier shares the plain
	 * cache, so whichever such texture is built first decides its contents.
	 */
	private static List<float[]> getOrBuildContourLoopsUv(Identifier texture) {
		if (texture.equals(SHOCKWAVE_FLAME_TEXTURE)) {
			// Copied to a local so the volatile field is read only once on the fast path.
			List<float[]> cached = CONTOUR_LOOPS_UV_FLAME;
			if (cached != null) return cached;
			synchronized (ShockwaveRenderer.class) {
				if (CONTOUR_LOOPS_UV_FLAME != null) return CONTOUR_LOOPS_UV_FLAME;
				CONTOUR_LOOPS_UV_FLAME = buildContourLoopsUv(texture);
				return CONTOUR_LOOPS_UV_FLAME;
			}
		} else {
			List<float[]> cached = CONTOUR_LOOPS_UV;
			if (cached != null) return cached;
			synchronized (ShockwaveRenderer.class) {
				if (CONTOUR_LOOPS_UV != null) return CONTOUR_LOOPS_UV;
				CONTOUR_LOOPS_UV = buildContourLoopsUv(texture);
				return CONTOUR_LOOPS_UV;
			}
		}
	}

	private static long packPoint(int x, int y) {
		// x + 1 in the high 32 bits, so corner (0,0) never packs to 0L, the "no edge" mark; y in
		// the low, and the mask stops a negative y from sign-extending over x.
		return ((long) (x + 1) << 32) | (y & 0xFFFFFFFFL);
	}

	/**
	 * Undoes packPoint's x + 1 offset; e.g. packPoint(3, 5) stores 4 in the high bits, which
	 * unpacks to 3.
	 */
	private static int unpackX(long packed) {
		return (int) (packed >> 32) - 1;
	}

	/**
	 * Casting back to int keeps the low 32 bits, which restores y, negative values included.
	 */
	private static int unpackY(long packed) {
		return (int) packed;
	}

	/**
	 * Records one boundary edge leaving a corner. The four slots are indexed by direction (0 is
	 * +x, 1 is +y, 2 is -x, 3 is -y), and 0L marks an empty slot; packPoint guarantees no real
	 * corner packs to 0L.
	 */
	private static void addDirectedEdge(Map<Long, long[]> nextByDir, long start, int dir, long end) {
		long[] arr = nextByDir.computeIfAbsent(start, k -> new long[4]);
		arr[dir] = end;
	}

	/**
	 * Traces the outline of a texture's opaque pixels into closed loops of UV points. Returns an
	 * empty list if the resource is missing, cannot be read or has no size. The stream and image
	 * are closed by the try-with-resources.
	 */
	private static List<float[]> buildContourLoopsUv(Identifier texture) {
		ResourceManager manager = Minecraft.getInstance().getResourceManager();
		Optional<Resource> optRes = manager.getResource(texture);
		if (optRes.isEmpty()) {
			return List.of();
		}

		try (InputStream in = optRes.get().open(); NativeImage image = NativeImage.read(in)) {
			int width = image.getWidth();
			int height = image.getHeight();
			if (width <= 0 || height <= 0) {
				return List.of();
			}

			boolean[][] filled = new boolean[width][height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int argb = image.getPixel(x, y);
					// Alpha is the top byte of the pixel value read from the image.
					int alpha = (argb >> 24) & 0xFF;
					filled[x][y] = alpha > OUTLINE_ALPHA_THRESHOLD;
				}
			}

			// Keys are packed pixel-corner coordinates, running from 0 to width by 0 to height.
			Map<Long, long[]> nextByDir = new HashMap<>(width * height);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (!filled[x][y]) {
						continue;
					}

					// Each side of a filled pixel that borders an empty pixel or the image edge
					// becomes a directed edge. The directions keep the filled pixel on the same
					// side of every edge, so edges meet head to tail in closed loops. For example,
					// a lone pixel at (0,0) gives the loop (1,0), (0,0), (0,1), (1,1) and back to
					// (1,0).
					if (y == 0 || !filled[x][y - 1]) {
						addDirectedEdge(nextByDir, packPoint(x + 1, y), 2, packPoint(x, y));
					}
					if (y == height - 1 || !filled[x][y + 1]) {
						addDirectedEdge(nextByDir, packPoint(x, y + 1), 0, packPoint(x + 1, y + 1));
					}
					if (x == 0 || !filled[x - 1][y]) {
						addDirectedEdge(nextByDir, packPoint(x, y), 1, packPoint(x, y + 1));
					}
					if (x == width - 1 || !filled[x + 1][y]) {
						addDirectedEdge(nextByDir, packPoint(x + 1, y + 1), 3, packPoint(x + 1, y));
					}
				}
			}

			ArrayList<float[]> loops = new ArrayList<>(8);
			// Turn order tried at each corner: first the turn that lowers the direction index by
			// one, then straight on, then the opposite turn, and only then back the way it came.
			// This decides which path is followed where two loops touch at a single corner.
			int[] preferredTurns = new int[] {3, 0, 1, 2};

			while (true) {
				long startVertex = 0L;
				int startDir = -1;
				long startNext = 0L;

				// Any edge still present may start a new loop; HashMap order makes the starting
				// corner arbitrary, which only rotates where a loop begins.
				for (Map.Entry<Long, long[]> entry : nextByDir.entrySet()) {
					long[] edges = entry.getValue();
					for (int direction = 0; direction < 4; direction++) {
						if (edges[direction] != 0L) {
							startVertex = entry.getKey();
							startDir = direction;
							startNext = edges[direction];
							break;
						}
					}
					if (startDir != -1) {
						break;
					}
				}

				// No edges remain, so every loop has been traced.
				if (startDir == -1) {
					break;
				}

				// Edges are cleared as they are walked, so each edge joins at most one loop and
				// the outer loop removes at least one edge per round.
				nextByDir.get(startVertex)[startDir] = 0L;
				ArrayList<Long> vertices = new ArrayList<>(256);
				vertices.add(startVertex);

				long current = startNext;
				int direction = startDir;
				int guard = 0;

				// Caps the walk at 16 times (width + height) steps, e.g. 2048 for a 64x64 image.
				while (guard++ < (width + height) * 16) {
					vertices.add(current);
					// Reaching the start vertex closes the loop; the start is appended a second
					// time so the check after the walk can see it.
					if (current == startVertex) {
						break;
					}

					long[] edges = nextByDir.get(current);
					if (edges == null) {
						break;
					}

					long next = 0L;
					int nextDir = -1;
					for (int turn : preferredTurns) {
						int candidate = (direction + turn) & 3;
						if (edges[candidate] != 0L) {
							nextDir = candidate;
							next = edges[candidate];
							break;
						}
					}

					if (nextDir == -1) {
						break;
					}

					edges[nextDir] = 0L;
					direction = nextDir;
					current = next;
				}

				// A walk that dead-ends or hits the cap is dropped, and its edges stay cleared.
				// The smallest loop kept is a single pixel, with five vertices counting the
				// repeated start.
				if (vertices.size() < 4 || vertices.get(vertices.size() - 1) != startVertex) {
					continue;
				}

				// The repeated start vertex is left out; corners are divided by the image size, so
				// a corner at x = width maps to u = 1.
				int pointCount = vertices.size() - 1;
				float[] uv = new float[pointCount * 2];
				for (int i = 0; i < pointCount; i++) {
					int vx = unpackX(vertices.get(i));
					int vy = unpackY(vertices.get(i));
					uv[i * 2] = vx / (float) width;
					uv[i * 2 + 1] = vy / (float) height;
				}

				float[] smoothed = uv;
				// Two passes on the one-pixel loop turn its 4 corners into 16 points.
				for (int pass = 0; pass < CHAIKIN_PASSES; pass++) {
					smoothed = chaikinClosed(smoothed);
				}

				int points = smoothed.length / 2;
				// Thinning keeps every step-th point; e.g. 600 points give step 4 and 150 points,
				// while 200 points give step 1 and keep all 200.
				if (points > SIDE_SEGMENTS) {
					int step = Math.max(1, points / SIDE_SEGMENTS);
					int reducedPointCount = Math.max(3, points / step);
					float[] reduced = new float[reducedPointCount * 2];
					for (int i = 0; i < reducedPointCount; i++) {
						int source = (i * step) % points;
						reduced[i * 2] = smoothed[source * 2];
						reduced[i * 2 + 1] = smoothed[source * 2 + 1];
					}
					smoothed = reduced;
				}

				loops.add(smoothed);
			}

			return loops;
		} catch (IOException ignored) {
			// An IOException yields an empty list, which the caller then caches.
			return List.of();
		}
	}

	/**
	 * Performs one closed Chaikin corner-cutting pass. Each edge from a point to its successor,
	 * wrapping at the end, is replaced by the points one quarter and three quarters along it. This
	 * turns n points into 2n and rounds the sharp pixel corners. Loops with fewer than four points
	 * are returned unchanged.
	 */
	private static float[] chaikinClosed(float[] uv) {
		int count = uv.length / 2;
		if (count < 4) {
			return uv;
		}

		float[] output = new float[count * 4];
		for (int i = 0; i < count; i++) {
			int next = (i + 1) % count;
			float x0 = uv[i * 2];
			float y0 = uv[i * 2 + 1];
			float x1 = uv[next * 2];
			float y1 = uv[next * 2 + 1];

			// For an edge from (0, 0) to (1, 0) this writes (0.25, 0) and then (0.75, 0).
			output[i * 4] = 0.75F * x0 + 0.25F * x1;
			output[i * 4 + 1] = 0.75F * y0 + 0.25F * y1;
			output[i * 4 + 2] = 0.25F * x0 + 0.75F * x1;
			output[i * 4 + 3] = 0.25F * y0 + 0.75F * y1;
		}

		for (int i = 0; i < output.length; i++) {
			output[i] = Mth.clamp(output[i], 0.0F, 1.0F);
		}

		return output;
	}
}
