// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerboundContainerClickPacket: a click in an open menu.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;

/**
 * changedSlots and carriedItem are what the client predicted; the real game sends hashes of them,
 * here the stacks themselves travel.
 */
public record ServerboundContainerClickPacket(int containerId, int stateId, short slotNum, byte buttonNum,
                                              ContainerInput containerInput, Int2ObjectMap<ItemStack> changedSlots,
                                              ItemStack carriedItem) implements Packet<ServerGamePacketListener> {
    public ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ContainerInput containerInput) {
        this(containerId, stateId, (short) slotNum, (byte) buttonNum, containerInput, Int2ObjectMaps.emptyMap(), ItemStack.EMPTY);
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleContainerClick(this);
    }
}
