/*
 * Client-to-server payload that carries an ordered map from enchantment identifier to level
 * through a hand-written codec. The wire layout is a VarInt entry count, then for each entry the
 * identifier as a UTF string and the level as a VarInt. Both encoder and decoder raise levels
 * below 1 to 1. The decoder keeps the sender's entry order by filling a LinkedHashMap.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record StartEnchantRerollC2SPayload(Map<Identifier, Integer> enchantments) implements CustomPacketPayload {
    public static final Type<StartEnchantRerollC2SPayload> TYPE =
        new Type<>(ModPackets.START_ENCHANT_REROLL_C2S);

    public static final StreamCodec<RegistryFriendlyByteBuf, StartEnchantRerollC2SPayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override
            public StartEnchantRerollC2SPayload decode(final RegistryFriendlyByteBuf buf) {
                final int size = buf.readVarInt();
                // Capacity is capped by the remaining bytes, so a bogus count cannot force a large
                // allocation. A negative count gives capacity 0 and an empty map.
                final Map<Identifier, Integer> enchantments = new LinkedHashMap<>(Math.max(0, Math.min(size, buf.readableBytes())));
                for (int index = 0; index < size; index++) {
                    // Identifier.parse throws on a malformed string, which fails decoding of the
                    // whole packet. A repeated identifier keeps its later level.
                    final Identifier enchantmentId = Identifier.parse(buf.readUtf());
                    // Levels of zero or less become 1; for example, a level of -3 decodes as 1.
                    final int level = Math.max(1, buf.readVarInt());
                    enchantments.put(enchantmentId, level);
                }
                return new StartEnchantRerollC2SPayload(enchantments);
            }

            @Override
            public void encode(final RegistryFriendlyByteBuf buf, final StartEnchantRerollC2SPayload payload) {
                buf.writeVarInt(payload.enchantments().size());
                for (final Map.Entry<Identifier, Integer> entry : payload.enchantments().entrySet()) {
                    buf.writeUtf(entry.getKey().toString());
                    buf.writeVarInt(Math.max(1, entry.getValue()));
                }
            }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
