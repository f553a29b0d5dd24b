/*
 * Registers the server receiver for the sword-wave request payload. Each request queues a task on
 * the server that checks the player and their server level. It then hands the client-sent yaw and
 * pitch to SwordWaveHandler, with a supplier that builds the Fabric shockwave entity.
 */
package com.ixnenex.fabric.features.shockwave;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.entity.ShockwaveEntity;
import com.ixnenex.fabric.network.payload.SwordWaveC2SPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Registers server-side receivers for Shockwave features.
 */
public final class ShockwaveServerNetworking {

	private ShockwaveServerNetworking() {}

	public static void register() {
		ServerPlayNetworking.registerGlobalReceiver(SwordWaveC2SPayload.TYPE, (payload, ctx) -> {
			MinecraftServer server = ctx.server();
			server.execute(() -> {
				ServerPlayer player = ctx.player();
				if (player == null) return;

				Level level = player.level();
				if (!(level instanceof ServerLevel serverLevel)) return;

				// The supplier is only called once every check in trySpawnWave has passed. Because
				// of that, a blocked request never creates an entity.
				SwordWaveHandler.trySpawnWave(player, serverLevel, payload.yawDegrees(), payload.pitchDegrees(), "c2s", () -> {
					ShockwaveEntity wave = new ShockwaveEntity(IxneNexFabric.SHOCKWAVE, serverLevel);
					wave.setOwner(player, payload.yawDegrees(), payload.pitchDegrees());
					return wave;
				});
			});
		});
	}
}
