// Stand-in for Minecraft 26.1 net.minecraft.client.gui.Font: fixed-width metrics, nothing drawn.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** Every glyph is this wide here (the game's default glyphs are 5 px plus 1 px spacing). */
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.length() * GLYPH_WIDTH;
    }

    public int width(Component text) {
        return text == null ? 0 : width(text.getString());
    }
}
