/*
 * Client-to-server payload that names a hand, sent as a single VarInt: 0 for the main hand and 1
 * for the off hand.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;

public record MetalDetectorUseC2SPayload(InteractionHand hand) implements CustomPacketPayload {
    public static final Type<MetalDetectorUseC2SPayload> TYPE =
        new Type<>(ModPackets.METAL_DETECTOR_USE);

    public static final StreamCodec<RegistryFriendlyByteBuf, MetalDetectorUseC2SPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            payload -> payload.hand() == InteractionHand.MAIN_HAND ? 0 : 1,
            handId -> new MetalDetectorUseC2SPayload(handId == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND)
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
