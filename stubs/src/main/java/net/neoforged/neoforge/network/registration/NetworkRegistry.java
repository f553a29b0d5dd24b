// Stand-in for NeoForge 26.1 net.neoforged.neoforge.network.registration.NetworkRegistry: carries payloads between the in-memory client and server.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * A payload sent is encoded with its StreamCodec into a RegistryFriendlyByteBuf (sender's registries), decoded
 * from those bytes (receiver's registries), and its handler runs at once on the calling thread (the game thread
 * of this joined client and server). A payload whose receiver has no joined client is dropped after encoding.
 */
public final class NetworkRegistry {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toServer, boolean toClient) {}

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread, where NeoForge queues it for the game
            // thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private static final Map<Identifier, Entry<?>> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {
    }

    /** Whether a payload type is registered; for runs to read. */
    public static synchronized boolean isRegistered(Identifier id) {
        return PAYLOADS.containsKey(id);
    }

    static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry<>(codec, handler, toServer, toClient)) != null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer localPlayer = client == null ? null : client.player;
        if (localPlayer == null) {
            throw new IllegalStateException("Cannot send payload " + payload.type().id() + " to the server: not in game");
        }
        ServerPlayer serverPlayer = findServerPlayer(client, localPlayer);
        deliver(payload, true, localPlayer, serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer localPlayer = client == null ? null : client.player;
        boolean joined = localPlayer != null && localPlayer.getUUID().equals(player.getUUID());
        deliver(payload, false, player, joined ? localPlayer : null);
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

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player sender, Player receiver) {
        Identifier id = payload.type().id();
        Entry<T> entry;
        synchronized (NetworkRegistry.class) {
            entry = (Entry<T>) PAYLOADS.get(id);
        }
        if (entry == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered");
        }
        if (toServer ? !entry.toServer() : !entry.toClient()) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered to be sent " + (toServer ? "to the server" : "to the client"));
        }
        RegistryAccess senderRegistries = sender.level().registryAccess();
        RegistryAccess receiverRegistries = receiver == null ? senderRegistries : receiver.level().registryAccess();
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(senderRegistries);
        entry.codec().encode(out, payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out, receiverRegistries);
        T decoded = entry.codec().decode(in);
        if (in.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left " + in.readableBytes() + " byte(s) unread when decoded");
        }
        // A payload for a player who has no joined local client is encoded and decoded but never
        // handled, where NeoForge would send it over that player's connection.
        if (receiver != null) {
            entry.handler().handle(decoded, new Context(receiver));
        }
    }
}
