/*
 * Empty client-to-server signal with no fields. StreamCodec.unit writes no bytes and decodes to
 * one shared instance, so the packet's channel alone carries its meaning.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record OpenWorldQolSettingsC2SPayload() implements CustomPacketPayload {
    public static final Type<OpenWorldQolSettingsC2SPayload> TYPE =
        new Type<>(ModPackets.OPEN_WORLD_QOL_SETTINGS_C2S);

    /**
     * The unit codec refuses to encode a value not equal to its own. Every instance passes,
     * because records without components are all equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenWorldQolSettingsC2SPayload> STREAM_CODEC =
        StreamCodec.unit(new OpenWorldQolSettingsC2SPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
