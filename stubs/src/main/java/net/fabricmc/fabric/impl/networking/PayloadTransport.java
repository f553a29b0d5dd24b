// Stand-in for Fabric API's networking implementation: carries custom payloads between the in-memory client and server.
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A payload is encoded with the codec registered for its direction into a RegistryFriendlyByteBuf (sender's
 * registries), decoded from the same bytes (receiver's registries), and the receiver runs right away, on the
 * calling thread, inside send(). Receivers that want the game thread call server().execute / client().execute.
 * A payload with no receiver on the other side, or no joined client for the player, is dropped after encoding.
 */
public final class PayloadTransport {
    private static final Map<Identifier, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new HashMap<>();
    private static final Map<Identifier, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new HashMap<>();

    private PayloadTransport() {}

    public static synchronized boolean registerServerReceiver(CustomPacketPayload.Type<?> type, ServerPlayNetworking.PlayPayloadHandler<?> handler) {
        requireRegistered(PayloadTypeRegistry.serverboundPlay(), type.id());
        return SERVER_RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static synchronized boolean registerClientReceiver(CustomPacketPayload.Type<?> type, ClientPlayNetworking.PlayPayloadHandler<?> handler) {
        requireRegistered(PayloadTypeRegistry.clientboundPlay(), type.id());
        return CLIENT_RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer localPlayer = client == null ? null : client.player;
        RegistryAccess receiverRegistries = localPlayer == null ? null : localPlayer.level().registryAccess();
        CustomPacketPayload decoded = carry(PayloadTypeRegistry.clientboundPlay(), payload, player.level().registryAccess(), receiverRegistries);
        // Only the one in-memory client can receive, so a payload for any other player is dropped
        // after encoding, where Fabric API would write it to that player's connection.
        if (localPlayer == null || !localPlayer.getUUID().equals(player.getUUID())) {
            return;
        }
        ClientPlayNetworking.PlayPayloadHandler handler;
        synchronized (PayloadTransport.class) {
            handler = CLIENT_RECEIVERS.get(payload.type().id());
        }
        // The client receiver is called right here, on the sender's thread, with nothing sent over
        // a network. Fabric API sends the payload through the connection instead.
        if (handler != null) {
            handler.receive(decoded, new ClientContext(client, localPlayer));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer localPlayer = client == null ? null : client.player;
        if (localPlayer == null) {
            throw new IllegalStateException("Cannot send payloads when not in game");
        }
        ServerPlayer serverPlayer = findServerPlayer(client, localPlayer);
        RegistryAccess receiverRegistries = serverPlayer == null ? null : serverPlayer.level().registryAccess();
        CustomPacketPayload decoded = carry(PayloadTypeRegistry.serverboundPlay(), payload, localPlayer.level().registryAccess(), receiverRegistries);
        // With no matching integrated-server player, the payload is dropped once it has been
        // encoded. Fabric API would instead send it to whatever server the client is connected to.
        if (serverPlayer == null) {
            return;
        }
        ServerPlayNetworking.PlayPayloadHandler handler;
        synchronized (PayloadTransport.class) {
            handler = SERVER_RECEIVERS.get(payload.type().id());
        }
        if (handler != null) {
            handler.receive(decoded, new ServerContext(serverPlayer));
        }
    }

    /** The integrated server's player with the local player's UUID, or null. */
    private static ServerPlayer findServerPlayer(Minecraft client, LocalPlayer localPlayer) {
        MinecraftServer server = client.getSingleplayerServer();
        if (server == null) {
            return null;
        }
        for (ServerPlayer candidate : server.getPlayerList().getPlayers()) {
            if (candidate.getUUID().equals(localPlayer.getUUID())) {
                return candidate;
            }
        }
        return null;
    }

    /** Encode, then decode from the same bytes; all bytes must be read back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload carry(PayloadTypeRegistry<RegistryFriendlyByteBuf> direction, CustomPacketPayload payload,
                                             RegistryAccess senderRegistries, RegistryAccess receiverRegistries) {
        Identifier id = payload.type().id();
        StreamCodec codec = requireRegistered(direction, id);
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(senderRegistries);
        codec.encode(out, payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out, receiverRegistries != null ? receiverRegistries : senderRegistries);
        CustomPacketPayload decoded = (CustomPacketPayload) codec.decode(in);
        if (in.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left " + in.readableBytes() + " byte(s) unread when decoded");
        }
        return decoded;
    }

    private static StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> requireRegistered(
            PayloadTypeRegistry<RegistryFriendlyByteBuf> direction, Identifier id) {
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = direction.codec(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for " + direction.name());
        }
        return codec;
    }

    private record ServerContext(ServerPlayer player) implements ServerPlayNetworking.Context {}

    private record ClientContext(Minecraft client, LocalPlayer player) implements ClientPlayNetworking.Context {}
}
