// Stand-in for Fabric API net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking (networking-api-v1).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadTransport;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /**
     * Receivers of clientbound payloads. The type must already be registered in
     * PayloadTypeRegistry.clientboundPlay(). Returns false if the type already had a receiver.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return PayloadTransport.registerClientReceiver(type, handler);
    }

    /** Encodes the payload with its serverbound codec and hands it to the server's copy of the local player. */
    public static void send(CustomPacketPayload payload) {
        PayloadTransport.sendToServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();

        LocalPlayer player();
    }
}
