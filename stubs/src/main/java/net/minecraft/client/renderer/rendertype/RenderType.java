// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.rendertype.RenderType: a named render setup with its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Only a name, a texture and an outline flag; Minecraft's render type also carries its draw setup.
 */
public final class RenderType {
    private final String name;
    private final Identifier texture;
    private final boolean outline;

    RenderType(String name, Identifier texture, boolean outline) {
        this.name = name;
        this.texture = texture;
        this.outline = outline;
    }

    public String name() {
        return name;
    }

    public Identifier texture() {
        return texture;
    }

    public boolean outline() {
        return outline;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && r.texture.equals(texture) && r.outline == outline;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + texture.hashCode() + (outline ? 1 : 0);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + ":" + texture + "]";
    }
}
