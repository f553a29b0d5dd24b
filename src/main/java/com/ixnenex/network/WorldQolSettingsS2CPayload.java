/*
 * Tells the client whether the player may edit world settings and gives the four current toggles,
 * as five booleans written and read in the same order. On the client thread the handler does one
 * of three things. It rejects with an overlay message and closes an open settings screen, updates
 * an open WorldQolSettingsScreen in place, or opens a new one with the values. Both the open
 * request and a settings change end here, so one handler serves first display and refresh.
 */
package com.ixnenex.network;

import com.ixnenex.client.WorldQolSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WorldQolSettingsS2CPayload(
		boolean allowed,
		boolean autoTreeCuttingEnabled,
		boolean boneMealPlusEnabled,
		boolean blockExpEnabled,
		boolean villagerTradeRefreshEnabled
) implements CustomPacketPayload {
	public static final Type<WorldQolSettingsS2CPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "world_qol_settings_s2c")
	);

	public static final StreamCodec<FriendlyByteBuf, WorldQolSettingsS2CPayload> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public WorldQolSettingsS2CPayload decode(FriendlyByteBuf buf) {
					return new WorldQolSettingsS2CPayload(
							buf.readBoolean(),
							buf.readBoolean(),
							buf.readBoolean(),
							buf.readBoolean(),
							buf.readBoolean()
					);
				}

				@Override
				public void encode(FriendlyByteBuf buf, WorldQolSettingsS2CPayload payload) {
					buf.writeBoolean(payload.allowed);
					buf.writeBoolean(payload.autoTreeCuttingEnabled);
					buf.writeBoolean(payload.boneMealPlusEnabled);
					buf.writeBoolean(payload.blockExpEnabled);
					buf.writeBoolean(payload.villagerTradeRefreshEnabled);
				}
			};

	@Override
	public Type<WorldQolSettingsS2CPayload> type() {
		return TYPE;
	}

	public static void handle(WorldQolSettingsS2CPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			Minecraft mc = Minecraft.getInstance();
			if (mc == null) {
				return;
			}
			// A refusal ignores the four toggle values, and the screen is closed only when it is
			// the settings screen, so other screens stay open.
			if (!payload.allowed()) {
				if (mc.gui != null) {
					mc.gui.hud.setOverlayMessage(Component.translatable("message.ixnenex.world_qol.owner_only"), true);
				}
				if (mc.gui.screen() instanceof WorldQolSettingsScreen) {
					mc.setScreenAndShow(null);
				}
				return;
			}
			Screen currentScreen = mc.gui.screen();
			// An existing settings screen gets the new values in place instead of being replaced
			// by a new instance.
			if (currentScreen instanceof WorldQolSettingsScreen screen) {
				screen.applySettings(
						payload.autoTreeCuttingEnabled(),
						payload.boneMealPlusEnabled(),
						payload.blockExpEnabled(),
						payload.villagerTradeRefreshEnabled()
				);
			} else {
				mc.setScreenAndShow(new WorldQolSettingsScreen(
						payload.autoTreeCuttingEnabled(),
						payload.boneMealPlusEnabled(),
						payload.blockExpEnabled(),
						payload.villagerTradeRefreshEnabled()
				));
			}
		});
	}
}
