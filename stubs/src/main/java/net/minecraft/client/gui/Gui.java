// Stand-in for Minecraft 26.1 net.minecraft.client.gui.Gui: the HUD, holding the action-bar message; nothing drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.host.LoaderHooks;

public class Gui {
    private static final int OVERLAY_MESSAGE_TICKS = 60;

    private final Minecraft minecraft;
    /** Adds a line to the chat. */
    public void addChatMessage(Component message) {
        chatMessages.add(message);
    }

    /** The chat lines, oldest first. */
    public List<Component> getChatMessages() {
        return Collections.unmodifiableList(chatMessages);
    }

    /** The NeoForge-called form {@code mc.gui.hud}: the same HUD state. */
    public final Hud hud = new Hud();
    private Component overlayMessage;
    private int overlayMessageTime;
    private boolean animateOverlayMessageColor;
    private final List<Component> chatMessages = new ArrayList<>();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Shows a message in the action bar for 3 seconds. */
    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.overlayMessageTime = OVERLAY_MESSAGE_TICKS;
        this.animateOverlayMessageColor = animateColor;
    }

    /** The action-bar message still shown, or null. */
    public Component getOverlayMessage() {
        return overlayMessageTime > 0 ? overlayMessage : null;
    }

    public boolean isOverlayMessageAnimated() {
        return animateOverlayMessageColor;
    }

    /** The NeoForge-called form {@code mc.gui.screen()}: the open screen. */
    public Screen screen() {
        return minecraft.screen;
    }

    public void tick() {
        if (overlayMessageTime > 0) {
            overlayMessageTime--;
        }
    }

    /** Draws the HUD: the action bar unless hidden, then the loader's HUD elements. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!minecraft.options.hideGui && minecraft.player != null) {
            Component message = getOverlayMessage();
            if (message != null && !message.getString().isEmpty()) {
                graphics.centeredText(minecraft.font, message, graphics.guiWidth() / 2, graphics.guiHeight() - 68, 0xFFFFFFFF);
            }
        }
        LoaderHooks.current().renderHud(graphics, deltaTracker);
    }

    /** The HUD as the NeoForge code reaches it. */
    public final class Hud {
        public void setOverlayMessage(Component message, boolean animateColor) {
            Gui.this.setOverlayMessage(message, animateColor);
        }

        public boolean isHidden() {
            return minecraft.options.hideGui;
        }
    }
}
