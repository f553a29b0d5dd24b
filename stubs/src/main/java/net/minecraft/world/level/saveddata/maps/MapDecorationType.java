// Stand-in for Minecraft 26.1 net.minecraft.world.level.saveddata.maps.MapDecorationType: plain state, nothing drawn.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.Identifier;

/** A kind of map marker. */
public record MapDecorationType(Identifier assetId, boolean showOnItemFrame, int mapColor, boolean explorationMapElement, boolean trackCount) {
}
