/*
 * Lets the player toggle the auto-sorter lock on a hovered slot of their own inventory from any
 * container screen, using a rebindable key. Two paths lead to trySendToggle:
 * trySendToggleForKeyPress handles a key event passed in by a screen, and a start-of-tick handler
 * drains queued presses of the same binding while a container screen is open. trySendToggle checks
 * the hovered slot, shows local feedback predicting the new state, and sends the slot index to the
 * server in a toggle payload.
 */
package com.ixnenex.fabric.client.features.autosorter;

import com.ixnenex.fabric.client.IxneNexKeyCategories;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;
import com.ixnenex.fabric.mixin.accessor.HandledScreenAccessor;
import com.ixnenex.fabric.network.payload.ToggleAutoSorterLockC2SPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

/** Sends {@link com.ixnenex.fabric.network.payload.ToggleAutoSorterLockC2SPayload} for player inventory slots. */
public final class AutoSorterLockClientInput {
        /**
         * Rebindable; L is only the default key.
         */
        private static final KeyMapping TOGGLE_LOCK_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ixnenex.auto_sorter_toggle_lock",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_L,
                IxneNexKeyCategories.ADONERS_TWEAKS
        ));

    private AutoSorterLockClientInput() {}

    /**
     * Returns true only if the key matches the binding and a toggle was sent, so the caller can
     * treat the press as handled.
     */
    public static boolean trySendToggleForKeyPress(AbstractContainerScreen<?> screen, KeyEvent keyEvent) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return false;
        }

        // matches compares against the current binding, so a rebound key works the same as L.
        if (!TOGGLE_LOCK_KEY.matches(keyEvent)) {
            return false;
        }

        return trySendToggle(mc, screen);
    }

    public static void register() {
        // Call once during client setup; the handler runs at the start of every client tick.
        ClientTickEvents.START_CLIENT_TICK.register(AutoSorterLockClientInput::onClientTick);
    }

    private static void onClientTick(Minecraft client) {
        if (client == null || client.player == null) {
            return;
        }

        if (!(client.screen instanceof AbstractContainerScreen<?> handled)) {
            return;
        }

        // consumeClick yields once per queued press, so two presses in one tick send two toggles.
        while (TOGGLE_LOCK_KEY.consumeClick()) {
            trySendToggle(client, handled);
        }
    }

    private static boolean trySendToggle(Minecraft client, AbstractContainerScreen<?> explicitScreen) {
        if (client == null || client.player == null) {
            return false;
        }

        // The hovered slot is read through an accessor on the screen; null means the cursor is
        // over no slot.
        Slot hoveredSlot = ((HandledScreenAccessor) explicitScreen).ixnenex$getHoveredSlot();
        if (hoveredSlot == null) {
            return false;
        }

        // Identity check: only slots backed by the player's own Inventory qualify, so chest or
        // other container slots are ignored.
        if (hoveredSlot.container != client.player.getInventory()) {
            return false;
        }

        int slotIndex = hoveredSlot.getContainerSlot();
        // Indices below 0 or at or above INVENTORY_SIZE are rejected, so only the main inventory
        // range can be toggled.
        if (slotIndex < 0 || slotIndex >= Inventory.INVENTORY_SIZE) {
            return false;
        }

        if (!hoveredSlot.hasItem()) {
            return false;
        }

        // The message uses the client's copy of the stack, read before the packet goes out, so it
        // shows the predicted state rather than a confirmed one.
        boolean willLock = !AutoSorterLocking.isLocked(hoveredSlot.getItem());
        AutoSorterLockClientFeedback.notifyLockToggled(client.player, hoveredSlot.getItem(), willLock);
        ClientPlayNetworking.send(new ToggleAutoSorterLockC2SPayload(slotIndex));
        return true;
    }
}
