package com.ixnenex.events;

import com.ixnenex.fabric.features.autofishingrod.FishPlusExtras;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;

/**
 * FishPlus extra drops for a catch, by FishPlusExtras' rules and the rod in hand (main hand first).
 */
public final class FishPlusHandler {
    private FishPlusHandler() {}

    public static List<ItemStack> generateExtraDrops(ServerLevel level, Player player) {
        ItemStack main = player.getMainHandItem();
        return FishPlusExtras.generateExtraDrops(level, main.getItem() instanceof FishingRodItem ? main : player.getOffhandItem());
    }
}
