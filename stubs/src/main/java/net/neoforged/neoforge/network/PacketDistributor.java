// Stand-in for NeoForge 26.1 net.neoforged.neoforge.network.PacketDistributor: sends payloads from the server to players.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, which sends over the player's connection, this stub encodes, decodes
        // and handles each payload in-process on the calling thread.
        NetworkRegistry.sendToPlayer(player, payload);
        for (CustomPacketPayload more : payloads) {
            NetworkRegistry.sendToPlayer(player, more);
        }
    }
}
