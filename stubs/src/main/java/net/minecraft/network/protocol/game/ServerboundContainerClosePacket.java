// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerboundContainerClosePacket: the client closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundContainerClosePacket implements Packet<ServerGamePacketListener> {
    private final int containerId;

    public ServerboundContainerClosePacket(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleContainerClose(this);
    }
}
