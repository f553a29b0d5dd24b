// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.SubmitNodeCollector: keeps what renderers submit (geometry, items, models).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Only records what is submitted, in order; Minecraft's collector batches submissions and draws
 * them later.
 */
public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    /** Geometry a renderer writes itself; the vertices are built right away and kept. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        RecordingVertexConsumer consumer = new RecordingVertexConsumer();
        // The renderer runs at once here, with a copy of the pose; Minecraft keeps the callback
        // and calls it later, while drawing.
        renderer.render(poseStack.last().copy(), consumer);
        submissions.add(new Submission("customGeometry", renderType, new Matrix4f(poseStack.last().pose()),
                consumer.vertices(), null, 0, 0));
    }

    /** An item model at the current pose. */
    public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext, int lightCoords, int overlayCoords, int outlineColor) {
        submissions.add(new Submission("item", null, new Matrix4f(poseStack.last().pose()), List.of(),
                new ItemSubmission(stack, displayContext, outlineColor), lightCoords, overlayCoords));
    }

    /** A named model (such as a chest) at the current pose. */
    public void submitModel(PoseStack poseStack, String model, RenderType renderType, int lightCoords, int overlayCoords) {
        submissions.add(new Submission("model", renderType, new Matrix4f(poseStack.last().pose()), List.of(), model,
                lightCoords, overlayCoords));
    }

    /** Everything submitted, in order. */
    public List<Submission> submissions() {
        return Collections.unmodifiableList(submissions);
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    /** One submission: its kind, render type (if any), pose, vertices (custom geometry) and detail. */
    public record Submission(String kind, RenderType renderType, Matrix4f pose, List<Vertex> vertices, Object detail,
                             int lightCoords, int overlayCoords) {
    }

    public record ItemSubmission(ItemStack stack, ItemDisplayContext displayContext, int outlineColor) {
    }

    /** A finished vertex: position, colour, texture uv, overlay and light coordinates, normal. */
    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v,
                         int overlayU, int overlayV, int lightU, int lightV, float nx, float ny, float nz) {
    }

    /** Builds vertices from the calls a renderer makes; each addVertex starts a new one. */
    public static final class RecordingVertexConsumer implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();
        private float x;
        private float y;
        private float z;
        private int r = 255;
        private int g = 255;
        private int b = 255;
        private int a = 255;
        private float u;
        private float v;
        private int overlayU;
        private int overlayV;
        private int lightU;
        private int lightV;
        private float nx;
        private float ny;
        private float nz;
        private boolean building;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            finish();
            this.x = x;
            this.y = y;
            this.z = z;
            this.building = true;
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            this.overlayU = u;
            this.overlayV = v;
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            this.lightU = u;
            this.lightV = v;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            this.nx = x;
            this.ny = y;
            this.nz = z;
            return this;
        }

        private void finish() {
            if (building) {
                vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlayU, overlayV, lightU, lightV, nx, ny, nz));
                building = false;
            }
        }

        public List<Vertex> vertices() {
            finish();
            return List.copyOf(vertices);
        }
    }
}
