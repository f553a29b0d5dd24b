/*
 * Lights the area around server players who carry a lantern in either hand or a hotbar slot,
 * placing a light block at waist height and, while they move, another one ahead of them. Each
 * placed position is queued per player; once the queue holds more than two, the oldest are taken
 * out of the world. Death, spectator mode, having no lantern, logout or a dimension change clears
 * the whole queue. A second map remembers which level the queue was built in, so the clearing
 * happens in the right dimension.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModBlocks;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "ixnenex")
public final class WaistLanternHandler {

    private static final int TRAIL_LENGTH = 2;
    private static final Map<UUID, ArrayDeque<BlockPos>> TRAILS = new HashMap<>();
    /** Level each player's trail was placed in, so a dimension change clears it there. */
    private static final Map<UUID, ServerLevel> TRAIL_LEVELS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        // A trail left in another level (a dimension change) is cleared there.
        ServerLevel trailLevel = TRAIL_LEVELS.put(player.getUUID(), level);
        if (trailLevel != null && trailLevel != level) {
            clearTrail(trailLevel, player.getUUID(), ModBlocks.WAIST_LANTERN_LIGHT.get());
        }
        if (!player.isAlive() || player.isSpectator()) {
            clearTrail(level, player.getUUID(), ModBlocks.WAIST_LANTERN_LIGHT.get());
            return;
        }

        // Light only while a lantern is held or sits in the hotbar.
        if (!hasHotbarLantern(player)) {
            clearTrail(level, player.getUUID(), ModBlocks.WAIST_LANTERN_LIGHT.get());
            return;
        }

        Block lightBlock = ModBlocks.WAIST_LANTERN_LIGHT.get();

        // Current waist-level light.
        BlockPos base = BlockPos.containing(player.getX(), player.getY() + 0.8, player.getZ());
        placeLight(level, player.getUUID(), lightBlock, base);

        // Leading light ahead of movement.
        Vec3 vel = player.getDeltaMovement();
        // A squared speed above 0.01 is more than 0.1 blocks per tick; the ahead point is 0.8 of
        // one tick's horizontal movement forward.
        if (vel.lengthSqr() > 0.01) {
            BlockPos ahead = BlockPos.containing(
                player.getX() + vel.x * 0.8,
                player.getY() + 0.8,
                player.getZ() + vel.z * 0.8
            );
            placeLight(level, player.getUUID(), lightBlock, ahead);
        }

        ArrayDeque<BlockPos> trail = TRAILS.get(player.getUUID());
        if (trail == null) return;
        // Keeps the two newest positions. A trimmed position that also appears later in the queue
        // keeps its block, since placeLight can queue a position again after a different one.
        while (trail.size() > TRAIL_LENGTH) {
            BlockPos old = trail.removeFirst();
            BlockState state = level.getBlockState(old);
            if (state.getBlock() == lightBlock && !trail.contains(old)) {
                level.removeBlock(old, false);
            }
        }
    }

    /** No tick reaches a player who left, so the trail is cleared at logout. */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity().level() instanceof ServerLevel level) {
            clearTrail(level, event.getEntity().getUUID(), ModBlocks.WAIST_LANTERN_LIGHT.get());
        }
    }

    /**
     * A lantern is any block item whose block carries the LANTERNS tag.
     */
    private static boolean isLantern(ItemStack stack) {
        return stack.getItem() instanceof BlockItem blockItem
            && blockItem.getBlock().defaultBlockState().is(BlockTags.LANTERNS);
    }

    private static boolean hasHotbarLantern(Player player) {
        ItemStack main = player.getMainHandItem();
        if (!main.isEmpty() && isLantern(main)) return true;
        ItemStack off = player.getOffhandItem();
        if (!off.isEmpty() && isLantern(off)) return true;
        Inventory inv = player.getInventory();
        // Slots 0 to SELECTION_SIZE - 1 form the hotbar; the selected one is already covered by
        // the main-hand check.
        for (int i = 0; i < Inventory.SELECTION_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && isLantern(stack)) return true;
        }
        return false;
    }

    private static void clearTrail(ServerLevel level, UUID playerId, Block lightBlock) {
        ArrayDeque<BlockPos> trail = TRAILS.remove(playerId);
        // Only positions that still hold the light block are emptied, so blocks placed there since
        // are kept.
        if (trail == null || trail.isEmpty()) return;
        while (!trail.isEmpty()) {
            BlockPos pos = trail.removeFirst();
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() == lightBlock) {
                level.removeBlock(pos, false);
            }
        }
    }

    private static void placeLight(ServerLevel level, UUID playerId, Block lightBlock, BlockPos desired) {
        BlockPos pos = findPlaceable(level, lightBlock, desired);
        if (pos == null) return;

        BlockState existing = level.getBlockState(pos);
        if (!existing.isAir() && existing.getBlock() != lightBlock) return;

        // Air gets a new light; an existing light, even one another player placed, is reused
        // without a block update but still joins this player's queue.
        if (existing.getBlock() != lightBlock) {
            level.setBlock(pos, lightBlock.defaultBlockState(), Block.UPDATE_ALL);
        }

        // Room for the two kept entries plus at most two placed each tick.
        ArrayDeque<BlockPos> trail = TRAILS.computeIfAbsent(playerId, k -> new ArrayDeque<>(TRAIL_LENGTH + 4));
        // Standing still finds the same position each tick; it is never queued twice in a row.
        if (!trail.isEmpty() && pos.equals(trail.peekLast())) return;
        trail.addLast(pos);
    }

    private static BlockPos findPlaceable(ServerLevel level, Block lightBlock, BlockPos base) {
        // Tried in order: the target, above, below, then north, south, east and west; null, and no
        // light, when none of the seven is air or an existing light.
        BlockPos[] candidates = new BlockPos[] {
            base,
            base.above(),
            base.below(),
            base.north(),
            base.south(),
            base.east(),
            base.west()
        };
        for (BlockPos p : candidates) {
            BlockState state = level.getBlockState(p);
            if (state.isAir() || state.getBlock() == lightBlock) {
                return p;
            }
        }
        return null;
    }
}
