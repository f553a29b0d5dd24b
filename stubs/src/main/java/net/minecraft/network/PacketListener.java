// Stand-in for Minecraft 26.1 net.minecraft.network.PacketListener: the receiver of packets of one side.
package net.minecraft.network;

public interface PacketListener {
}
