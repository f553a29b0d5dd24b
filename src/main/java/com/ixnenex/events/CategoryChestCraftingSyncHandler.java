/*
 * Once every five game ticks at most, on each server player tick, sends the player the item counts
 * that NearbyCraftingInventoryUtil computes for storage near their open crafting menu, and only
 * when those counts differ from the last ones sent. Two per-player maps hold the state: the last
 * sync time throttles the scan, and a copy of the last sent counts stops duplicate packets. When
 * the menu closes or stops qualifying, both entries are removed and one packet with the flag false
 * and empty counts is sent.
 */
package com.ixnenex.events;

import com.ixnenex.crafting.NearbyCraftingInventoryUtil;
import com.ixnenex.network.CategoryChestContentsS2CPayload;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Syncs nearby category-chest storage to players with an open crafting menu.
 * Runs on a fixed tick interval.
 */
@EventBusSubscriber(modid = "ixnenex")
public final class CategoryChestCraftingSyncHandler {

    private static final int RADIUS = 15;
    private static final int INTERVAL_TICKS = 5;

    private CategoryChestCraftingSyncHandler() {}

    /**
     * Holds a copy of each sent map, made below, so later changes to a computed map cannot alter
     * the comparison.
     */
    private static final Map<UUID, Int2IntOpenHashMap> LAST_SENT = new HashMap<>();
    private static final Map<UUID, Long> LAST_SYNC_TIME = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (!((Object) serverPlayer.level() instanceof ServerLevel level)) return;
        if (!(serverPlayer.containerMenu instanceof CraftingMenu menu)
                || !NearbyCraftingInventoryUtil.usesNearbyCraftingStorage(menu)) {
            LAST_SYNC_TIME.remove(serverPlayer.getUUID());
            // Sent once after the menu stops qualifying, so the client drops the counts it holds.
            if (LAST_SENT.remove(serverPlayer.getUUID()) != null) {
                PacketDistributor.sendToPlayer(serverPlayer, new CategoryChestContentsS2CPayload(false, new Int2IntOpenHashMap()));
            }
            return;
        }

        long now = level.getGameTime();
        UUID id = serverPlayer.getUUID();
        Long last = LAST_SYNC_TIME.get(id);
        // Throttle example: after a sync at tick 100, ticks 101 to 104 return here and tick 105
        // scans again.
        if (last != null && now - last < INTERVAL_TICKS) return;
        LAST_SYNC_TIME.put(id, now);

        BlockPos center = NearbyCraftingInventoryUtil.getCenter(serverPlayer, menu);
        Int2IntOpenHashMap counts = NearbyCraftingInventoryUtil.computeNearbyCraftingStorageCounts(level, center, RADIUS);

        Int2IntOpenHashMap prev = LAST_SENT.get(id);
        // Equal counts send nothing, but the sync time above is already updated, so the next scan
        // still waits five ticks.
        if (prev != null && prev.equals(counts)) return;

        LAST_SENT.put(id, new Int2IntOpenHashMap(counts));
        PacketDistributor.sendToPlayer(serverPlayer, new CategoryChestContentsS2CPayload(true,
                counts));
    }
}
