// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerGamePacketListener: the server's handlers for game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Only eight handlers are declared; Minecraft's listener covers every serverbound game packet.
 */
public interface ServerGamePacketListener extends PacketListener {
    void handleContainerClick(ServerboundContainerClickPacket packet);

    void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet);

    void handleContainerClose(ServerboundContainerClosePacket packet);

    void handlePlayerAction(ServerboundPlayerActionPacket packet);

    void handlePlaceRecipe(ServerboundPlaceRecipePacket packet);

    void handleUseItem(ServerboundUseItemPacket packet);

    void handleUseItemOn(ServerboundUseItemOnPacket packet);

    void handleInteract(ServerboundInteractPacket packet);
}
