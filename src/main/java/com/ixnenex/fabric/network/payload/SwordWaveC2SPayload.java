/*
 * Client-to-server payload that carries a yaw and a pitch in degrees. Each is written as a 4-byte
 * float, yaw first.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SwordWaveC2SPayload(
    float yawDegrees,
    float pitchDegrees) implements CustomPacketPayload {
    public static final Type<SwordWaveC2SPayload> TYPE =
        new Type<>(ModPackets.SWORD_WAVE_C2S);

    /**
     * The angles pass through unchanged, because nothing here normalizes or bounds them. Any range
     * check is left to the receiving handler.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SwordWaveC2SPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.FLOAT,
            SwordWaveC2SPayload::yawDegrees,
            ByteBufCodecs.FLOAT,
            SwordWaveC2SPayload::pitchDegrees,
            SwordWaveC2SPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
