/*
 * Empty client-to-server signal. The unit codec writes no bytes and decodes to one shared
 * instance, so only the channel identifies the request.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ResetVillagerTradesC2SPayload() implements CustomPacketPayload {
    public static final Type<ResetVillagerTradesC2SPayload> TYPE =
        new Type<>(ModPackets.RESET_VILLAGER_TRADES_C2S);

    /**
     * The unit codec encodes any instance, since component-less records are all equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ResetVillagerTradesC2SPayload> STREAM_CODEC =
        StreamCodec.unit(new ResetVillagerTradesC2SPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
