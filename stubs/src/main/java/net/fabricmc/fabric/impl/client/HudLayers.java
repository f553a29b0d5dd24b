// Stand-in for Fabric API's HUD implementation: the ordered HUD element list, rendered from the game's HUD hook.
package net.fabricmc.fabric.impl.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class HudLayers {
    /** A vanilla entry has no element here: the game's Gui draws it itself. */
    private record Layer(Identifier id, @Nullable HudElement element) {}

    private static final List<Layer> LAYERS = new ArrayList<>(List.of(new Layer(VanillaHudElements.BOSS_BAR, null)));

    private HudLayers() {}

    /** Inserts next to {@code anchor} (after or before it); a null anchor means the end. Ids are unique. */
    public static synchronized void insert(@Nullable Identifier anchor, boolean after, Identifier id, HudElement element) {
        if (indexOf(id) >= 0) {
            throw new IllegalArgumentException("HUD element " + id + " is already registered");
        }
        int index = LAYERS.size();
        if (anchor != null) {
            int anchorIndex = indexOf(anchor);
            if (anchorIndex < 0) {
                throw new IllegalArgumentException("no HUD element " + anchor + " to attach " + id + " to");
            }
            index = after ? anchorIndex + 1 : anchorIndex;
        }
        LAYERS.add(index, new Layer(id, element));
    }

    /** Runs every mod element in list order. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        List<Layer> layers;
        synchronized (HudLayers.class) {
            layers = List.copyOf(LAYERS);
        }
        for (Layer layer : layers) {
            if (layer.element() != null) {
                layer.element().extractRenderState(graphics, deltaTracker);
            }
        }
    }

    private static int indexOf(Identifier id) {
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).id().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
