/*
 * Gives extra rewards when a player breaks a block on the server and the config switch is on.
 * Every break drops a 3-point experience orb. Breaks at positions not recorded as player-placed
 * also have a chance to drop emeralds. recordPlayerPlaced fills a per-level set of packed
 * positions, and the break handler reads from that set and removes the position from it.
 */
package com.ixnenex.fabric.features.worldqol;

import com.ixnenex.fabric.config.IxneNexCommonConfig;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public final class BlockExpFeature {

	/**
	 * Player-placed positions per level object, packed with BlockPos.asLong, so another world
	 * opened in the same session starts with none; let go with the level.
	 */
	private static final Map<Level, Set<Long>> PLAYER_PLACED_BY_DIM = Collections.synchronizedMap(new WeakHashMap<>());

	private BlockExpFeature() {}

	public static void register() {
		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
			if (!IxneNexCommonConfig.blockExpEnabled()) return;
			if (!(level instanceof ServerLevel sl)) return;

			long posLong = pos.asLong();
			Set<Long> placedSet = PLAYER_PLACED_BY_DIM.get(sl);
			// A recorded position is consumed here, so a block later placed there naturally again
			// counts as natural unless recorded again.
			boolean playerPlaced = placedSet != null && placedSet.contains(posLong);
			if (playerPlaced) {
				placedSet.remove(posLong);
			}

			int fortune = getFortuneLevel(sl, player.getMainHandItem());
			if (!playerPlaced) {
				// Chance is 2% plus 1% per Fortune level, capped at 10%: Fortune 3 gives 0.05,
				// Fortune 8 or more gives 0.10.
				double chance = Math.min(0.10D, 0.02D + (fortune * 0.01D));
				if (sl.getRandom().nextDouble() < chance) {
					// With Fortune 3, nextInt(4) yields 0 to 3, so 1 to 4 emeralds; without
					// Fortune exactly 1.
					int amount = 1 + (fortune > 0 ? sl.getRandom().nextInt(fortune + 1) : 0);
					sl.addFreshEntity(new ItemEntity(sl, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
							new ItemStack(Items.EMERALD, amount)));
				}
			}

			// The orb is added whether the block was placed by a player or not.
			sl.addFreshEntity(new ExperienceOrb(sl, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 3));
		});
	}

	public static void recordPlayerPlaced(ServerLevel level, BlockPos pos) {
		if (!IxneNexCommonConfig.blockExpEnabled()) return;
		// Recording is skipped while the feature is off, so blocks placed then count as natural if
		// broken after it is enabled.
		PLAYER_PLACED_BY_DIM.computeIfAbsent(level, ignored -> ConcurrentHashMap.newKeySet()).add(pos.asLong());
	}

	private static int getFortuneLevel(ServerLevel level, ItemStack stack) {
		try {
			Registry<Enchantment> registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
			Holder.Reference<Enchantment> fortune = registry.getOrThrow(Enchantments.FORTUNE);
			return EnchantmentHelper.getItemEnchantmentLevel(fortune, stack);
		} catch (Exception ignored) {
			return 0;
		}
	}
}
