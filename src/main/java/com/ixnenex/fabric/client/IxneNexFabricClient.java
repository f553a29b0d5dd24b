/*
 * Client entry point that registers the HUD overlay, input handlers, the category chest hover
 * popup, the metal detector handler and renderers, plus three receivers for server-to-client
 * payloads. Each receiver schedules its work with the client's execute before it touches the
 * player, the open menu or the screen.
 */
package com.ixnenex.fabric.client;

import com.ixnenex.crafting.AdvancedCraftingMenuAccess;
import com.ixnenex.crafting.CategoryChestNearbyContents;
import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.client.features.amulet.PurifyingAmuletHudOverlay;
import com.ixnenex.fabric.client.features.autosorter.AutoSorterLockClientInput;
import com.ixnenex.fabric.client.features.categorychest.CategoryChestHoverPopup;
import com.ixnenex.fabric.client.features.shockwave.SwordWaveClientInput;
import com.ixnenex.fabric.client.features.worldqol.WorldQolSettingsClientInput;
import com.ixnenex.fabric.client.features.worldqol.WorldQolSettingsScreen;
import com.ixnenex.fabric.client.render.CategoryChestRenderer;
import com.ixnenex.fabric.client.render.MetalRadarRenderer;
import com.ixnenex.fabric.client.render.ShockwaveRenderer;
import com.ixnenex.fabric.features.metaldetector.MetalDetectorPriorityHandler;
import com.ixnenex.fabric.network.payload.CategoryChestContentsS2CPayload;
import com.ixnenex.fabric.network.payload.MetalDetectorLookS2CPayload;
import com.ixnenex.fabric.network.payload.WorldQolSettingsS2CPayload;
import com.ixnenex.util.LookAtBlock;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.network.chat.Component;

public final class IxneNexFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		PurifyingAmuletHudOverlay.register();
		AutoSorterLockClientInput.register();
		CategoryChestHoverPopup.register();
		SwordWaveClientInput.register();
		WorldQolSettingsClientInput.register();
		MetalDetectorPriorityHandler.register();
		// Renderers for the two custom entity types, and at 248 the renderer for category chest
		// block entities.
		EntityRendererRegistry.register(IxneNexFabric.METAL_RADAR, MetalRadarRenderer::new);
		EntityRendererRegistry.register(IxneNexFabric.SHOCKWAVE, ShockwaveRenderer::new);
		BlockEntityRenderers.register(IxneNexFabric.CATEGORY_CHEST_BLOCK_ENTITY, CategoryChestRenderer::new);
		// Turns the local player's view toward the block coordinates in the payload, and does
		// nothing while no player exists.
		ClientPlayNetworking.registerGlobalReceiver(MetalDetectorLookS2CPayload.TYPE, (payload, context) ->
				context.client().execute(() -> {
					Minecraft mc = context.client();
					if (mc == null || mc.player == null) {
						return;
					}
					LookAtBlock.turn(mc.player, payload.x(), payload.y(), payload.z());
				})
		);
		ClientPlayNetworking.registerGlobalReceiver(CategoryChestContentsS2CPayload.TYPE, (payload, context) ->
				context.client().execute(() -> {
					Minecraft mc = context.client();
					if (mc == null || mc.player == null) {
						return;
					}
					// The open menu may implement either interface, both or neither. When advanced
					// crafting is disabled, the nearby counts are replaced by an empty map, so
					// counts from an earlier payload do not remain.
					if (mc.player.containerMenu instanceof AdvancedCraftingMenuAccess access) {
						access.ixnenex$setAdvancedCraftingEnabled(payload.advancedCraftingEnabled());
					}
					if (mc.player.containerMenu instanceof CategoryChestNearbyContents nearbyContents) {
						nearbyContents.ixnenex$setNearbyCategoryChestCounts(
								payload.advancedCraftingEnabled() ? payload.itemIdToCount() : new Int2IntOpenHashMap());
					}
					mc.player.getInventory().setChanged();
				})
		);
		ClientPlayNetworking.registerGlobalReceiver(WorldQolSettingsS2CPayload.TYPE, (payload, context) ->
				context.client().execute(() -> {
					Minecraft mc = context.client();
					// A refusal shows a translated owner-only message on the action bar and closes
					// the settings screen if it is open.
					if (!payload.allowed()) {
						if (mc.gui != null) {
							mc.gui.setOverlayMessage(
									Component.translatable("message.ixnenex.world_qol.owner_only"),
									true
							);
						}
						if (mc.screen instanceof WorldQolSettingsScreen) {
							mc.setScreen(null);
						}
						return;
					}
					// An already open settings screen is updated in place; otherwise a new screen
					// opens with the same four flags, in the same order.
					if (mc.screen instanceof WorldQolSettingsScreen screen) {
						screen.applySettings(
								payload.autoTreeCuttingEnabled(),
								payload.boneMealPlusEnabled(),
								payload.blockExpEnabled(),
								payload.villagerTradeRefreshEnabled()
						);
						return;
					}
					mc.setScreen(new WorldQolSettingsScreen(
							payload.autoTreeCuttingEnabled(),
							payload.boneMealPlusEnabled(),
							payload.blockExpEnabled(),
							payload.villagerTradeRefreshEnabled()
					));
				})
		);
	}
}
