/*
 * Streams item counts from chests near an advanced crafting center to each player who has such a
 * crafting menu open. register hooks the end of every server tick and runs syncPlayer for each
 * online player. forceSync takes the same path but skips the throttle and the duplicate check. Two
 * maps keyed by player UUID hold the last sent counts and the game time of the last sync. Once the
 * player is no longer in an enabled advanced crafting menu, both entries are removed and one empty
 * payload flagged false is sent.
 */
package com.ixnenex.fabric.features.categorychest;

import com.ixnenex.crafting.AdvancedCraftingMenuAccess;
import com.ixnenex.fabric.network.payload.CategoryChestContentsS2CPayload;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends nearby Category Chest contents to the player while a CraftingMenu
 * is open and Advanced Crafting is enabled for it.
 */
public final class CategoryChestCraftingSyncHandler {
    private CategoryChestCraftingSyncHandler() {}

    private static final Logger LOGGER = LoggerFactory.getLogger(CategoryChestCraftingSyncHandler.class);

    private static final int RADIUS = CategoryChestInventoryUtil.DEFAULT_RADIUS;

    // Minimum ticks between syncs per player.
    private static final int INTERVAL_TICKS = 5;

    // Cache by player to avoid sending identical snapshots.
    private static final Map<UUID, Int2IntOpenHashMap> LAST_SENT = new HashMap<>();
    /**
     * Game time of the last sync attempt, which also includes attempts that found no change and
     * sent nothing.
     */
    private static final Map<UUID, Long> LAST_SYNC_TIME = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                tickPlayer(player);
            }
        });
    }

    /**
     * Force immediate sync, bypassing the interval and change checks.
     */
    public static void forceSync(ServerPlayer player) {
        syncPlayer(player, true);
    }

    private static void tickPlayer(ServerPlayer player) {
        syncPlayer(player, false);
    }

    private static void syncPlayer(ServerPlayer player, boolean forceSend) {
        if (player == null) return;
        // Only server levels are handled; any other level returns before anything is sent or
        // cleared.
        if (!((Object) player.level() instanceof ServerLevel serverWorld)) return;

        // Only when crafting menu is open and Advanced Crafting enabled.
        if (!(player.containerMenu instanceof CraftingMenu craftingMenu)) {
            // Send empty only if there was previous state.
            UUID uuid = player.getUUID();
            // The non-short-circuit | makes sure both maps are cleared even when the first removal
            // already found state.
            boolean hadState = (LAST_SENT.remove(uuid) != null) | (LAST_SYNC_TIME.remove(uuid) != null);
            if (hadState) {
                ServerPlayNetworking.send(player, new CategoryChestContentsS2CPayload(false, new Int2IntOpenHashMap()));
            }
            return;
        }
        if (!(craftingMenu instanceof AdvancedCraftingMenuAccess access) || !access.ixnenex$isAdvancedCraftingEnabled()) {
            UUID uuid = player.getUUID();
            boolean hadState = (LAST_SENT.remove(uuid) != null) | (LAST_SYNC_TIME.remove(uuid) != null);
            if (hadState) {
                ServerPlayNetworking.send(player, new CategoryChestContentsS2CPayload(false, new Int2IntOpenHashMap()));
            }
            return;
        }

        long time = serverWorld.getGameTime();
        UUID uuid = player.getUUID();
        Long last = LAST_SYNC_TIME.get(uuid);
        // Allows one scan per 5 game ticks per player: with the last sync at 100, times 101 to 104
        // return early and 105 scans.
        if (!forceSend && last != null && (time - last) < INTERVAL_TICKS) return;
        LAST_SYNC_TIME.put(uuid, time);

        BlockPos center = access.ixnenex$getAdvancedCraftingCenter();
        // Falls back to the player's own block when the menu has no recorded center.
        if (center == null) center = player.blockPosition();

        Int2IntOpenHashMap counts = CategoryChestInventoryUtil.computeNearbyCategoryChestCounts(serverWorld, center, RADIUS);

        Int2IntOpenHashMap prev = LAST_SENT.get(uuid);
        // When the counts equal the last sent map, the scan still happens but no packet is sent.
        if (!forceSend && prev != null && prev.equals(counts)) {
            return;
        }
        // A copy is cached so the stored map is separate from the one handed to the payload.
        LAST_SENT.put(uuid, new Int2IntOpenHashMap(counts));

        // The total is only used for the log line, and non-positive counts are left out of it.
        int total = 0;
        for (int c : counts.values()) {
            if (c > 0) total += c;
        }
        LOGGER.info("[CategoryChestCraft][Server] send S2C entries={} total={} player={} pos={} radius={}",
                counts.size(),
                total,
                player.getName().getString(),
                center.toShortString(),
                RADIUS);

        // Sent with true, while the clearing paths above send false with an empty map.
        ServerPlayNetworking.send(player, new CategoryChestContentsS2CPayload(true, counts));
    }
}
