/*
 * Client-to-server payload of four feature toggles, each written as a single boolean byte. They
 * are written in record-component order, and the decoder reads them back in that same order.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * These flags match WorldQolSettingsS2CPayload in name and order, minus its leading allowed flag.
 */
public record SetWorldQolSettingsC2SPayload(
    boolean autoTreeCuttingEnabled,
    boolean boneMealPlusEnabled,
    boolean blockExpEnabled,
    boolean villagerTradeRefreshEnabled
) implements CustomPacketPayload {
    public static final Type<SetWorldQolSettingsC2SPayload> TYPE =
        new Type<>(ModPackets.SET_WORLD_QOL_SETTINGS_C2S);

    /**
     * Each BOOL codec is paired with a getter, and the decoded values are passed by position to
     * the constructor. Reordering the components or these pairs breaks the wire format against a
     * peer built with the old order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetWorldQolSettingsC2SPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.BOOL,
            SetWorldQolSettingsC2SPayload::autoTreeCuttingEnabled,
            ByteBufCodecs.BOOL,
            SetWorldQolSettingsC2SPayload::boneMealPlusEnabled,
            ByteBufCodecs.BOOL,
            SetWorldQolSettingsC2SPayload::blockExpEnabled,
            ByteBufCodecs.BOOL,
            SetWorldQolSettingsC2SPayload::villagerTradeRefreshEnabled,
            SetWorldQolSettingsC2SPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
