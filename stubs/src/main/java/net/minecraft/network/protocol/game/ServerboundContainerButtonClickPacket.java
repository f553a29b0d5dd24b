// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket: a menu button (e.g. an enchanting offer) pressed.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundContainerButtonClickPacket(int containerId, int buttonId) implements Packet<ServerGamePacketListener> {
    public void handle(ServerGamePacketListener listener) {
        listener.handleContainerButtonClick(this);
    }
}
