// Stand-in for Fabric API net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry (rendering-v1).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.fabricmc.fabric.impl.client.HudLayers;
import net.minecraft.resources.Identifier;

/** Places mod HUD elements in the ordered list of HUD elements (vanilla ones included by id). */
public final class HudElementRegistry {
    private HudElementRegistry() {}

    public static void attachElementAfter(Identifier afterThis, Identifier id, HudElement element) {
        HudLayers.insert(afterThis, true, id, element);
    }
}
