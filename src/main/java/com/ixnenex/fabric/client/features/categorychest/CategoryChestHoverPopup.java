/*
 * Shows a category chest's custom name in the action bar while the player looks at it with no
 * screen open. An end-of-tick handler reads the crosshair target. Three static fields persist
 * between ticks to throttle re-sends and to clear the action bar only when a name was showing: the
 * last block, the last shown name and the player tick it was shown. Looking away, or at a block
 * that is not a named category chest, resets that state.
 */
package com.ixnenex.fabric.client.features.categorychest;

import com.ixnenex.fabric.blockentity.CategoryChestBlockEntity;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class CategoryChestHoverPopup {
    /**
     * Shared by every tick of the handler; these fields are read and written only inside the tick
     * callback.
     */
    private static BlockPos lastPos;
    private static String lastName;
    private static int lastShownTick;

    private CategoryChestHoverPopup() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register((Minecraft client) -> {
            if (client.level == null || client.player == null) return;
            // While a screen is open, the state is left untouched and nothing is cleared.
            if (client.screen != null) {
                return;
            }
            HitResult hit = client.hitResult;
            // Misses and entity hits both take this branch.
            if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
                // Clears only if a chest name was showing, so unrelated action-bar messages are
                // not wiped every tick.
                if (lastName != null) client.gui.setOverlayMessage(Component.empty(), true);
                lastPos = null;
                lastName = null;
                lastShownTick = 0;
                return;
            }
            BlockPos pos = bhr.getBlockPos();
            // Same block within 5 ticks skips the block-entity lookup. Example: shown at tick 100,
            // ticks 101 to 104 return here, and tick 105 runs the checks again.
            if (lastPos != null && lastPos.equals(pos)) {
                if (client.player.tickCount - lastShownTick < 5) {
                    return;
                }
            }
            BlockEntity be = client.level.getBlockEntity(pos);
            if (!(be instanceof CategoryChestBlockEntity chest)) {
                if (lastName != null) client.gui.setOverlayMessage(Component.empty(), true);
                lastPos = pos;
                lastName = null;
                // Resetting lastShownTick to 0 makes both throttles pass on the next tick once
                // tickCount is 5 or more.
                lastShownTick = 0;
                return;
            }
            Component nameComponent = chest.getCustomName();
            String name = nameComponent != null ? nameComponent.getString() : null;
            // Unnamed chests, and names that are blank after getString, show nothing.
            if (nameComponent == null || name == null || name.isBlank()) {
                if (lastName != null) client.gui.setOverlayMessage(Component.empty(), true);
                lastPos = pos;
                lastName = null;
                lastShownTick = 0;
                return;
            }
            // Example: shown at tick 100, tick 105 reaches here and returns, and tick 110 re-sends
            // the name. Moving to another chest with the same name also skips the re-send within
            // that window.
            if (name.equals(lastName) && client.player.tickCount - lastShownTick < 10) {
                lastPos = pos;
                return;
            }
            client.gui.setOverlayMessage(nameComponent, true);
            lastPos = pos;
            lastName = name;
            lastShownTick = client.player.tickCount;
        });
    }
}
