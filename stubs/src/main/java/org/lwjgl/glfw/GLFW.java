// Stand-in for LWJGL's org.lwjgl.glfw.GLFW: there is no native window here, so mouse buttons are the client's MouseHandler state.
package org.lwjgl.glfw;

import net.minecraft.client.Minecraft;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_KEY_L = 76;
    public static final int GLFW_KEY_O = 79;

    private GLFW() {
    }

    public static int glfwGetMouseButton(long window, int button) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean down = button == GLFW_MOUSE_BUTTON_LEFT ? minecraft.mouseHandler.isLeftPressed()
                : button == GLFW_MOUSE_BUTTON_RIGHT && minecraft.mouseHandler.isRightPressed();
        return down ? GLFW_PRESS : GLFW_RELEASE;
    }
}
