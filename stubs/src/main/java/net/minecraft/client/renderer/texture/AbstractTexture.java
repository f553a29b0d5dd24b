// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.texture.AbstractTexture: a texture known to the texture manager.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
