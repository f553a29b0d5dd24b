/*
 * Registers the mod's custom payloads with NeoForge's payload registrar, pairing each type id with
 * its stream codec and handler. Six payloads travel from client to server and three from server to
 * client, all under protocol version "1".
 */
package com.ixnenex.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworking {
	private ModNetworking() {}

	public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
		// The version string is compared between client and server during negotiation, so change
		// it whenever a payload's wire format changes.
		PayloadRegistrar registrar = event.registrar("1");
		registrar.playToServer(
				OpenWorldQolSettingsC2SPayload.TYPE,
				OpenWorldQolSettingsC2SPayload.STREAM_CODEC,
				OpenWorldQolSettingsC2SPayload::handle
		);
		registrar.playToServer(
				SetWorldQolSettingsC2SPayload.TYPE,
				SetWorldQolSettingsC2SPayload.STREAM_CODEC,
				SetWorldQolSettingsC2SPayload::handle
		);
		registrar.playToServer(
				SwordWaveC2SPayload.TYPE,
				SwordWaveC2SPayload.STREAM_CODEC,
				SwordWaveC2SPayload::handle
		);
		registrar.playToServer(
				ResetVillagerTradesC2SPayload.TYPE,
				ResetVillagerTradesC2SPayload.STREAM_CODEC,
				ResetVillagerTradesC2SPayload::handle
		);
		registrar.playToServer(
				StartEnchantRerollC2SPayload.TYPE,
				StartEnchantRerollC2SPayload.STREAM_CODEC,
				StartEnchantRerollC2SPayload::handle
		);
		registrar.playToServer(
				ToggleAutoSorterLockC2SPayload.TYPE,
				ToggleAutoSorterLockC2SPayload.STREAM_CODEC,
				ToggleAutoSorterLockC2SPayload::handle
		);

		// Client-bound payloads, whose handlers run on the receiving client.
		registrar.playToClient(
				MetalDetectorLookS2CPayload.TYPE,
				MetalDetectorLookS2CPayload.STREAM_CODEC,
				MetalDetectorLookS2CPayload::handle
		);
		registrar.playToClient(
				CategoryChestContentsS2CPayload.TYPE,
				CategoryChestContentsS2CPayload.STREAM_CODEC,
				CategoryChestContentsS2CPayload::handle
		);
		registrar.playToClient(
				WorldQolSettingsS2CPayload.TYPE,
				WorldQolSettingsS2CPayload.STREAM_CODEC,
				WorldQolSettingsS2CPayload::handle
		);
	}
}
