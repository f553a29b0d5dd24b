// Stand-in for Minecraft 26.1 net.minecraft.world.level.saveddata.maps.MapDecorationTypes: plain state, nothing drawn.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** The map markers the mod names (exploration map targets). */
public final class MapDecorationTypes {
    public static final Holder<MapDecorationType> TARGET_X = marker("target_x", 3841982);
    public static final Holder<MapDecorationType> WOODLAND_MANSION = marker("woodland_mansion", 5393476);
    public static final Holder<MapDecorationType> VILLAGE_PLAINS = marker("village_plains", -1);

    private MapDecorationTypes() {
    }

    private static Holder<MapDecorationType> marker(String name, int color) {
        return Holder.direct(new MapDecorationType(Identifier.withDefaultNamespace(name), true, color, true, false));
    }
}
