/*
 * Carries four requested setting toggles from client to server as four booleans, which decode
 * reads back in the same fixed order. On the main thread the handler applies them to the config
 * only when isWorldOwner accepts the sender. In either case it sends back the current settings, so
 * the client screen shows what actually took effect.
 */
package com.ixnenex.network;

import com.ixnenex.config.IxneNexConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetWorldQolSettingsC2SPayload(
		boolean autoTreeCuttingEnabled,
		boolean boneMealPlusEnabled,
		boolean blockExpEnabled,
		boolean villagerTradeRefreshEnabled
) implements CustomPacketPayload {
	public static final Type<SetWorldQolSettingsC2SPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "set_world_qol_settings_c2s")
	);

	public static final StreamCodec<FriendlyByteBuf, SetWorldQolSettingsC2SPayload> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public SetWorldQolSettingsC2SPayload decode(FriendlyByteBuf buf) {
					// Argument order must match encode's write order; swapping two here would
					// silently cross the toggles.
					return new SetWorldQolSettingsC2SPayload(
							buf.readBoolean(),
							buf.readBoolean(),
							buf.readBoolean(),
							buf.readBoolean()
					);
				}

				@Override
				public void encode(FriendlyByteBuf buf, SetWorldQolSettingsC2SPayload payload) {
					buf.writeBoolean(payload.autoTreeCuttingEnabled);
					buf.writeBoolean(payload.boneMealPlusEnabled);
					buf.writeBoolean(payload.blockExpEnabled);
					buf.writeBoolean(payload.villagerTradeRefreshEnabled);
				}
			};

	@Override
	public Type<SetWorldQolSettingsC2SPayload> type() {
		return TYPE;
	}

	public static void handle(SetWorldQolSettingsC2SPayload payload, IPayloadContext context) {
		if (context.player() instanceof ServerPlayer player) {
			context.enqueueWork(() -> {
				if (OpenWorldQolSettingsC2SPayload.isWorldOwner(player)) {
					IxneNexConfig.updateWorldQolSettings(new IxneNexConfig.WorldQolSettings(
							payload.autoTreeCuttingEnabled(),
							payload.boneMealPlusEnabled(),
							payload.blockExpEnabled(),
							payload.villagerTradeRefreshEnabled()
					));
				}
				// Runs even after a refused update, so a non-owner's client gets allowed false and
				// closes the settings screen.
				OpenWorldQolSettingsC2SPayload.sendCurrentSettings(player);
			});
		}
	}
}
