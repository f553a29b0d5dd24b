/*
 * Tells the local player that an item drop was blocked: it puts a translated message naming the
 * stack in the overlay message area and plays a quiet, low-pitched button click. Calls with a null
 * player or an empty stack do nothing.
 */
package com.ixnenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

public final class AutoSorterLockClientFeedback {
    private AutoSorterLockClientFeedback() {
    }

    public static void notifyDropBlocked(LocalPlayer player, ItemStack stack) {
        if (player == null || stack.isEmpty()) {
            return;
        }

        Minecraft.getInstance().gui.hud.setOverlayMessage(
                Component.translatable(
                        "message.ixnenex.auto_distribution.drop_blocked",
                        stack.getDisplayName()
                ),
                true
        );
        player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.4F, 0.75F);
    }
}
