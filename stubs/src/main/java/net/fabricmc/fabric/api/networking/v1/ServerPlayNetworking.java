// Stand-in for Fabric API net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking (networking-api-v1).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadTransport;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /**
     * Receivers of serverbound payloads. The type must already be registered in
     * {@link PayloadTypeRegistry#serverboundPlay()}. Returns false if the type already had a receiver.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return PayloadTransport.registerServerReceiver(type, handler);
    }

    /** Encodes the payload with its clientbound codec and hands it to the client of that player. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadTransport.sendToClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();

        default MinecraftServer server() {
            return player().level().getServer();
        }
    }
}
