// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket: one data slot of a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundContainerSetDataPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int id;
    private final int value;

    /** The wire carries the value as a short, so it arrives sign-extended from 16 bits. */
    public ClientboundContainerSetDataPacket(int containerId, int id, int value) {
        this.containerId = containerId;
        this.id = id;
        this.value = (short) value;
    }

    public int getContainerId() {
        return containerId;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerSetData(this);
    }
}
