package com.ixnenex.util;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Sends a message to a player, on the action bar when asked. Only a server player is sent to.
 */
public final class PlayerMessageHelper {
    private PlayerMessageHelper() {}

    public static void send(Player player, Component message, boolean actionBar) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(message, actionBar);
        }
    }
}
