/*
 * Client-to-server payload that names one slot by index, written as a fixed 4-byte int rather than
 * a VarInt.
 */
package com.ixnenex.fabric.network.payload;

import com.ixnenex.fabric.network.ModPackets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ToggleAutoSorterLockC2SPayload(int slotIndex) implements CustomPacketPayload {
    public static final Type<ToggleAutoSorterLockC2SPayload> TYPE =
        new Type<>(ModPackets.TOGGLE_AUTO_SORTER_LOCK_C2S);

    /**
     * The index is not validated during decoding. Negative or out-of-range values reach the
     * handler exactly as sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleAutoSorterLockC2SPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.INT,
            ToggleAutoSorterLockC2SPayload::slotIndex,
            ToggleAutoSorterLockC2SPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
