/*
 * Turns presses of a rebindable key (default O) into a toggle for the world QoL settings screen,
 * polled at the start of every client tick once register has been called. With no settings screen
 * open it sends an open request to the server rather than building the screen itself; with that
 * screen open it closes it.
 */
package com.ixnenex.fabric.client.features.worldqol;

import com.ixnenex.fabric.client.IxneNexKeyCategories;
import com.ixnenex.fabric.network.payload.OpenWorldQolSettingsC2SPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class WorldQolSettingsClientInput {
	static final KeyMapping OPEN_WORLD_QOL_SETTINGS_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
		"key.ixnenex.open_world_qol_settings",
		InputConstants.Type.KEYSYM,
		GLFW.GLFW_KEY_O,
		IxneNexKeyCategories.ADONERS_TWEAKS
	));

	private WorldQolSettingsClientInput() {}

	public static void register() {
		ClientTickEvents.START_CLIENT_TICK.register(WorldQolSettingsClientInput::onClientTick);
	}

	private static void onClientTick(Minecraft minecraft) {
		if (minecraft == null || minecraft.player == null) {
			return;
		}
		if (minecraft.screen != null && !(minecraft.screen instanceof WorldQolSettingsScreen)) {
			return;
		}
		// Drains every click queued since the last tick, so several quick presses each act in
		// turn.
		while (OPEN_WORLD_QOL_SETTINGS_KEY.consumeClick()) {
			if (minecraft.screen instanceof WorldQolSettingsScreen screen) {
				screen.onClose();
			} else {
				ClientPlayNetworking.send(new OpenWorldQolSettingsC2SPayload());
			}
		}
	}
}
