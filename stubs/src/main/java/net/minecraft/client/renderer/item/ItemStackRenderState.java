// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.item.ItemStackRenderState: the item to draw, as the resolver left it.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;
    private ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    private int seed;

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = ItemDisplayContext.NONE;
        seed = 0;
    }

    /**
     * Keeps the stack itself; Minecraft's state keeps resolved model layers and submits each of
     * them.
     */
    void set(ItemStack stack, ItemDisplayContext displayContext, int seed) {
        this.stack = stack;
        this.displayContext = displayContext;
        this.seed = seed;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public ItemStack stack() {
        return stack;
    }

    public ItemDisplayContext displayContext() {
        return displayContext;
    }

    public int seed() {
        return seed;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        if (!isEmpty()) {
            collector.submitItem(poseStack, stack, displayContext, lightCoords, overlayCoords, outlineColor);
        }
    }
}
