package com.ixnenex.events;

import com.ixnenex.fabric.features.magickey.MagicKeyLogic;
import com.ixnenex.init.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The magic key on NeoForge: each server player's tick runs the shared door logic with this loader's key.
 */
@EventBusSubscriber(modid = "ixnenex")
public final class MagicKeyHandler {
    private MagicKeyHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MagicKeyLogic.tickPlayer(player, ModItems.MAGIC_KEY.get());
        }
    }
}
