// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.texture.TextureManager: textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public synchronized void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    @Nullable
    public synchronized AbstractTexture getTexture(Identifier id) {
        // Unknown ids give null here; Minecraft loads and registers a texture.
        return byPath.get(id);
    }
}
