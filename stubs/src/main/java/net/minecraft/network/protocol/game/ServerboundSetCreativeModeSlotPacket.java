// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket: the creative inventory sets a slot or throws (slot -1).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ServerboundSetCreativeModeSlotPacket(short slotNum, ItemStack itemStack) implements Packet<ServerGamePacketListener> {
    public ServerboundSetCreativeModeSlotPacket(int slotNum, ItemStack itemStack) {
        this((short) slotNum, itemStack.copy());
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleSetCreativeModeSlot(this);
    }
}
