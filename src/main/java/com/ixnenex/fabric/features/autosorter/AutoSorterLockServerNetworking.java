/*
 * Registers a global server receiver for the lock-toggle packet; each received slot index is
 * queued onto the server thread, where AutoSorterLocking flips that inventory slot's lock.
 */
package com.ixnenex.fabric.features.autosorter;

import com.ixnenex.fabric.network.payload.ToggleAutoSorterLockC2SPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class AutoSorterLockServerNetworking {
	private AutoSorterLockServerNetworking() {
	}

	public static void register() {
		ServerPlayNetworking.registerGlobalReceiver(ToggleAutoSorterLockC2SPayload.TYPE, (payload, context) -> {
			context.server().execute(() -> AutoSorterLocking.toggleLocked(context.player(), payload.slotIndex()));
		});
	}
}
