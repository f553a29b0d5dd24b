// Stand-in for Fabric API net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements: the vanilla ids the mod names.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final Identifier BOSS_BAR = Identifier.fromNamespaceAndPath("minecraft", "boss_bar");
}
