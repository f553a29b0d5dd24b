package com.ixnenex.fabric.features.waistlantern;

import com.ixnenex.fabric.IxneNexFabric;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Places light blocks near the player when lanterns exist in the hotbar or hands.
 * Trails cause prior light blocks to be removed to prevent buildup.
 */
public final class WaistLanternLogic {

	private static final int TRAIL_LENGTH = 2;

	/**
	 * Per-player positions of placed lights, oldest first. Plain HashMap, server thread only.
	 */
	private static final Map<UUID, ArrayDeque<BlockPos>> TRAILS = new HashMap<>();

	/**
	 * Per-player level the trail was placed in, so a dimension change clears it there.
	 */
	private static final Map<UUID, ServerLevel> TRAIL_LEVELS = new HashMap<>();

	private WaistLanternLogic() {}

	public static void register() {
		// No tick reaches a player who left, so the trail is cleared on disconnect.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
				clearTrail(handler.player.level(), handler.player.getUUID(), IxneNexFabric.WAIST_LANTERN_LIGHT));
	}

	public static void tickPlayer(ServerPlayer player) {
		if (player == null) return;
		// A trail left in another level (a dimension change) is cleared there.
		ServerLevel trailLevel = TRAIL_LEVELS.put(player.getUUID(), player.level());
		if (trailLevel != null && trailLevel != player.level()) {
			clearTrail(trailLevel, player.getUUID(), IxneNexFabric.WAIST_LANTERN_LIGHT);
		}
		if (!player.isAlive() || player.isSpectator()) {
			// Clean up trail when not eligible.
			clearTrail(player.level(), player.getUUID(), IxneNexFabric.WAIST_LANTERN_LIGHT);
			return;
		}

		ServerLevel world = player.level();
		if (!hasHotbarLantern(player)) {
			clearTrail(world, player.getUUID(), IxneNexFabric.WAIST_LANTERN_LIGHT);
			return;
		}

		Block lightBlock = IxneNexFabric.WAIST_LANTERN_LIGHT;

		// Compute a position near the player's "waist" (slightly above feet).
		BlockPos base = BlockPos.containing(player.getX(), player.getY() + 0.8D, player.getZ());
		// Lights are placed before trimming, so the newest positions are the ones kept.
		placeLight(world, player.getUUID(), lightBlock, base);

		// Also place one ahead based on movement direction, if moving.
		Vec3 vel = player.getDeltaMovement();
		// Squared length 0.01 means a speed above 0.1 blocks per tick. The ahead point is 0.8
		// ticks of travel, usually the same or an adjacent block.
		if (vel.lengthSqr() > 0.01D) {
			BlockPos ahead = BlockPos.containing(player.getX() + vel.x * 0.8D, player.getY() + 0.8D, player.getZ() + vel.z * 0.8D);
			placeLight(world, player.getUUID(), lightBlock, ahead);
		}

		// Trim old positions.
		ArrayDeque<BlockPos> trail = TRAILS.get(player.getUUID());
		if (trail == null) return;

		// Only the TRAIL_LENGTH newest positions survive. With both a base and an ahead light this
		// tick, those two are kept. A position still present later in the trail keeps its block.
		while (trail.size() > TRAIL_LENGTH) {
			BlockPos old = trail.removeFirst();
			if (!trail.contains(old)) removeIfOurLight(world, lightBlock, old);
		}
	}

	private static boolean hasHotbarLantern(Player player) {
		ItemStack main = player.getMainHandItem();
		// The hands are checked first, then hotbar slots 0 to 8.
		if (!main.isEmpty() && main.is(ItemTags.LANTERNS)) return true;

		ItemStack off = player.getOffhandItem();
		if (!off.isEmpty() && off.is(ItemTags.LANTERNS)) return true;

		Inventory inv = player.getInventory();
		for (int i = 0; i < Inventory.SELECTION_SIZE; i++) {
			ItemStack stack = inv.getItem(i);
			if (!stack.isEmpty() && stack.is(ItemTags.LANTERNS)) return true;
		}
		return false;
	}

	private static void clearTrail(ServerLevel world, UUID playerId, Block lightBlock) {
		ArrayDeque<BlockPos> trail = TRAILS.remove(playerId);
		if (trail == null || trail.isEmpty()) return;
		while (!trail.isEmpty()) {
			BlockPos pos = trail.removeFirst();
			removeIfOurLight(world, lightBlock, pos);
		}
	}

	private static void removeIfOurLight(ServerLevel world, Block lightBlock, BlockPos pos) {
		BlockState state = world.getBlockState(pos);
		// Only our light block is removed, so anything placed later at a recorded position is left
		// alone.
		if (state.getBlock() != lightBlock) return;
		world.removeBlock(pos, false);
	}

	private static void placeLight(ServerLevel world, UUID playerId, Block lightBlock, BlockPos desired) {
		BlockPos pos = findPlaceable(world, lightBlock, desired);
		if (pos == null) return;

		BlockState existing = world.getBlockState(pos);
		if (!existing.isAir() && existing.getBlock() != lightBlock) return;

		if (existing.getBlock() != lightBlock) {
			// Flag 3 updates neighbours and sends the change to clients.
			world.setBlock(pos, lightBlock.defaultBlockState(), Block.UPDATE_ALL);
		}

		ArrayDeque<BlockPos> trail = TRAILS.computeIfAbsent(playerId, k -> new ArrayDeque<>(TRAIL_LENGTH + 4));
		// Only consecutive duplicates are skipped, so standing still does not grow the deque. A
		// position repeated non-consecutively can appear twice.
		if (trail.isEmpty() || !pos.equals(trail.peekLast())) {
			trail.addLast(pos);
		}
	}

	/**
	 * Returns the first of base, above, below, then north, south, east and west that is air or
	 * already our light. Returns null if all are occupied.
	 */
	private static BlockPos findPlaceable(ServerLevel world, Block lightBlock, BlockPos base) {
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
			BlockState s = world.getBlockState(p);
			if (s.isAir() || s.getBlock() == lightBlock) return p;
		}
		return null;
	}
}
