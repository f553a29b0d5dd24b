// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientboundSetCursorItemPacket: the stack carried on the cursor.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundSetCursorItemPacket(ItemStack contents) implements Packet<ClientGamePacketListener> {
    public ClientboundSetCursorItemPacket {
        contents = contents.copy();
    }

    public void handle(ClientGamePacketListener listener) {
        listener.handleSetCursorItem(this);
    }
}
