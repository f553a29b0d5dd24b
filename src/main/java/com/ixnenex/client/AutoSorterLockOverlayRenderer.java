package com.ixnenex.client;

import com.ixnenex.item.AutoSorterLocking;

import net.minecraft.world.item.ItemStack;

public final class AutoSorterLockOverlayRenderer {
    private static final int OUTLINE_COLOR = 0xF0201810;
    private static final int BODY_COLOR = 0xF0D5A035;
    private static final int SHACKLE_COLOR = 0xF0F1DEA0;

    private AutoSorterLockOverlayRenderer() {
    }

    /**
     * Draws only on locked stacks. The drawing object's type is not fixed, so calls go through
     * reflection.
     */
    public static void render(Object guiGraphics, ItemStack stack, int x, int y) {
        if (!AutoSorterLocking.isLocked(stack)) {
            return;
        }

        // The icon spans x+11 to x+16 and y+2 to y+9, which keeps it inside a 16-pixel slot.
        int left = x + 10;
        int top = y + 1;

        // Small padlock icon in the slot's top-right corner.
        fill(guiGraphics, left + 1, top + 3, left + 6, top + 8, OUTLINE_COLOR);
        // Order matters because each fill paints over the last: outline, body, shackle outline,
        // shackle, then the keyhole dot.
        fill(guiGraphics, left + 2, top + 4, left + 5, top + 7, BODY_COLOR);
        fill(guiGraphics, left + 2, top + 1, left + 5, top + 4, OUTLINE_COLOR);
        fill(guiGraphics, left + 3, top + 2, left + 4, top + 4, SHACKLE_COLOR);
        fill(guiGraphics, left + 3, top + 5, left + 4, top + 6, OUTLINE_COLOR);
    }

    // The graphics object is reached reflectively, so it must expose a public fill(int, int, int, int, int).
    private static void fill(Object guiGraphics, int x1, int y1, int x2, int y2, int color) {
        try {
            guiGraphics.getClass()
                    .getMethod("fill", int.class, int.class, int.class, int.class, int.class)
                    .invoke(guiGraphics, x1, y1, x2, y2, color);
        } catch (ReflectiveOperationException ignored) {
            // Drawing is skipped if no matching fill method exists.
        }
    }
}
