/*
 * An empty client request that asks the server for the current world settings. The server answers
 * with a WorldQolSettingsS2CPayload holding the four toggles and whether this player may change
 * them. The codec writes nothing, so decoding just builds a fresh instance. sendCurrentSettings
 * and isWorldOwner are package-level helpers that SetWorldQolSettingsC2SPayload reuses to
 * authorise changes and to echo the result.
 */
package com.ixnenex.network;

import com.ixnenex.config.IxneNexConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenWorldQolSettingsC2SPayload() implements CustomPacketPayload {
	public static final Type<OpenWorldQolSettingsC2SPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "open_world_qol_settings_c2s")
	);

	public static final StreamCodec<FriendlyByteBuf, OpenWorldQolSettingsC2SPayload> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public OpenWorldQolSettingsC2SPayload decode(FriendlyByteBuf buf) {
					return new OpenWorldQolSettingsC2SPayload();
				}

				@Override
				public void encode(FriendlyByteBuf buf, OpenWorldQolSettingsC2SPayload payload) {
				}
			};

	@Override
	public Type<OpenWorldQolSettingsC2SPayload> type() {
		return TYPE;
	}

	public static void handle(OpenWorldQolSettingsC2SPayload payload, IPayloadContext context) {
		if (context.player() instanceof ServerPlayer player) {
			// enqueueWork moves the reply onto the main thread, where the server and config are
			// read.
			context.enqueueWork(() -> sendCurrentSettings(player));
		}
	}

	static void sendCurrentSettings(ServerPlayer player) {
		// Non-owners still receive the current values but with allowed false, which the client
		// handler turns into an owner-only message instead of the screen.
		boolean allowed = isWorldOwner(player);
		var settings = IxneNexConfig.worldQolSettings();
		PacketDistributor.sendToPlayer(player, new WorldQolSettingsS2CPayload(
				allowed,
				settings.autoTreeCuttingEnabled(),
				settings.boneMealPlusEnabled(),
				settings.blockExpEnabled(),
				settings.villagerTradeRefreshEnabled()
		));
	}

	static boolean isWorldOwner(ServerPlayer player) {
		return player != null && player.level().getServer() != null
				&& player.level().getServer().isSingleplayerOwner(new NameAndId(player.getGameProfile()));
	}
}
