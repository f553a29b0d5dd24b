// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.feature.ModelFeatureRenderer: only its crumbling-overlay record is used.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

public class ModelFeatureRenderer {
    /** The block-breaking progress drawn over a block entity (0-9). */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
