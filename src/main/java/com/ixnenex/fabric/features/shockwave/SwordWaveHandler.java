/*
 * Decides on the server whether a player may launch a sword wave, and then launches it. The player
 * must not be a spectator, must hold a sword enchanted with shockwave at level 1 or higher, and
 * must be off cooldown. The entity comes from the caller's supplier, so the placement and spawning
 * code here is shared by every caller. Cooldown state lives in one static map keyed by player
 * UUID.
 */
package com.ixnenex.fabric.features.shockwave;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SwordWaveHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(SwordWaveHandler.class);
	/**
	 * Set -Dixnenex.debugSwordWaveServer=true to log every blocked or spawned attempt.
	 */
	private static final boolean DEBUG_SERVER = Boolean.getBoolean("ixnenex.debugSwordWaveServer");

	/**
	 * Minimum gap between waves, counted in game ticks of the player's current level.
	 */
	private static final int COOLDOWN_TICKS = 12;

	/**
	 * Holds the earliest game tick of the next allowed wave for each player; a player with no
	 * entry defaults to tick 0, so their first attempt is never blocked by cooldown.
	 */
	private static final Map<UUID, Long> NEXT_ALLOWED_TICK = new HashMap<>();

	private SwordWaveHandler() {}

	public static void trySpawnWave(ServerPlayer player, ServerLevel serverLevel, float yawDegrees, float pitchDegrees, String source,
			Supplier<? extends Entity> newWave) {
		if (player == null || serverLevel == null) return;
		if (player.isSpectator()) return;

		// Only accept swords.
		ItemStack main = player.getMainHandItem();
		if (main.isEmpty()) {
			debug(player, "blocked source=" + source + " reason=emptyMainHand");
			return;
		}
		if (!main.is(ItemTags.SWORDS)) {
			debug(player, "blocked source=" + source + " reason=notSword");
			return;
		}

		// Require shockwave enchantment.
		Registry<Enchantment> enchRegistry = serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
		Optional<Holder.Reference<Enchantment>> shockwaveEntryOpt =
				enchRegistry.get(ShockwaveIds.SHOCKWAVE_ENCHANTMENT_KEY);

		// The key is missing when this level's registries hold no enchantment under that id; then
		// no sword can carry it, so the attempt stops here.
		if (shockwaveEntryOpt.isEmpty()) {
			debug(player, "blocked source=" + source + " reason=missingShockwaveEnchantmentInRegistry");
			return;
		}

		int shockwaveLevel = EnchantmentHelper.getItemEnchantmentLevel(shockwaveEntryOpt.get(), main);
		if (shockwaveLevel <= 0) {
			debug(player, "blocked source=" + source + " reason=shockwaveLevel<=0");
			return;
		}

		// Server-authoritative cooldown (game time).
		long now = serverLevel.getGameTime();
		long nextAllowed = NEXT_ALLOWED_TICK.getOrDefault(player.getUUID(), 0L);
		if (now < nextAllowed) {
			debug(player, "blocked source=" + source + " reason=cooldown now=" + now + " nextAllowed=" + nextAllowed);
			return;
		}
		// The cooldown is stored before the entity is built. For example, a spawn at tick 100
		// stores 112, so tick 111 is blocked and tick 112 is allowed.
		NEXT_ALLOWED_TICK.put(player.getUUID(), now + COOLDOWN_TICKS);

		// Spawn the entity for this player. Each loader's caller makes its own shockwave entity,
		// with the owner and angles set.
		Entity wave = newWave.get();

		// Spawn a bit in front of the player.
		float yawRad = yawDegrees * ((float) Math.PI / 180F);
		// Yaw-based horizontal facing: yaw 0 gives (0, 1), which points toward +Z; yaw 90 gives
		// (-1, about 0), which points toward -X.
		float fx = -Mth.sin(yawRad);
		float fz = Mth.cos(yawRad);

		// Slightly above feet.
		double spawnY = player.getY() + 1.2D;
		// Only yaw moves the spawn point, 0.9 blocks out along the facing; pitch does not change
		// it.
		wave.setPos(player.getX() + fx * 0.9D, spawnY, player.getZ() + fz * 0.9D);

		serverLevel.addFreshEntity(wave);

		debug(player, "spawned source=" + source + " now=" + now + " nextAllowed=" + (now + COOLDOWN_TICKS));
	}

	private static void debug(ServerPlayer player, String message) {
		// The debug text is built before this check, even when logging is off.
		if (!DEBUG_SERVER) return;
		LOGGER.info("[SwordWave][Server] {} player={}", message, player.getName().getString());
	}
}
