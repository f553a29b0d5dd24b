// Stand-in for Minecraft 26.1 net.minecraft.client.input.KeyEvent: a key press as a record.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int MOD_SHIFT = 1;
    public static final int MOD_CONTROL = 2;

    public boolean hasControlDown() {
        return (modifiers & MOD_CONTROL) != 0;
    }

    public boolean isEscape() {
        return key == 256;
    }
}
