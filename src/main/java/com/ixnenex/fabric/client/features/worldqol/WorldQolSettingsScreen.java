/*
 * Shows a centred panel of four on/off toggles and a close button for world QoL settings, without
 * pausing the game. The constructor and applySettings take the four flags from outside; each
 * toggle flips its local flag, sends all four flags in one payload, then relabels the buttons, so
 * labels show the local value whatever the server does with it. init lays out the widgets from the
 * panel geometry helpers, and labels can only be set once init has created the buttons.
 */
package com.ixnenex.fabric.client.features.worldqol;

import com.ixnenex.fabric.network.payload.SetWorldQolSettingsC2SPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class WorldQolSettingsScreen extends Screen {
	private static final int PANEL_WIDTH = 220;
	private static final int PANEL_HEIGHT = 152;
	private static final int BUTTON_WIDTH = 180;
	private static final int BUTTON_HEIGHT = 20;
	private static final int BUTTON_GAP = 4;
	private static final int BUTTON_COUNT = 5;
	private static final int TITLE_OFFSET_Y = 8;

	private boolean autoTreeCuttingEnabled;
	private boolean boneMealPlusEnabled;
	private boolean blockExpEnabled;
	private boolean villagerTradeRefreshEnabled;
	private Button autoTreeCuttingButton;
	private Button boneMealPlusButton;
	private Button blockExpButton;
	private Button villagerTradeRefreshButton;

	public WorldQolSettingsScreen(boolean autoTreeCuttingEnabled, boolean boneMealPlusEnabled, boolean blockExpEnabled, boolean villagerTradeRefreshEnabled) {
		super(Component.translatable("gui.ixnenex.world_qol.title"));
		this.autoTreeCuttingEnabled = autoTreeCuttingEnabled;
		this.boneMealPlusEnabled = boneMealPlusEnabled;
		this.blockExpEnabled = blockExpEnabled;
		this.villagerTradeRefreshEnabled = villagerTradeRefreshEnabled;
	}

	/**
	 * Replaces all four flags, e.g. when newer values arrive while the screen is open; only
	 * buttons that already exist are relabelled, so calling this before init just stores the
	 * values.
	 */
	public void applySettings(boolean autoTreeCuttingEnabled, boolean boneMealPlusEnabled, boolean blockExpEnabled, boolean villagerTradeRefreshEnabled) {
		this.autoTreeCuttingEnabled = autoTreeCuttingEnabled;
		this.boneMealPlusEnabled = boneMealPlusEnabled;
		this.blockExpEnabled = blockExpEnabled;
		this.villagerTradeRefreshEnabled = villagerTradeRefreshEnabled;
		updateButtonLabels();
	}

	@Override
	protected void init() {
		int left = panelLeft();
		int top = panelTop();
		// With buttons 180 wide in a 220-wide panel this indents them by 20, centring them
		// horizontally.
		int buttonLeft = left + (PANEL_WIDTH - BUTTON_WIDTH) / 2;
		int firstButtonTop = firstButtonTop(top);

		// The title sits 8 below the panel top and is 9 tall, ending at top+17, just above the
		// first button at top+18.
		addRenderableWidget(new StringWidget(left, top + TITLE_OFFSET_Y, PANEL_WIDTH, 9, this.title, this.font));

		// Each action reads and writes this screen's fields, so when init runs again the fresh
		// buttons stay bound to the same flags.
		autoTreeCuttingButton = addRenderableWidget(Button
			.builder(Component.empty(), ignored -> {
				autoTreeCuttingEnabled = !autoTreeCuttingEnabled;
				sendSettings();
				updateButtonLabels();
			})
			.bounds(buttonLeft, firstButtonTop, BUTTON_WIDTH, BUTTON_HEIGHT)
			.build());

		boneMealPlusButton = addRenderableWidget(Button
			.builder(Component.empty(), ignored -> {
				boneMealPlusEnabled = !boneMealPlusEnabled;
				sendSettings();
				updateButtonLabels();
			})
			.bounds(buttonLeft, firstButtonTop + BUTTON_HEIGHT + BUTTON_GAP, BUTTON_WIDTH, BUTTON_HEIGHT)
			.build());

		blockExpButton = addRenderableWidget(Button
			.builder(Component.empty(), ignored -> {
				blockExpEnabled = !blockExpEnabled;
				sendSettings();
				updateButtonLabels();
			})
			.bounds(buttonLeft, firstButtonTop + (BUTTON_HEIGHT + BUTTON_GAP) * 2, BUTTON_WIDTH, BUTTON_HEIGHT)
			.build());

		villagerTradeRefreshButton = addRenderableWidget(Button
			.builder(Component.empty(), ignored -> {
				villagerTradeRefreshEnabled = !villagerTradeRefreshEnabled;
				sendSettings();
				updateButtonLabels();
			})
			.bounds(buttonLeft, firstButtonTop + (BUTTON_HEIGHT + BUTTON_GAP) * 3, BUTTON_WIDTH, BUTTON_HEIGHT)
			.build());

		addRenderableWidget(Button
			.builder(Component.translatable("gui.ixnenex.world_qol.close"), ignored -> onClose())
			.bounds(buttonLeft, firstButtonTop + (BUTTON_HEIGHT + BUTTON_GAP) * 4, BUTTON_WIDTH, BUTTON_HEIGHT)
			.build());

		// The buttons were built with empty messages, so this gives them their first labels.
		updateButtonLabels();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// Background first, then a 1-pixel frame and the panel fill, then the widgets via super,
		// so the widgets draw on top of the panel.
		this.extractTransparentBackground(guiGraphics);
		int left = panelLeft();
		int top = panelTop();
		guiGraphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xC0101010);
		guiGraphics.fill(left + 1, top + 1, left + PANEL_WIDTH - 1, top + PANEL_HEIGHT - 1, 0xE0282828);
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while the panel is open.
		return false;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Key mappings get no clicks while a screen is open, so the settings key closes it here.
		if (WorldQolSettingsClientInput.OPEN_WORLD_QOL_SETTINGS_KEY.matches(event)) {
			onClose();
			return true;
		}
		return super.keyPressed(event);
	}

	private void sendSettings() {
		// Always sends the full set of four flags, not just the one that changed.
		ClientPlayNetworking.send(new SetWorldQolSettingsC2SPayload(autoTreeCuttingEnabled, boneMealPlusEnabled, blockExpEnabled, villagerTradeRefreshEnabled));
	}

	private void updateButtonLabels() {
		if (autoTreeCuttingButton != null) {
			autoTreeCuttingButton.setMessage(settingLabel("gui.ixnenex.world_qol.auto_tree_cutting", autoTreeCuttingEnabled));
		}
		if (boneMealPlusButton != null) {
			boneMealPlusButton.setMessage(settingLabel("gui.ixnenex.world_qol.bone_meal_plus", boneMealPlusEnabled));
		}
		if (blockExpButton != null) {
			blockExpButton.setMessage(settingLabel("gui.ixnenex.world_qol.block_exp", blockExpEnabled));
		}
		if (villagerTradeRefreshButton != null) {
			villagerTradeRefreshButton.setMessage(settingLabel("gui.ixnenex.world_qol.villager_trade_refresh", villagerTradeRefreshEnabled));
		}
	}

	/**
	 * E.g. a 480-wide screen gives (480 - 220) / 2 = 130; integer division rounds an odd remainder
	 * down.
	 */
	private int panelLeft() {
		return (width - PANEL_WIDTH) / 2;
	}

	private int panelTop() {
		return (height - PANEL_HEIGHT) / 2;
	}

	private int firstButtonTop(int panelTop) {
		// 5 buttons of 20 plus 4 gaps of 4 give 116, so the stack starts (152 - 116) / 2 = 18
		// below the panel top and ends 18 above its bottom.
		int buttonStackHeight = BUTTON_HEIGHT * BUTTON_COUNT + BUTTON_GAP * (BUTTON_COUNT - 1);
		return panelTop + (PANEL_HEIGHT - buttonStackHeight) / 2;
	}

	private static Component settingLabel(String key, boolean enabled) {
		// Builds the label from an entry template filled with the setting's translated name and a
		// translated on or off word.
		return Component.translatable("gui.ixnenex.world_qol.entry", Component.translatable(key), Component.translatable(enabled ? "common.ixnenex.on" : "common.ixnenex.off"));
	}
}
