/*
 * A client report of a sword swing's look angles, which the server turns into a shockwave entity.
 * The codec writes yaw and then pitch as plain floats. handle queues work on the server thread
 * that passes SwordWaveHandler the angles, the "c2s" tag and a factory for the wave. The handler
 * makes the spawning decision; the factory only constructs and aims the entity.
 */
package com.ixnenex.network;

import com.ixnenex.entity.ShockwaveEntity;
import com.ixnenex.fabric.features.shockwave.SwordWaveHandler;
import com.ixnenex.init.ModEntities;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The sword swing's yaw then pitch, raw float degrees.
 */
public record SwordWaveC2SPayload(float yawDegrees, float pitchDegrees) implements CustomPacketPayload {
	public static final Type<SwordWaveC2SPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "sword_wave_c2s")
	);

	public static final StreamCodec<FriendlyByteBuf, SwordWaveC2SPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.FLOAT, SwordWaveC2SPayload::yawDegrees,
			ByteBufCodecs.FLOAT, SwordWaveC2SPayload::pitchDegrees,
			SwordWaveC2SPayload::new
	);

	@Override
	public Type<SwordWaveC2SPayload> type() {
		return TYPE;
	}

	public static void handle(SwordWaveC2SPayload payload, IPayloadContext context) {
		// SwordWaveHandler checks the sword, enchantment and cooldown, then spawns this loader's wave.
		if (context.player() instanceof ServerPlayer player) {
			context.enqueueWork(() -> {
				ServerLevel level = player.level();
				SwordWaveHandler.trySpawnWave(player, level, payload.yawDegrees, payload.pitchDegrees, "c2s", () -> {
					// The wave is built from this loader's registered shockwave type, so
					// ModEntities must be registered before any swing packet arrives.
					ShockwaveEntity wave = new ShockwaveEntity(ModEntities.SHOCKWAVE.get(), level);
					// The wave is aimed with the angles from the packet, not with the player's
					// current server-side rotation. It therefore follows the direction the client
					// reported at the moment of the swing.
					wave.setOwner(player, payload.yawDegrees, payload.pitchDegrees);
					return wave;
				});
			});
		}
	}
}
