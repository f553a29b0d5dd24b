// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket: one player inventory slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundSetPlayerInventoryPacket(int slot, ItemStack contents) implements Packet<ClientGamePacketListener> {
    public ClientboundSetPlayerInventoryPacket {
        contents = contents.copy();
    }

    public void handle(ClientGamePacketListener listener) {
        listener.handleSetPlayerInventory(this);
    }
}
