/*
 * Server-to-client payload that carries one block position as three integer coordinates. A
 * composite codec writes them as VarInts in x, y, z order and rebuilds the record through its
 * canonical constructor.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record MetalDetectorLookS2CPayload(int x, int y, int z) implements CustomPacketPayload {
    public static final Type<MetalDetectorLookS2CPayload> TYPE =
        new Type<>(ModPackets.METAL_DETECTOR_LOOK_S2C);

    /**
     * VarInt keeps small coordinates to one or two bytes, but a negative coordinate always takes
     * five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MetalDetectorLookS2CPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            MetalDetectorLookS2CPayload::x,
            ByteBufCodecs.VAR_INT,
            MetalDetectorLookS2CPayload::y,
            ByteBufCodecs.VAR_INT,
            MetalDetectorLookS2CPayload::z,
            MetalDetectorLookS2CPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
