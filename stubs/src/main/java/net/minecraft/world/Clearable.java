// Stand-in for Minecraft 26.1 net.minecraft.world.Clearable: something whose content can be cleared.
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}
