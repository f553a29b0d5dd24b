package com.ixnenex.fabric.features.worldqol;

import com.ixnenex.fabric.config.IxneNexCommonConfig;

import java.util.ArrayDeque;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class AutoTreeCuttingFeature {

	/**
	 * At most this many extra logs fall per break, so a huge log structure is not levelled at once.
	 */
	private static final int MAX_LOGS = 256;

	private AutoTreeCuttingFeature() {}

	public static void register() {
		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> fellConnectedLogs(level, player, pos, state));
	}

	/**
	 * Called after the break on Fabric and before it on NeoForge, so the broken position itself is
	 * left to the game.
	 */
	public static void fellConnectedLogs(Level level, Player player, BlockPos pos, BlockState state) {
		if (!IxneNexCommonConfig.autoTreeCuttingEnabled()) return;
		if (!(level instanceof ServerLevel) || !state.is(BlockTags.LOGS)) return;

		// Flood fill over all 26 neighbours, so diagonal branches fall too. A felled log turns to
		// air, so no position is visited twice. Each log drops as if the player had broken it.
		int felled = 0;
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		queue.add(pos);
		while (!queue.isEmpty() && felled < MAX_LOGS) {
			BlockPos current = queue.poll();
			for (BlockPos next : BlockPos.betweenClosed(current.offset(-1, -1, -1), current.offset(1, 1, 1))) {
				if (felled < MAX_LOGS && !next.equals(pos) && level.getBlockState(next).is(BlockTags.LOGS)) {
					level.destroyBlock(next, true, player);
					felled++;
					queue.add(next.immutable());
				}
			}
		}
	}
}
