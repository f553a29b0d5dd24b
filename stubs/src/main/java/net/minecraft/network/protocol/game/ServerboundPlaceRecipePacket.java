// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket: a recipe clicked in the recipe book.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

/** The real packet names the recipe by a display id; here it carries the recipe's key. */
public record ServerboundPlaceRecipePacket(int containerId, ResourceKey<Recipe<?>> recipe, boolean useMaxItems)
        implements Packet<ServerGamePacketListener> {
    public void handle(ServerGamePacketListener listener) {
        listener.handlePlaceRecipe(this);
    }
}
