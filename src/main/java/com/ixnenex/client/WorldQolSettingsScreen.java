/*
 * A non-pausing panel with four on/off toggles and a close button for world gameplay settings. The
 * starting values come through the constructor. Each toggle flips its local flag, sends all four
 * flags to the server in one payload, then relabels the buttons. applySettings lets later values
 * replace the flags and labels while the screen is open. The settings key closes the screen from
 * keyPressed.
 */
package com.ixnenex.client;

import com.ixnenex.network.SetWorldQolSettingsC2SPayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class WorldQolSettingsScreen extends Screen {
    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 152;
    private static final int BUTTON_WIDTH = 180;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 4;
    /**
     * Must equal the number of buttons built in init (four toggles plus close), or the vertical
     * centering in firstButtonTop drifts.
     */
    private static final int BUTTON_COUNT = 5;
    private static final int TITLE_OFFSET_Y = 8;

    /**
     * Local copy of the settings; every toggle sends all four, so a stale value here is sent along
     * with the changed one.
     */
    private boolean autoTreeCuttingEnabled;
    private boolean boneMealPlusEnabled;
    private boolean blockExpEnabled;
    private boolean villagerTradeRefreshEnabled;

    /**
     * Null until init runs, which is why updateButtonLabels checks each one before use.
     */
    private Button autoTreeCuttingButton;
    private Button boneMealPlusButton;
    private Button blockExpButton;
    private Button villagerTradeRefreshButton;

    public WorldQolSettingsScreen(
        boolean autoTreeCuttingEnabled,
        boolean boneMealPlusEnabled,
        boolean blockExpEnabled,
        boolean villagerTradeRefreshEnabled
    ) {
        super(Component.translatable("gui.ixnenex.world_qol.title"));
        this.autoTreeCuttingEnabled = autoTreeCuttingEnabled;
        this.boneMealPlusEnabled = boneMealPlusEnabled;
        this.blockExpEnabled = blockExpEnabled;
        this.villagerTradeRefreshEnabled = villagerTradeRefreshEnabled;
    }

    /**
     * May be called before init; the null checks then skip the buttons, and init labels them later
     * from these flags.
     */
    public void applySettings(
        boolean autoTreeCuttingEnabled,
        boolean boneMealPlusEnabled,
        boolean blockExpEnabled,
        boolean villagerTradeRefreshEnabled
    ) {
        this.autoTreeCuttingEnabled = autoTreeCuttingEnabled;
        this.boneMealPlusEnabled = boneMealPlusEnabled;
        this.blockExpEnabled = blockExpEnabled;
        this.villagerTradeRefreshEnabled = villagerTradeRefreshEnabled;
        updateButtonLabels();
    }

    @Override
    protected void init() {
        // Example for a 427x240 screen: left = (427-220)/2 = 103, top = (240-152)/2 = 44, and
        // buttonLeft = 123 leaves a 20-pixel margin on each side of the 180-wide buttons.
        int left = panelLeft();
        int top = panelTop();
        int buttonLeft = left + 20;
        int firstButtonTop = firstButtonTop(top);

        // The title spans the panel width 8 pixels below its top, so in the example it sits at y
        // 52 to 61, just above the first button at 62.
        addRenderableWidget(new StringWidget(left, top + TITLE_OFFSET_Y, PANEL_WIDTH, 9, title, font));

        // The flag flips before the send, so the payload carries the new value; the label is
        // updated afterwards. Button y positions in the example are 62, 86, 110, 134 and 158.
        autoTreeCuttingButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            autoTreeCuttingEnabled = !autoTreeCuttingEnabled;
            sendSettings();
            updateButtonLabels();
        }).bounds(buttonLeft, firstButtonTop, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        boneMealPlusButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            boneMealPlusEnabled = !boneMealPlusEnabled;
            sendSettings();
            updateButtonLabels();
        }).bounds(buttonLeft, firstButtonTop + BUTTON_HEIGHT + BUTTON_GAP, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        blockExpButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            blockExpEnabled = !blockExpEnabled;
            sendSettings();
            updateButtonLabels();
        }).bounds(buttonLeft, firstButtonTop + (BUTTON_HEIGHT + BUTTON_GAP) * 2, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        villagerTradeRefreshButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            villagerTradeRefreshEnabled = !villagerTradeRefreshEnabled;
            sendSettings();
            updateButtonLabels();
        }).bounds(buttonLeft, firstButtonTop + (BUTTON_HEIGHT + BUTTON_GAP) * 3, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.ixnenex.world_qol.close"), button -> onClose())
            .bounds(buttonLeft, firstButtonTop + (BUTTON_HEIGHT + BUTTON_GAP) * 4, BUTTON_WIDTH, BUTTON_HEIGHT)
            .build());

        // Buttons are built with empty text, so labels are filled in here once all four toggle
        // buttons exist.
        updateButtonLabels();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background first, then the outer panel fill and a second fill inset by 1
        // pixel, and then the widgets via super so they appear on top.
        extractTransparentBackground(guiGraphics);

        int left = panelLeft();
        int top = panelTop();
        guiGraphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xC0101010);
        guiGraphics.fill(left + 1, top + 1, left + PANEL_WIDTH - 1, top + PANEL_HEIGHT - 1, 0xE0282828);

        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the panel is open.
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

    /**
     * Always sends all four flags, not just the one that changed.
     */
    private void sendSettings() {
        ClientPacketDistributor.sendToServer(new SetWorldQolSettingsC2SPayload(
            autoTreeCuttingEnabled,
            boneMealPlusEnabled,
            blockExpEnabled,
            villagerTradeRefreshEnabled
        ));
    }

    private void updateButtonLabels() {
        if (autoTreeCuttingButton != null) {
            autoTreeCuttingButton.setMessage(settingLabel(
                "gui.ixnenex.world_qol.auto_tree_cutting",
                autoTreeCuttingEnabled
            ));
        }
        if (boneMealPlusButton != null) {
            boneMealPlusButton.setMessage(settingLabel(
                "gui.ixnenex.world_qol.bone_meal_plus",
                boneMealPlusEnabled
            ));
        }
        if (blockExpButton != null) {
            blockExpButton.setMessage(settingLabel(
                "gui.ixnenex.world_qol.block_exp",
                blockExpEnabled
            ));
        }
        if (villagerTradeRefreshButton != null) {
            villagerTradeRefreshButton.setMessage(settingLabel(
                "gui.ixnenex.world_qol.villager_trade_refresh",
                villagerTradeRefreshEnabled
            ));
        }
    }

    private int panelLeft() {
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        return (height - PANEL_HEIGHT) / 2;
    }

    private int firstButtonTop(int panelTop) {
        // Example: 20*5 + 4*4 = 116 pixels of stack, so the first button starts (152-116)/2 = 18
        // pixels below the panel top.
        int buttonStackHeight = (BUTTON_HEIGHT * BUTTON_COUNT) + (BUTTON_GAP * (BUTTON_COUNT - 1));
        return panelTop + (PANEL_HEIGHT - buttonStackHeight) / 2;
    }

    /**
     * Fills the shared entry format with the translated setting name and the translated on or off
     * text.
     */
    private static Component settingLabel(String key, boolean enabled) {
        return Component.translatable(
            "gui.ixnenex.world_qol.entry",
            Component.translatable(key),
            Component.translatable(enabled ? "common.ixnenex.on" : "common.ixnenex.off")
        );
    }
}
