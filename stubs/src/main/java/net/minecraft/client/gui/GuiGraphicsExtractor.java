// Stand-in for Minecraft 26.1 net.minecraft.client.gui.GuiGraphicsExtractor: keeps every draw call it is given, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<Call> calls = new ArrayList<>();
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** A filled rectangle from (x1, y1) to (x2, y2), ARGB colour. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record("fillGradient", x1, y1, x2, y2, colorFrom, colorTo);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        record("text", text == null ? "" : text.getString(), x, y, color, dropShadow);
    }

    public void text(Font font, String text, int x, int y, int color) {
        record("text", text == null ? "" : text, x, y, color, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        String s = text == null ? "" : text.getString();
        record("text", s, centerX - font.width(s) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record("item", stack.copy(), x, y);
        }
    }

    /** The count and damage bar drawn over an item in a slot; item decorations join here. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (stack.getCount() != 1) {
            record("text", String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFFFF, true);
        }
        record("itemDecorations", stack.copy(), x, y);
    }

    private void record(String method, Object... args) {
        calls.add(new Call(method, List.of(args)));
    }

    /** Every call made so far, in order. */
    public List<Call> calls() {
        return Collections.unmodifiableList(calls);
    }

    /** The calls of one method, in order. */
    public List<Call> calls(String method) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls) {
            if (call.method().equals(method)) {
                result.add(call);
            }
        }
        return result;
    }

    /** One recorded draw call: the method name and its arguments (texts as strings). */
    public record Call(String method, List<Object> args) {
    }
}
