// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.GameRenderer: a frame extracts and submits render states and GUI calls, and keeps them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's renderer, no terrain, sky, particles or held item are produced and nothing
 * reaches the GPU; only the entity, block-entity and GUI work of a frame is done.
 */
public class GameRenderer {
    /** Entities and block entities this far (blocks) around the camera are looked at. */
    private static final int RENDER_RADIUS = 64;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();
    private List<EntityRenderState> entityRenderStates = List.of();
    private List<BlockEntityRenderState> blockEntityRenderStates = List.of();
    private SubmitNodeCollector lastSubmissions = new SubmitNodeCollector();
    private GuiGraphicsExtractor lastGuiGraphics;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /**
     * One frame: camera at the player's eyes, render states extracted for entities and block entities
     * with a registered renderer, submitted, then the HUD and the open screen drawn into a recording
     * GuiGraphicsExtractor. All of it is kept for a run to read.
     */
    public void render(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        List<EntityRenderState> entityStates = new ArrayList<>();
        List<BlockEntityRenderState> blockEntityStates = new ArrayList<>();
        if (minecraft.level != null && minecraft.player != null) {
            mainCamera.setup(minecraft.player, partialTick);
            CameraRenderState camera = new CameraRenderState();
            camera.initialized = true;
            camera.pos = mainCamera.position();
            camera.xRot = mainCamera.xRot();
            camera.yRot = mainCamera.yRot();
            refreshRenderers();
            extractEntities(partialTick, camera, collector, entityStates);
            extractBlockEntities(partialTick, camera, collector, blockEntityStates);
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight());
        if (minecraft.level != null) {
            minecraft.gui.render(graphics, deltaTracker);
        }
        if (minecraft.screen != null) {
            int mouseX = (int) (minecraft.mouseHandler.xpos() * graphics.guiWidth() / minecraft.getWindow().getWidth());
            int mouseY = (int) (minecraft.mouseHandler.ypos() * graphics.guiHeight() / minecraft.getWindow().getHeight());
            minecraft.screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        this.entityRenderStates = Collections.unmodifiableList(entityStates);
        this.blockEntityRenderStates = Collections.unmodifiableList(blockEntityStates);
        this.lastSubmissions = collector;
        this.lastGuiGraphics = graphics;
    }

    private void refreshRenderers() {
        // Unlike the game, which builds renderers on resource reload, each map is rebuilt whenever
        // its size differs from the number of registered providers, so providers registered after
        // the first frame are picked up.
        if (entityRenderers.size() != EntityRenderers.providers().size()) {
            entityRenderers.clear();
            entityRenderers.putAll(EntityRenderers.createEntityRenderers(
                    new EntityRendererProvider.Context(itemModelResolver, minecraft.font)));
        }
        if (blockEntityRenderers.size() != BlockEntityRenderers.providers().size()) {
            blockEntityRenderers.clear();
            blockEntityRenderers.putAll(BlockEntityRenderers.createBlockEntityRenderers(
                    new BlockEntityRendererProvider.Context(itemModelResolver, minecraft.font)));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void extractEntities(float partialTick, CameraRenderState camera, SubmitNodeCollector collector, List<EntityRenderState> out) {
        Vec3 cam = camera.pos;
        // A fixed cube of 64 blocks each way stands in for the game's frustum and render-distance
        // culling.
        AABB box = new AABB(cam.x - RENDER_RADIUS, cam.y - RENDER_RADIUS, cam.z - RENDER_RADIUS,
                cam.x + RENDER_RADIUS, cam.y + RENDER_RADIUS, cam.z + RENDER_RADIUS);
        for (Entity entity : minecraft.level.getEntitiesOfClass(Entity.class, box)) {
            EntityRenderer renderer = entityRenderers.get(entity.getType());
            if (renderer == null || !renderer.shouldRender(entity, cam.x, cam.y, cam.z)) {
                continue;
            }
            EntityRenderState state = renderer.createRenderState(entity, partialTick);
            double dx = state.x - cam.x;
            double dy = state.y - cam.y;
            double dz = state.z - cam.z;
            state.distanceToCameraSq = dx * dx + dy * dy + dz * dz;
            PoseStack poseStack = new PoseStack();
            poseStack.translate(dx, dy, dz);
            renderer.submit(state, poseStack, collector, camera);
            out.add(state);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void extractBlockEntities(float partialTick, CameraRenderState camera, SubmitNodeCollector collector, List<BlockEntityRenderState> out) {
        if (blockEntityRenderers.isEmpty()) {
            return;
        }
        Vec3 cam = camera.pos;
        int chunkX = ((int) Math.floor(cam.x)) >> 4;
        int chunkZ = ((int) Math.floor(cam.z)) >> 4;
        int chunkRadius = RENDER_RADIUS >> 4;
        // With a radius of 64 >> 4 = 4, a 9 by 9 square of chunks around the camera's chunk is
        // scanned, in place of the game's visible render sections.
        for (int cx = chunkX - chunkRadius; cx <= chunkX + chunkRadius; cx++) {
            for (int cz = chunkZ - chunkRadius; cz <= chunkZ + chunkRadius; cz++) {
                for (BlockEntity blockEntity : List.copyOf(minecraft.level.getChunk(cx, cz).getBlockEntities().values())) {
                    BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.getType());
                    if (renderer == null || !renderer.shouldRender(blockEntity, cam)) {
                        continue;
                    }
                    BlockEntityRenderState state = renderer.createRenderState();
                    renderer.extractRenderState(blockEntity, state, partialTick, cam, null);
                    PoseStack poseStack = new PoseStack();
                    poseStack.translate(blockEntity.getBlockPos().getX() - cam.x, blockEntity.getBlockPos().getY() - cam.y,
                            blockEntity.getBlockPos().getZ() - cam.z);
                    renderer.submit(state, poseStack, collector, camera);
                    out.add(state);
                }
            }
        }
    }

    /** The entity render states of the last frame. */
    public List<EntityRenderState> lastEntityRenderStates() {
        return entityRenderStates;
    }

    /** The block-entity render states of the last frame. */
    public List<BlockEntityRenderState> lastBlockEntityRenderStates() {
        return blockEntityRenderStates;
    }

    /** What the renderers submitted in the last frame. */
    public SubmitNodeCollector lastSubmissions() {
        return lastSubmissions;
    }

    /** The HUD and screen draw calls of the last frame, or null before the first frame. */
    public GuiGraphicsExtractor lastGuiGraphics() {
        return lastGuiGraphics;
    }
}
