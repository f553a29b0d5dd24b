/*
 * Binds a rebindable key, L by default, to toggling the auto-sorter lock on the slot under the
 * cursor in a container screen. trySendToggleForKeyPress checks that the key matches, then hands
 * off to trySendToggle. That method sends a toggle payload carrying the slot index only when the
 * hovered slot is in the player's own inventory, lies within the main inventory range and holds an
 * item. The boolean result tells the caller whether a request was sent.
 */
package com.ixnenex.client;

import com.ixnenex.mixin.accessor.AbstractContainerScreenAccessor;
import com.ixnenex.network.ToggleAutoSorterLockC2SPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class AutoSorterLockClientInput {
    static final KeyMapping.Category KEY_CATEGORY = new KeyMapping.Category(
            Identifier.fromNamespaceAndPath("ixnenex", "adoners_tweaks")
    );

    static final KeyMapping TOGGLE_LOCK_KEY = new KeyMapping(
            "key.ixnenex.auto_sorter_toggle_lock",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_L,
            KEY_CATEGORY
    );

    private AutoSorterLockClientInput() {
    }

    public static boolean trySendToggleForKeyPress(AbstractContainerScreen<?> screen, KeyEvent keyEvent) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return false;
        }

        if (!TOGGLE_LOCK_KEY.isActiveAndMatches(InputConstants.getKey(keyEvent))) {
            return false;
        }

        return trySendToggle(screen);
    }

    private static void trySendToggle() {
        trySendToggle(null);
    }

    /**
     * Uses the given screen, or when it is null the currently shown screen, provided that one is a
     * container screen.
     */
    private static boolean trySendToggle(AbstractContainerScreen<?> explicitScreen) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return false;
        }

        AbstractContainerScreen<?> screen = explicitScreen;
        if (screen == null) {
            if (!(mc.gui.screen() instanceof AbstractContainerScreen<?> currentScreen)) {
                return false;
            }
            screen = currentScreen;
        }

        Slot hoveredSlot = ((AbstractContainerScreenAccessor) screen).ixnenex$getHoveredSlot();
        if (hoveredSlot == null) {
            return false;
        }
        // This is a reference comparison, so slots of an opened container such as a chest are
        // rejected and the sent index always refers to the player's inventory.
        if (hoveredSlot.container != mc.player.getInventory()) {
            return false;
        }

        int slotIndex = hoveredSlot.getContainerSlot();
        // Only indices 0 to Inventory.INVENTORY_SIZE-1 are sent; a negative or larger index
        // returns false.
        if (slotIndex < 0 || slotIndex >= Inventory.INVENTORY_SIZE) {
            return false;
        }

        // Empty slots send nothing, so the server only gets toggles for slots that hold an item at
        // the time of the key press.
        if (!hoveredSlot.hasItem()) {
            return false;
        }

        ClientPacketDistributor.sendToServer(new ToggleAutoSorterLockC2SPayload(slotIndex));
        return true;
    }
}
