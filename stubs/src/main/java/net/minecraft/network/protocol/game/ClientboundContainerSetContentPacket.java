// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket: every slot of a menu and the carried stack.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetContentPacket(int containerId, int stateId, List<ItemStack> items, ItemStack carriedItem)
        implements Packet<ClientGamePacketListener> {
    public ClientboundContainerSetContentPacket {
        items = items.stream().map(ItemStack::copy).toList();
        carriedItem = carriedItem.copy();
    }

    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerContent(this);
    }
}
