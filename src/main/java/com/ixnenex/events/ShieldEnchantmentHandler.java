/*
 * Handles two shield enchantments for server players. With ModEnchantments.AUTO_GUARD, damage from
 * another entity, or a fireball passed to shouldDeflectFireball, raises the enchanted shield,
 * turns the player toward the threat and advances the use timer so it blocks at once; a later
 * player tick lowers it. With REFLECTION, a successful block hurts a living attacker with thorns
 * damage scaled by the blocked amount and sends a projectile back. The reflected projectile is
 * then kept from hitting its blocker for 40 ticks. Two static maps keyed by UUID hold the pending
 * release ticks and these immunities.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModEnchantments;
import com.ixnenex.mixin.accessor.LivingEntityAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "ixnenex")
public final class ShieldEnchantmentHandler {
    /**
     * Game tick at which auto guard raised the shield; it is lowered on the first player tick with
     * a later game time.
     */
    private static final Map<UUID, Long> AUTO_GUARD_RELEASE_TICK = new HashMap<>();
    /**
     * Keyed by projectile UUID; each value names the player who reflected it and the last game
     * tick the immunity still holds.
     */
    private static final Map<UUID, ReflectedProjectileImmunity> REFLECTED_PROJECTILE_IMMUNITY = new HashMap<>();
    private static final long REFLECTED_PROJECTILE_IMMUNITY_TICKS = 40;

    private record ReflectedProjectileImmunity(UUID blockerId, long expiresAt) {}

    private ShieldEnchantmentHandler() {}

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Checked first, so a cancelled reflected hit never starts auto guard.
        if (shouldIgnoreReflectedProjectileDamage(player, event.getSource())) {
            event.setCanceled(true);
            return;
        }

        tryStartAutoGuard(player, event.getSource());
    }

    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Nothing is reflected unless the block actually happened.
        if (!event.getBlocked()) {
            return;
        }

        ItemStack shield = getBlockingShield(player);
        // getBlockingShield prefers the item in use, then the offhand, then the main hand, so this
        // reads the raised shield when there is one.
        int reflectionLevel = getEnchantmentLevel(player.level(), shield, ModEnchantments.REFLECTION);
        if (reflectionLevel <= 0) {
            return;
        }

        // Both read the same source: the damage step needs a living attacker and the reflection
        // step a projectile as the direct entity, so a melee hit only takes damage back while an
        // arrow from a mob does both.
        applyReflectionDamage(player, event.getDamageSource(), reflectionLevel, event.getBlockedDamage());
        reflectProjectile(player, event.getDamageSource(), reflectionLevel);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Long releaseTick = AUTO_GUARD_RELEASE_TICK.get(player.getUUID());
        if (releaseTick == null) {
            return;
        }
        // Example: a shield raised at tick 200 stays up through tick 200 and is lowered at tick
        // 201 at the earliest.
        if (player.level().getGameTime() <= releaseTick) {
            return;
        }

        AUTO_GUARD_RELEASE_TICK.remove(player.getUUID());
        // The entry is dropped either way, but only a shield in use is stopped; any other item the
        // player switched to keeps being used.
        if (player.isUsingItem() && isShield(player.getUseItem())) {
            player.stopUsingItem();
        }
    }

    /**
     * The cooldown check comes before any other use is interrupted, so a shield on cooldown leaves
     * the current use intact; priming must follow startUsingItem, which resets the remaining use
     * ticks that priming then overwrites.
     */
    private static void tryStartAutoGuard(ServerPlayer player, DamageSource source) {
        if (!isEnemyDamage(player, source)) {
            return;
        }

        // A shield already raised is kept.
        if (player.isUsingItem() && isShield(player.getUseItem())) {
            return;
        }

        InteractionHand hand = findShieldHandWithEnchantment(player, ModEnchantments.AUTO_GUARD);
        if (hand == null) {
            return;
        }

        ItemStack shield = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(shield)) {
            return;
        }

        // Any other item in use is interrupted so the shield can be raised.
        if (player.isUsingItem()) {
            player.stopUsingItem();
        }

        orientPlayerTowardThreat(player, source);
        player.startUsingItem(hand);
        primeShieldForImmediateBlock(player, shield);
        // A shield already raised returns early above, so repeated hits do not push the release
        // tick later.
        AUTO_GUARD_RELEASE_TICK.put(player.getUUID(), player.level().getGameTime());
    }

    /**
     * True only when, after a possible auto guard, the player is using a shield carrying
     * REFLECTION; a fireball the player owns never qualifies. Calling it can raise the shield as a
     * side effect.
     */
    public static boolean shouldDeflectFireball(Entity entity, Projectile projectile) {
        if (!(entity instanceof ServerPlayer player) || !(projectile instanceof Fireball)) {
            return false;
        }

        Entity owner = projectile.getOwner();
        if (owner == player) {
            return false;
        }

        if (!player.isUsingItem() || !isShield(player.getUseItem())) {
            tryStartAutoGuardForProjectile(player, projectile);
        }

        // With a shield just raised by auto guard, this is the item in use, so its reflection
        // level is the one checked.
        ItemStack shield = getBlockingShield(player);
        return getEnchantmentLevel(player.level(), shield, ModEnchantments.REFLECTION) > 0
            && player.isUsingItem()
            && isShield(player.getUseItem());
    }

    /**
     * Immunity is single-use and applies only to the player who reflected the projectile. Hits on
     * other players leave the entry in place. An expired entry is removed when it is looked up or
     * when a projectile is reflected.
     */
    public static boolean shouldIgnoreReflectedProjectileDamage(LivingEntity living, DamageSource source) {
        if (!(living instanceof ServerPlayer player)) {
            return false;
        }

        Entity direct = source.getDirectEntity();
        if (!(direct instanceof Projectile projectile)) {
            return false;
        }

        ReflectedProjectileImmunity immunity = REFLECTED_PROJECTILE_IMMUNITY.get(projectile.getUUID());
        if (immunity == null) {
            return false;
        }

        long gameTime = player.level().getGameTime();
        // expiresAt is inclusive: with expiresAt 140 the entry still holds at tick 140 and is
        // dropped at 141.
        if (immunity.expiresAt() < gameTime) {
            REFLECTED_PROJECTILE_IMMUNITY.remove(projectile.getUUID());
            return false;
        }

        // A hit on another player keeps the entry, so the blocker stays protected until it
        // expires.
        if (!immunity.blockerId().equals(player.getUUID())) {
            return false;
        }

        REFLECTED_PROJECTILE_IMMUNITY.remove(projectile.getUUID());
        return true;
    }

    /**
     * Same checks and order as tryStartAutoGuard, but aimed from the projectile instead of a
     * damage source.
     */
    private static void tryStartAutoGuardForProjectile(ServerPlayer player, Projectile projectile) {
        Entity owner = projectile.getOwner();
        if (owner == player) {
            return;
        }

        if (player.isUsingItem() && isShield(player.getUseItem())) {
            return;
        }

        InteractionHand hand = findShieldHandWithEnchantment(player, ModEnchantments.AUTO_GUARD);
        if (hand == null) {
            return;
        }

        ItemStack shield = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(shield)) {
            return;
        }

        if (player.isUsingItem() && !isShield(player.getUseItem())) {
            player.stopUsingItem();
        }

        // Aims at the eyes of the entity that fired it, or at the projectile's current position
        // when it has no other owner.
        Vec3 targetPos = projectile.position();
        Entity projectileOwner = projectile.getOwner();
        if (projectileOwner != null && projectileOwner != player) {
            targetPos = projectileOwner.getEyePosition();
        }

        orientPlayerTowardPosition(player, targetPos);
        player.startUsingItem(hand);
        primeShieldForImmediateBlock(player, shield);
        AUTO_GUARD_RELEASE_TICK.put(player.getUUID(), player.level().getGameTime());
    }

    private static void orientPlayerTowardThreat(ServerPlayer player, DamageSource source) {
        // Fallback order: the direct entity's position, then the attacker's, then the source
        // position; when all are missing the facing is left unchanged.
        Vec3 targetPos = null;
        Entity direct = source.getDirectEntity();
        if (direct != null) {
            targetPos = direct.position();
        }

        if (targetPos == null) {
            Entity attacker = source.getEntity();
            if (attacker != null) {
                targetPos = attacker.position();
            }
        }

        if (targetPos == null) {
            targetPos = source.getSourcePosition();
        }
        if (targetPos == null) {
            return;
        }

        orientPlayerTowardPosition(player, targetPos);
    }

    private static void orientPlayerTowardPosition(ServerPlayer player, Vec3 targetPos) {
        Vec3 offset = targetPos.subtract(player.position());
        // A squared offset under 1.0E-6 (about 0.001 blocks) gives no usable direction, so the
        // facing is kept.
        if (offset.lengthSqr() < 1.0E-6) {
            return;
        }

        // Yaw 0 faces +Z, hence atan2(z, x) in degrees minus 90: a target due +X gives atan2(0, 1)
        // = 0 and yaw -90. Pitch is negated, so a target above gives a negative pitch.
        float yaw = (float) (Mth.atan2(offset.z, offset.x) * 180.0 / Math.PI) - 90.0F;
        double horizontalDistance = Math.sqrt(offset.x * offset.x + offset.z * offset.z);
        float pitch = (float) -(Mth.atan2(offset.y, horizontalDistance) * 180.0 / Math.PI);

        player.setYRot(yaw);
        player.setYHeadRot(yaw);
        player.setYBodyRot(yaw);
        player.setXRot(pitch);
    }

    /**
     * Sets the remaining use ticks as if the block delay had already passed; given a duration of
     * 72000 and a delay of 5, it stores 71995. A stack without BLOCKS_ATTACKS is left untouched.
     */
    private static void primeShieldForImmediateBlock(ServerPlayer player, ItemStack shield) {
        BlocksAttacks blocksAttacks = shield.get(DataComponents.BLOCKS_ATTACKS);
        if (blocksAttacks == null) {
            return;
        }

        int duration = shield.getUseDuration(player);
        // Clamped at 0 when the delay is longer than the use duration.
        int readyRemaining = Math.max(0, duration - blocksAttacks.blockDelayTicks());
        ((LivingEntityAccessor) player).ixnenex$setUseItemRemaining(readyRemaining);
    }

    /**
     * The offhand is checked first, so with qualifying shields in both hands the offhand one is
     * raised; null means neither hand qualifies.
     */
    private static InteractionHand findShieldHandWithEnchantment(
        ServerPlayer player,
        ResourceKey<Enchantment> enchantmentKey
    ) {
        ServerLevel level = player.level();
        if (hasEnchantment(level, player.getOffhandItem(), enchantmentKey)) {
            return InteractionHand.OFF_HAND;
        }
        if (hasEnchantment(level, player.getMainHandItem(), enchantmentKey)) {
            return InteractionHand.MAIN_HAND;
        }
        return null;
    }

    private static boolean hasEnchantment(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> enchantmentKey) {
        return getEnchantmentLevel(level, stack, enchantmentKey) > 0;
    }

    /**
     * Returns 0 for any non-shield and when the key is missing from the level's enchantment
     * registry, so callers treat 0 as absent.
     */
    private static int getEnchantmentLevel(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> enchantmentKey) {
        if (!isShield(stack)) {
            return 0;
        }

        Registry<Enchantment> enchantmentRegistry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Optional<Holder.Reference<Enchantment>> holder = enchantmentRegistry.get(enchantmentKey);
        if (holder.isEmpty()) {
            return 0;
        }

        return EnchantmentHelper.getItemEnchantmentLevel(holder.get(), stack);
    }

    private static ItemStack getBlockingShield(Player player) {
        ItemStack useItem = player.getUseItem();
        if (isShield(useItem)) {
            return useItem;
        }
        if (isShield(player.getOffhandItem())) {
            return player.getOffhandItem();
        }
        if (isShield(player.getMainHandItem())) {
            return player.getMainHandItem();
        }
        // ItemStack.EMPTY lets getEnchantmentLevel return 0 with no null check.
        return ItemStack.EMPTY;
    }

    private static boolean isShield(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof ShieldItem;
    }

    /**
     * Damage with no entity at all, such as a fall, is not enemy damage, nor is damage the player
     * caused or delivered.
     */
    private static boolean isEnemyDamage(ServerPlayer player, DamageSource source) {
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();

        if (attacker == null && direct == null) {
            return false;
        }

        return attacker != player && direct != player;
    }

    private static void reflectProjectile(ServerPlayer blocker, DamageSource source, int reflectionLevel) {
        Entity directEntity = source.getDirectEntity();
        // A removed projectile is no longer in the world to redirect.
        if (!(directEntity instanceof Projectile projectile) || projectile.isRemoved()) {
            return;
        }

        Vec3 direction = resolveReflectionDirection(blocker, source, projectile);
        Vec3 normalized = direction.normalize();

        // Speed has a floor of 1.2 + 0.2 per level: level 2 gives 1.6, so a slower projectile
        // leaves faster than it came and a faster one keeps its speed.
        double speed = Math.max(projectile.getDeltaMovement().length(), 1.2 + 0.20 * reflectionLevel);
        // Used only for non-fireballs, which are moved 0.6 blocks out from the eyes along the new
        // direction and 0.15 down, then shot with no inaccuracy.
        Vec3 spawnPos = blocker.getEyePosition().add(normalized.scale(0.6));

        if (projectile instanceof Fireball) {
            // Fireballs go through the game's AIM_DEFLECT deflection instead, so the position and
            // speed above are unused for them.
            projectile.deflect(ProjectileDeflection.AIM_DEFLECT, blocker, EntityReference.of(blocker), true);
        } else {
            projectile.setOwner(blocker);
            projectile.setPos(spawnPos.x, spawnPos.y - 0.15, spawnPos.z);
            projectile.shoot(normalized.x, normalized.y, normalized.z, (float) speed, 0.0F);
        }
        // Registered for both paths so the reflected projectile cannot hit the blocker during the
        // next 40 ticks. Expired entries of projectiles that never came back are dropped first.
        REFLECTED_PROJECTILE_IMMUNITY.values().removeIf(immunity -> immunity.expiresAt() < blocker.level().getGameTime());
        REFLECTED_PROJECTILE_IMMUNITY.put(
            projectile.getUUID(),
            new ReflectedProjectileImmunity(blocker.getUUID(), blocker.level().getGameTime() + REFLECTED_PROJECTILE_IMMUNITY_TICKS)
        );

        if (projectile instanceof AbstractArrow arrow) {
            arrow.setCritArrow(true);
        }
    }

    /**
     * Aims eye to eye at the attacker; falls back to the reversed projectile velocity, then to the
     * blocker's look vector, each time the previous choice is missing or under 0.01 long (1.0E-4
     * squared).
     */
    private static Vec3 resolveReflectionDirection(ServerPlayer blocker, DamageSource source, Projectile projectile) {
        Entity attacker = source.getEntity();
        Vec3 direction = null;

        if (attacker != null) {
            direction = attacker.getEyePosition().subtract(blocker.getEyePosition());
        }

        if (direction == null || direction.lengthSqr() < 1.0E-4) {
            Vec3 currentVelocity = projectile.getDeltaMovement();
            if (currentVelocity.lengthSqr() >= 1.0E-4) {
                direction = currentVelocity.scale(-1.0);
            }
        }

        if (direction == null || direction.lengthSqr() < 1.0E-4) {
            direction = blocker.getLookAngle();
        }

        return direction;
    }

    private static void applyReflectionDamage(ServerPlayer blocker, DamageSource source, int reflectionLevel, float blockedAmount) {
        Entity attacker = source.getEntity();
        if (!(attacker instanceof LivingEntity livingAttacker) || attacker == blocker) {
            return;
        }

        // At level 2 the factor is 0.35 + 0.30 = 0.65, so 10 blocked damage returns 6.5; the
        // result is never below 1.
        float reflectionDamage = Math.max(1.0F, blockedAmount * (0.35F + 0.15F * reflectionLevel));
        livingAttacker.hurtServer(blocker.level(), blocker.damageSources().thorns(blocker), reflectionDamage);
    }
}
