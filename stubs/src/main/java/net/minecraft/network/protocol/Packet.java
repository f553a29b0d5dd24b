// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.Packet: a packet handled by a listener (carried as an object in memory).
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T handler);
}
