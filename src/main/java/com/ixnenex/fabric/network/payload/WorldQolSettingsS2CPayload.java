/*
 * Server-to-client payload of five booleans: an allowed flag, then the same four feature toggles
 * the client sends in SetWorldQolSettingsC2SPayload, in the same order. Each takes one byte on the
 * wire and is decoded by position into the constructor.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WorldQolSettingsS2CPayload(
    boolean allowed,
    boolean autoTreeCuttingEnabled,
    boolean boneMealPlusEnabled,
    boolean blockExpEnabled,
    boolean villagerTradeRefreshEnabled
) implements CustomPacketPayload {
    public static final Type<WorldQolSettingsS2CPayload> TYPE =
        new Type<>(ModPackets.WORLD_QOL_SETTINGS_S2C);

    /**
     * The five codec and getter pairs follow record-component order. Adding or moving a flag means
     * changing the components and this list together, and keeping SetWorldQolSettingsC2SPayload's
     * order in step.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WorldQolSettingsS2CPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.BOOL,
            WorldQolSettingsS2CPayload::allowed,
            ByteBufCodecs.BOOL,
            WorldQolSettingsS2CPayload::autoTreeCuttingEnabled,
            ByteBufCodecs.BOOL,
            WorldQolSettingsS2CPayload::boneMealPlusEnabled,
            ByteBufCodecs.BOOL,
            WorldQolSettingsS2CPayload::blockExpEnabled,
            ByteBufCodecs.BOOL,
            WorldQolSettingsS2CPayload::villagerTradeRefreshEnabled,
            WorldQolSettingsS2CPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
