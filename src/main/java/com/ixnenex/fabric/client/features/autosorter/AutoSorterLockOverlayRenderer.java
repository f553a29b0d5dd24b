/*
 * Draws a small padlock over a slot's item when the stack is locked for auto-sorting. The icon is
 * built from five filled rectangles. The graphics object is untyped, and each fill is looked up
 * and called by reflection. Drawing therefore works with any context that has a public fill(int,
 * int, int, int, int) method and does nothing otherwise.
 */
package com.ixnenex.fabric.client.features.autosorter;

import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.world.item.ItemStack;

public final class AutoSorterLockOverlayRenderer {
    private static final int OUTLINE_COLOR = 0xF0201810;
    private static final int BODY_COLOR = 0xF0D5A035;
    private static final int SHACKLE_COLOR = 0xF0F1DEA0;

    private AutoSorterLockOverlayRenderer() {}

    public static void render(Object guiGraphics, ItemStack stack, int x, int y) {
        if (!AutoSorterLocking.isLocked(stack)) {
            return;
        }

        // Example: a slot at x=0, y=0 gets rectangles spanning x 11 to 16 and y 2 to 9, the
        // upper-right part of a 16-pixel item square.
        int left = x + 10;
        int top = y + 1;

        // Order matters because each fill paints over the last: the body outline, its inner fill,
        // the shackle outline, the shackle interior, then a keyhole dot.
        fill(guiGraphics, left + 1, top + 3, left + 6, top + 8, OUTLINE_COLOR);
        fill(guiGraphics, left + 2, top + 4, left + 5, top + 7, BODY_COLOR);
        fill(guiGraphics, left + 2, top + 1, left + 5, top + 4, OUTLINE_COLOR);
        fill(guiGraphics, left + 3, top + 2, left + 4, top + 4, SHACKLE_COLOR);
        fill(guiGraphics, left + 3, top + 5, left + 4, top + 6, OUTLINE_COLOR);
    }

    private static void fill(Object guiGraphics, int x1, int y1, int x2, int y2, int color) {
        try {
            // getMethod finds only public methods, and the lookup is repeated on every call.
            guiGraphics.getClass().getMethod("fill", int.class, int.class, int.class, int.class, int.class)
                    .invoke(guiGraphics, x1, y1, x2, y2, color);
        } catch (ReflectiveOperationException ignored) {
            // Safe no-op if draw call cannot be reflected for this runtime signature.
        }
    }
}
