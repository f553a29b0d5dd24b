// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.rendertype.RenderTypes: the render types the mod's renderers ask for.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Each call builds a new RenderType; Minecraft reuses cached ones instead.
 */
public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture, true);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture, true);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture, boolean outline) {
        return new RenderType("entity_translucent_emissive", texture, outline);
    }
}
