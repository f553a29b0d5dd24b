// Stand-in for Minecraft 26.1 net.minecraft.client.MouseHandler: mouse state a run sets; presses reach the loader, the screen or the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import standin.host.LoaderHooks;

public class MouseHandler {
    private final Minecraft minecraft;
    private final boolean[] buttonDown = new boolean[8];
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * A button event (action 1 press, 0 release): the loader sees it first and may cancel it; then an
     * open screen gets the click, or else the key mappings bound to the button are set and clicked.
     */
    public void onButton(long window, MouseButtonInfo buttonInfo, int action) {
        int button = buttonInfo.button();
        boolean pressed = action == InputConstants.PRESS;
        if (button >= 0 && button < buttonDown.length) {
            buttonDown[button] = pressed;
        }
        if (LoaderHooks.current().mouseButtonPre(button, action, buttonInfo.modifiers())) {
            return;
        }
        if (minecraft.screen != null) {
            if (pressed) {
                minecraft.screen.mouseClicked(new MouseButtonEvent(guiX(), guiY(), buttonInfo), false);
            }
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(key, pressed);
        if (pressed) {
            KeyMapping.click(key);
        }
    }

    /** Moves the cursor to window pixel coordinates. */
    public void onMove(long window, double x, double y) {
        this.xpos = x;
        this.ypos = y;
        if (minecraft.screen != null) {
            minecraft.screen.mouseMoved(guiX(), guiY());
        }
    }

    private double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getWidth();
    }

    private double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getHeight();
    }

    public boolean isLeftPressed() {
        return buttonDown[InputConstants.MOUSE_BUTTON_LEFT];
    }

    public boolean isRightPressed() {
        return buttonDown[InputConstants.MOUSE_BUTTON_RIGHT];
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }
}
