/*
 * Registers each custom payload's stream codec with Fabric's payload type registry, grouped by
 * direction: three clientbound play payloads and seven serverbound ones. Each call pairs a
 * record's TYPE with its STREAM_CODEC, so Fabric can encode and decode the payload by looking up
 * its type. A payload must be registered before it is sent or a receiver is registered for it.
 * Adding a payload therefore means adding one line in the matching direction group.
 */
package com.ixnenex.fabric.network;

import com.ixnenex.fabric.network.payload.CategoryChestContentsS2CPayload;
import com.ixnenex.fabric.network.payload.MetalDetectorLookS2CPayload;
import com.ixnenex.fabric.network.payload.MetalDetectorUseC2SPayload;
import com.ixnenex.fabric.network.payload.OpenWorldQolSettingsC2SPayload;
import com.ixnenex.fabric.network.payload.ResetVillagerTradesC2SPayload;
import com.ixnenex.fabric.network.payload.SetWorldQolSettingsC2SPayload;
import com.ixnenex.fabric.network.payload.StartEnchantRerollC2SPayload;
import com.ixnenex.fabric.network.payload.SwordWaveC2SPayload;
import com.ixnenex.fabric.network.payload.ToggleAutoSorterLockC2SPayload;
import com.ixnenex.fabric.network.payload.WorldQolSettingsS2CPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class ModPayloads {
    private ModPayloads() {
    }

    /**
     * Should run only once, because Fabric rejects registering the same payload type a second
     * time.
     */
    public static void register() {
        // These three travel from server to client. Registering them in this shared method gives
        // both sides the codec: the server to encode and the client to decode.
        PayloadTypeRegistry.clientboundPlay().register(CategoryChestContentsS2CPayload.TYPE, CategoryChestContentsS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(MetalDetectorLookS2CPayload.TYPE, MetalDetectorLookS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(WorldQolSettingsS2CPayload.TYPE, WorldQolSettingsS2CPayload.STREAM_CODEC);
        // The remaining seven travel from client to server. Their order carries no meaning.
        PayloadTypeRegistry.serverboundPlay().register(MetalDetectorUseC2SPayload.TYPE, MetalDetectorUseC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(OpenWorldQolSettingsC2SPayload.TYPE, OpenWorldQolSettingsC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ResetVillagerTradesC2SPayload.TYPE, ResetVillagerTradesC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetWorldQolSettingsC2SPayload.TYPE, SetWorldQolSettingsC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(StartEnchantRerollC2SPayload.TYPE, StartEnchantRerollC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SwordWaveC2SPayload.TYPE, SwordWaveC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ToggleAutoSorterLockC2SPayload.TYPE, ToggleAutoSorterLockC2SPayload.STREAM_CODEC);
    }
}
