/*
 * Regenerates the trades of the villager a player is trading with and pushes the new list to that
 * player's open merchant screen. refresh returns without change when the feature is off, the level
 * is not a server level, no merchant menu is open, no matching villager is near, or the villager
 * has gained xp or a level.
 */
package com.ixnenex.util;

import com.ixnenex.config.IxneNexConfig;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * Server side of the reset-villager-trades request, for both loaders. Runs on the server thread.
 */
public final class VillagerTradeRefresh {
    private VillagerTradeRefresh() {
    }

    public static void refresh(ServerPlayer player) {
        if (!IxneNexConfig.villagerTradeRefreshEnabled()) return;
        Level level = player.level();

        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!(player.containerMenu instanceof MerchantMenu)) return;

        // Only villagers within 8 blocks of the player's box that are alive and trading with this
        // player count; if several match, the nearest wins.
        List<Villager> villagers = serverLevel.getEntitiesOfClass(
            Villager.class,
            player.getBoundingBox().inflate(8.0D),
            v -> v.getTradingPlayer() == player && v.isAlive());
        if (villagers.isEmpty()) return;

        Villager nearest = villagers.stream()
            .min(Comparator.comparingDouble(v -> v.distanceToSqr(player)))
            .orElse(null);
        if (nearest == null) return;

        // Only an untraded villager, with xp 0 at level 1, is reset.
        if (nearest.getVillagerXp() != 0 || nearest.getVillagerData().level() != 1) {
            return;
        }

        // Clearing the offers first makes the next getOffers call build a new set.
        nearest.setOffers(null);
        MerchantOffers offers = nearest.getOffers();
        // The new offers go to the open menu by its container id, with the villager's level, xp
        // and flags.
        player.sendMerchantOffers(
            player.containerMenu.containerId,
            offers,
            nearest.getVillagerData().level(),
            nearest.getVillagerXp(),
            nearest.showProgressBar(),
            nearest.canRestock());
    }
}
