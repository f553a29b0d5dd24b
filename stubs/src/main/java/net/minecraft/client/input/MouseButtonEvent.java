// Stand-in for Minecraft 26.1 net.minecraft.client.input.MouseButtonEvent: a mouse click at GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return buttonInfo.button();
    }

    public boolean hasShiftDown() {
        return (buttonInfo.modifiers() & KeyEvent.MOD_SHIFT) != 0;
    }
}
