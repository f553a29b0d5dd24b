// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientGamePacketListener: the client's handlers for game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Only ten handlers are declared; Minecraft's listener has one for every clientbound game packet.
 */
public interface ClientGamePacketListener extends PacketListener {
    void handleContainerContent(ClientboundContainerSetContentPacket packet);

    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);

    void handleContainerSetData(ClientboundContainerSetDataPacket packet);

    void handleSetCursorItem(ClientboundSetCursorItemPacket packet);

    void handleOpenScreen(ClientboundOpenScreenPacket packet);

    void handleContainerClose(ClientboundContainerClosePacket packet);

    void handleMerchantOffers(ClientboundMerchantOffersPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleSystemChat(ClientboundSystemChatPacket packet);

    void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet);
}
