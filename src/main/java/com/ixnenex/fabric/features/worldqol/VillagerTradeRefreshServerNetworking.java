/*
 * On request, refreshes the trades of the sending player through VillagerTradeRefresh, with the
 * work queued on the server thread.
 */
package com.ixnenex.fabric.features.worldqol;

import com.ixnenex.fabric.network.payload.ResetVillagerTradesC2SPayload;
import com.ixnenex.util.VillagerTradeRefresh;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public final class VillagerTradeRefreshServerNetworking {

	private VillagerTradeRefreshServerNetworking() {}

	public static void register() {
		ServerPlayNetworking.registerGlobalReceiver(ResetVillagerTradesC2SPayload.TYPE, (payload, ctx) -> {
			MinecraftServer server = ctx.server();
			server.execute(() -> VillagerTradeRefresh.refresh(ctx.player()));
		});
	}

}
