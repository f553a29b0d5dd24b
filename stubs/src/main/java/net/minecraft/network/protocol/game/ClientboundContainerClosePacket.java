// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientboundContainerClosePacket: the server closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundContainerClosePacket implements Packet<ClientGamePacketListener> {
    /**
     * No getContainerId here, unlike Minecraft's packet.
     */
    private final int containerId;

    public ClientboundContainerClosePacket(int containerId) {
        this.containerId = containerId;
    }

    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerClose(this);
    }
}
