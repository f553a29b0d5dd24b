/*
 * Gives the local player action-bar feedback about auto-sorter locks, naming the affected stack.
 * Both public methods do nothing for a null player or an empty stack, then pass a translated
 * message to showOverlay. Only the blocked-drop notice also plays a quiet click, heard by this
 * client alone.
 */
package com.ixnenex.fabric.client.features.autosorter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

public final class AutoSorterLockClientFeedback {
    private AutoSorterLockClientFeedback() {}

    public static void notifyDropBlocked(LocalPlayer player, ItemStack stack) {
        if (player == null || stack.isEmpty()) {
            return;
        }

        showOverlay(Component.translatable("message.ixnenex.auto_distribution.drop_blocked", stack.getDisplayName()));
        // Volume 0.4 and pitch 0.75 make a softer, lower click than the button's usual sound.
        player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.4f, 0.75f);
    }

    /**
     * nowLocked is the state after the toggle and picks between the "locked" and "unlocked"
     * message keys.
     */
    public static void notifyLockToggled(LocalPlayer player, ItemStack stack, boolean nowLocked) {
        if (player == null || stack.isEmpty()) {
            return;
        }

        showOverlay(Component.translatable(
                nowLocked
                        ? "message.ixnenex.auto_distribution.locked"
                        : "message.ixnenex.auto_distribution.unlocked",
                stack.getDisplayName()
        ));
    }

    private static void showOverlay(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a gui the message is dropped silently instead of throwing.
        if (minecraft.gui != null) {
            minecraft.gui.setOverlayMessage(message, true);
        }
    }
}
