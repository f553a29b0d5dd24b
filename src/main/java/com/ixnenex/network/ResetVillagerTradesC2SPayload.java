/*
 * A client request with an empty body, asking the server to reroll the offers of the villager the
 * sender is trading with. The unit codec writes no bytes and always decodes to the single shared
 * instance. handle checks that the context holds a server player, then runs VillagerTradeRefresh
 * on the server thread.
 */
package com.ixnenex.network;

import com.ixnenex.util.VillagerTradeRefresh;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Carries no data: asks to refresh the trades of the novice villager the player is trading with.
 */
public record ResetVillagerTradesC2SPayload() implements CustomPacketPayload {
	public static final Type<ResetVillagerTradesC2SPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "reset_villager_trades_c2s")
	);

	public static final StreamCodec<FriendlyByteBuf, ResetVillagerTradesC2SPayload> STREAM_CODEC =
			StreamCodec.unit(new ResetVillagerTradesC2SPayload());

	@Override
	public Type<ResetVillagerTradesC2SPayload> type() {
		return TYPE;
	}

	public static void handle(ResetVillagerTradesC2SPayload payload, IPayloadContext context) {
		// If the context holds no server player, the request is dropped without queuing anything.
		if (context.player() instanceof ServerPlayer player) {
			context.enqueueWork(() -> VillagerTradeRefresh.refresh(player));
		}
	}
}
