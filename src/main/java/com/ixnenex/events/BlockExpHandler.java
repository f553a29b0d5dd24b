/*
 * Records the positions of blocks that players place, per level, and rewards players who break
 * blocks on the server. Every such break spawns an experience orb worth 3 at the block centre. A
 * block not recorded as player-placed also has a Fortune-scaled chance to drop emeralds. Placing
 * only adds a position to the record, and breaking reads the record and removes that position.
 * Both handlers do nothing while the block-exp option is off.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

@EventBusSubscriber(modid = "ixnenex")
public class BlockExpHandler {
	/**
	 * Packed positions of player-placed blocks per level object, so another world opened in the
	 * same session starts with none. Held in memory only, and let go with the level. Entries are
	 * dropped only in execute, when a player breaks that position.
	 */
	private static final Map<Level, Set<Long>> PLAYER_PLACED_BY_DIM = Collections.synchronizedMap(new WeakHashMap<>());

	@SubscribeEvent
	public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		if (!IxneNexConfig.blockExpEnabled())
			return;
		if (event == null)
			return;

		if (event.getLevel() instanceof Level level) {
			if (level.isClientSide())
				return;

			Entity entity = event.getEntity();
			// Only placements by players are recorded, so blocks put down by any other entity
			// still count as natural.
			if (!(entity instanceof Player))
				return;

			BlockPos pos = event.getPos();
			// The first placement in a level creates a concurrent set for it. Positions are stored
			// packed as longs by BlockPos.asLong.
			PLAYER_PLACED_BY_DIM.computeIfAbsent(level, unused -> ConcurrentHashMap.newKeySet()).add(pos.asLong());
		}
	}

	@SubscribeEvent
	public static void onBlockBreak(BreakBlockEvent event) {
		execute(event);
	}

	public static void execute(BreakBlockEvent event) {
		if (!IxneNexConfig.blockExpEnabled())
			return;
		if (event == null)
			return;
		if ((Object) event.getPlayer() instanceof Player player) {
			if (event.getLevel() instanceof Level level) {
				if (level.isClientSide())
					return;

				BlockPos pos = event.getPos();
				long posLong = pos.asLong();
				// A level with no placements has no set, so every block broken there counts as
				// natural.
				Set<Long> placedSet = PLAYER_PLACED_BY_DIM.get(level);
				boolean isPlayerPlaced = placedSet != null && placedSet.contains(posLong);
				// Removing the position means a block that later appears there by other means
				// counts as natural.
				if (isPlayerPlaced)
					placedSet.remove(posLong);

				Identifier blockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock());
				if (blockId == null)
					return;

				Registry<Enchantment> enchantmentRegistry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
				Holder.Reference<Enchantment> fortuneHolder = enchantmentRegistry.getOrThrow(Enchantments.FORTUNE);
				// Fortune is read from the main-hand item, whatever was used to break the block.
				int fortune = EnchantmentHelper.getItemEnchantmentLevel(fortuneHolder, player.getMainHandItem());

				if (!isPlayerPlaced) {
					double baseChance = 0.02;
					// The chance is 2% plus 1% per Fortune level, capped at 10%. Fortune III gives
					// 5%, and the cap is reached at level 8.
					double chance = Math.min(0.10, baseChance + fortune * 0.01);
					if (Math.random() < chance) {
						// The amount is 1 plus a random value from 0 to the Fortune level, so
						// Fortune III gives 1 to 4 emeralds.
						int amount = 1 + (fortune > 0 ? level.getRandom().nextInt(fortune + 1) : 0);
						ItemStack drop = new ItemStack(Items.EMERALD, amount);
						level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
					}
				}

				// The orb is spawned for player-placed blocks too; only the emerald roll depends
				// on placement.
				level.addFreshEntity(new ExperienceOrb(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3));
			}
		}
	}
}
