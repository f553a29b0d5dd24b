// Stand-in for NeoForge 26.1 net.neoforged.neoforge.network.handling.IPayloadContext: what a payload handler knows about its receipt.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the server player for serverbound payloads, the local player for clientbound ones. */
    Player player();

    /** Runs the task on the game thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
