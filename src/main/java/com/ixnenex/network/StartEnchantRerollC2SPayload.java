/*
 * Sends the client's chosen enchantments and levels to the server to start a targeted reroll in
 * the open enchanting menu. The map is written as a count followed by each identifier string and
 * level. Levels are raised to at least 1 on both encode and decode, and decoding into a
 * LinkedHashMap keeps the sent order. On the main thread the handler passes the map to the open
 * menu only when that menu implements AdvancedEnchantmentMenuAccess.
 */
package com.ixnenex.network;

import com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StartEnchantRerollC2SPayload(Map<Identifier, Integer> enchantments) implements CustomPacketPayload {
	public static final Type<StartEnchantRerollC2SPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "start_enchant_reroll_c2s")
	);

	public static final StreamCodec<FriendlyByteBuf, StartEnchantRerollC2SPayload> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public StartEnchantRerollC2SPayload decode(FriendlyByteBuf buf) {
					int size = buf.readVarInt();
					// Initial capacity is capped by the bytes remaining, so a large claimed count
					// can't pre-size a huge map.
					Map<Identifier, Integer> map = new LinkedHashMap<>(Math.max(0, Math.min(size, buf.readableBytes())));
					for (int i = 0; i < size; i++) {
						map.put(Identifier.parse(buf.readUtf()), Math.max(1, buf.readVarInt()));
					}
					return new StartEnchantRerollC2SPayload(map);
				}

				@Override
				public void encode(FriendlyByteBuf buf, StartEnchantRerollC2SPayload payload) {
					buf.writeVarInt(payload.enchantments().size());
					for (Map.Entry<Identifier, Integer> entry : payload.enchantments().entrySet()) {
						buf.writeUtf(entry.getKey().toString());
						buf.writeVarInt(Math.max(1, entry.getValue()));
					}
				}
			};

	@Override
	public Type<StartEnchantRerollC2SPayload> type() {
		return TYPE;
	}

	public static void handle(StartEnchantRerollC2SPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}
			if (player.containerMenu instanceof AdvancedEnchantmentMenuAccess access) {
				access.ixnenex$runTargetedReroll(player, payload.enchantments());
			}
		});
	}
}
