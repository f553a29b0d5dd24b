/*
 * Handles two settings payloads from clients. An open request replies with the current world QoL
 * settings and whether the sender may change them. A set request writes new settings only when the
 * sender is the singleplayer owner, and then replies the same way. The server sends settings only
 * in answer to these requests.
 */
package com.ixnenex.fabric.features.worldqol;

import com.ixnenex.fabric.config.IxneNexCommonConfig;
import com.ixnenex.fabric.network.payload.OpenWorldQolSettingsC2SPayload;
import com.ixnenex.fabric.network.payload.SetWorldQolSettingsC2SPayload;
import com.ixnenex.fabric.network.payload.WorldQolSettingsS2CPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public final class WorldQolSettingsServerNetworking {

	private WorldQolSettingsServerNetworking() {}

	public static void register() {
		ServerPlayNetworking.registerGlobalReceiver(OpenWorldQolSettingsC2SPayload.TYPE, (payload, ctx) -> {
			ctx.server().execute(() -> sendCurrentSettings(ctx.player()));
		});

		ServerPlayNetworking.registerGlobalReceiver(SetWorldQolSettingsC2SPayload.TYPE, (payload, ctx) -> {
			ctx.server().execute(() -> {
				ServerPlayer player = ctx.player();
				// Anyone else's request changes nothing, yet still gets the reply below.
				if (isWorldOwner(player)) {
					IxneNexCommonConfig.updateWorldQolSettings(new IxneNexCommonConfig.WorldQolSettings(
					payload.autoTreeCuttingEnabled(),
					payload.boneMealPlusEnabled(),
					payload.blockExpEnabled(),
					payload.villagerTradeRefreshEnabled()));
				}

				// The reply comes after the update, so the owner sees the saved values and a
				// refused player sees the unchanged ones.
				sendCurrentSettings(player);
			});
		});
	}

	private static void sendCurrentSettings(ServerPlayer player) {
		// The client uses this flag to know whether edits will be accepted.
		boolean allowed = isWorldOwner(player);
		IxneNexCommonConfig.WorldQolSettings settings = IxneNexCommonConfig.worldQolSettings();
		ServerPlayNetworking.send(player, new WorldQolSettingsS2CPayload(
		allowed,
		settings.autoTreeCuttingEnabled(),
		settings.boneMealPlusEnabled(),
		settings.blockExpEnabled(),
		settings.villagerTradeRefreshEnabled()));
	}

	private static boolean isWorldOwner(ServerPlayer player) {
		if (player == null) return false;
		// Ownership here is the integrated server's singleplayer owner, matched by name and id. On
		// a dedicated server this is expected to be false for every player.
		return player.level().getServer().isSingleplayerOwner(new NameAndId(player.getGameProfile()));
	}
}
