// Stand-in for Minecraft 26.1 net.minecraft.client.KeyboardHandler: key presses a run makes go to the open screen, then to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private int modifiers;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A key event (action 1 press, 2 repeat, 0 release). A screen that handles the press consumes it. */
    public void keyPress(long window, int action, KeyEvent event) {
        this.modifiers = action == InputConstants.RELEASE ? 0 : event.modifiers();
        if (action != InputConstants.RELEASE && minecraft.screen != null && minecraft.screen.keyPressed(event)) {
            return;
        }
        InputConstants.Key key = InputConstants.getKey(event);
        if (action == InputConstants.RELEASE) {
            KeyMapping.set(key, false);
            return;
        }
        KeyMapping.set(key, true);
        if (action == InputConstants.PRESS) {
            KeyMapping.click(key);
        }
    }

    public boolean hasControlDown() {
        return (modifiers & KeyEvent.MOD_CONTROL) != 0;
    }
}
