// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.texture.DynamicTexture: a texture made from pixels at run time.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    /**
     * Nothing is uploaded to the GPU here, unlike Minecraft, which uploads the pixels on creation.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public String getLabel() {
        return label.get();
    }

    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
