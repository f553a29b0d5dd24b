/*
 * Carries a flag and a map from item id to count from server to client through a hand-written
 * codec. The wire layout is a boolean, then a VarInt entry count, then a VarInt id and a VarInt
 * count for each entry. The decoder drops entries with a negative id or a count of zero or less,
 * so the client's map can be smaller than the size that was sent.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CategoryChestContentsS2CPayload(boolean advancedCraftingEnabled, Int2IntMap itemIdToCount) implements CustomPacketPayload {
    public static final Type<CategoryChestContentsS2CPayload> TYPE =
        new Type<>(ModPackets.CATEGORY_CHEST_CONTENTS_S2C);

    public static final StreamCodec<RegistryFriendlyByteBuf, CategoryChestContentsS2CPayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override
            public CategoryChestContentsS2CPayload decode(final RegistryFriendlyByteBuf buf) {
                final boolean advancedCraftingEnabled = buf.readBoolean();
                final int size = buf.readVarInt();
                // Capacity is capped by the bytes left in the buffer, since each entry takes at
                // least two bytes. For example, a size of 1,000,000 with 10 readable bytes starts
                // the map at capacity 10. A negative size gives capacity 0, and the loop then does
                // not run.
                final Int2IntOpenHashMap map = new Int2IntOpenHashMap(Math.max(0, Math.min(size, buf.readableBytes())));
                for (int i = 0; i < size; i++) {
                    final int itemId = buf.readVarInt();
                    final int count = buf.readVarInt();
                    // Skipped entries still consume their bytes, which keeps the reader aligned on
                    // the next entry. A repeated id keeps its later count.
                    if (itemId >= 0 && count > 0) {
                        map.put(itemId, count);
                    }
                }
                return new CategoryChestContentsS2CPayload(advancedCraftingEnabled, map);
            }

            @Override
            public void encode(final RegistryFriendlyByteBuf buf, final CategoryChestContentsS2CPayload payload) {
                buf.writeBoolean(payload.advancedCraftingEnabled());
                final Int2IntMap map = payload.itemIdToCount();
                // The encoder writes the full map without filtering, so the decoder alone drops
                // invalid entries.
                buf.writeVarInt(map.size());
                for (final Int2IntMap.Entry entry : map.int2IntEntrySet()) {
                    buf.writeVarInt(entry.getIntKey());
                    buf.writeVarInt(entry.getIntValue());
                }
            }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
