// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerboundRenameItemPacket: the name typed in an anvil.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundRenameItemPacket implements Packet<ServerGamePacketListener> {
    private final String name;

    public ServerboundRenameItemPacket(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleRenameItem(this);
    }
}
