/*
 * Adds two server-side shield enchantment behaviours: auto-guard raises an enchanted shield as
 * soon as an enemy hit or an incoming fireball arrives, and reflection hurts the attacker and
 * sends a blocked projectile back. The public static entry points take a damaged entity, a
 * projectile contact or a player, and they share two static maps keyed by UUID. The auto-guard
 * methods turn the player toward the threat, raise the shield, skip its block delay and record the
 * tick, and tickPlayer lowers the shield once that tick has passed. A successful block with
 * reflection records the returned projectile so that its later hit on the blocker can be
 * cancelled.
 */
package com.ixnenex.fabric.features.shield;

import com.ixnenex.fabric.mixin.accessor.LivingEntityAccessor;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShieldEnchantmentLogic {
    // Game tick at which an auto-guard was raised; the shield is lowered on a later tick.
    private static final Map<UUID, Long> AUTO_GUARD_RELEASE_TICK = new HashMap<>();
    /**
     * Keyed by the UUID of a reflected projectile. Each entry holds the player who reflected it
     * and the last tick on which that player ignores its hit.
     */
    private static final Map<UUID, ReflectedProjectileImmunity> REFLECTED_PROJECTILE_IMMUNITY = new HashMap<>();
    /**
     * At the standard 20 ticks per second this is two seconds.
     */
    private static final long REFLECTED_PROJECTILE_IMMUNITY_TICKS = 40L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ShieldEnchantmentLogic.class);

    /**
     * The entry is still valid on the tick equal to expiresAt, because lookups drop it only when
     * expiresAt is below the current game time.
     */
    private record ReflectedProjectileImmunity(UUID blockerId, long expiresAt) {
    }

    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private ShieldEnchantmentLogic() {
    }

    public static void tryStartAutoGuard(LivingEntity living, DamageSource source) {
        if (!(living instanceof ServerPlayer player)) {
            return;
        }

        LOGGER.info(
                "[ShieldEnchant][AutoGuard] incoming player={} attacker={} direct={} usingItem={}",
                player.getName().getString(),
                describeEntity(source.getEntity()),
                describeEntity(source.getDirectEntity()),
                player.isUsingItem()
        );

        // Damage with no causing entity, or damage caused by the player, never raises the shield.
        if (!isEnemyDamage(player, source)) {
            LOGGER.info("[ShieldEnchant][AutoGuard] skip:not_enemy player={}", player.getName().getString());
            return;
        }

        // A shield that is already raised needs nothing more; any other item in use is handled
        // further down.
        if (player.isUsingItem()) {
            ItemStack currentUseItem = player.getUseItem();
            if (isShield(currentUseItem)) {
                LOGGER.info(
                        "[ShieldEnchant][AutoGuard] skip:already_using_shield player={} useItem={}",
                        player.getName().getString(),
                        describeItem(currentUseItem)
                );
                return;
            }
        }

        InteractionHand hand = findShieldHandWithEnchantment(player, ShieldEnchantmentIds.AUTO_GUARD_ENCHANTMENT_KEY);
        if (hand == null) {
            LOGGER.info(
                    "[ShieldEnchant][AutoGuard] skip:no_shield player={} main={} off={}",
                    player.getName().getString(),
                    describeItem(player.getMainHandItem()),
                    describeItem(player.getOffhandItem())
            );
            return;
        }

        ItemStack shield = player.getItemInHand(hand);
        // The cooldown is checked on the specific stack, so a shield disabled by an axe hit is not
        // forced back up.
        if (player.getCooldowns().isOnCooldown(shield)) {
            LOGGER.info(
                    "[ShieldEnchant][AutoGuard] skip:cooldown player={} hand={} shield={}",
                    player.getName().getString(),
                    hand,
                    describeItem(shield)
            );
            return;
        }

        // Any item still in use at this point is not a shield, so it is dropped before the shield
        // can start being used.
        if (player.isUsingItem()) {
            LOGGER.info(
                    "[ShieldEnchant][AutoGuard] interrupt_use_item player={} useItem={}",
                    player.getName().getString(),
                    describeItem(player.getUseItem())
            );
            player.stopUsingItem();
        }

        // The player is turned before the shield is raised, so the shield faces the threat on this
        // same hit.
        orientPlayerTowardThreat(player, source);
        player.startUsingItem(hand);
        primeShieldForImmediateBlock(player, shield);
        // The current game time is stored, not a future one; tickPlayer compares with a strict
        // greater-than, so the shield stays up for the rest of this tick and drops on the first
        // later tick.
        AUTO_GUARD_RELEASE_TICK.put(player.getUUID(), player.level().getGameTime());
        LOGGER.info(
                "[ShieldEnchant][AutoGuard] started player={} hand={} shield={}",
                player.getName().getString(),
                hand,
                describeItem(shield)
        );
    }

    /**
     * Returns true only when a player, not the fireball's owner, has a shield with reflection
     * raised. It may raise the shield itself through auto-guard first.
     */
    public static boolean shouldDeflectFireball(Entity entity, Projectile projectile) {
        if (!(entity instanceof ServerPlayer player) || !(projectile instanceof Fireball)) {
            return false;
        }
        Entity owner = projectile.getOwner();
        if (owner == player) {
            return false;
        }

        // Auto-guard is attempted before the shield is looked up, so a shield raised here already
        // counts for the reflection check below.
        if (!player.isUsingItem() || !isShield(player.getUseItem())) {
            tryStartAutoGuardForProjectile(player, projectile);
        }

        ItemStack shield = getBlockingShield(player);
        int reflectionLevel = getEnchantmentLevel(player.level(), shield, ShieldEnchantmentIds.REFLECTION_ENCHANTMENT_KEY);
        // The shield found may only be held and not raised, so the use item is checked again
        // before deflecting.
        if (reflectionLevel > 0 && player.isUsingItem() && isShield(player.getUseItem())) {
            LOGGER.info(
                    "[ShieldEnchant][Reflect] pre_deflect_fireball player={} owner={} shield={}",
                    player.getName().getString(),
                    describeEntity(owner),
                    describeItem(shield)
            );
            return true;
        }
        return false;
    }

    /**
     * Returns true once for a projectile this player reflected within the immunity window, and
     * consumes the entry so that later hits count as normal.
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
        // A stale entry is removed even though it does not match, so expired projectiles do not
        // linger in the map.
        if (immunity.expiresAt() < gameTime) {
            REFLECTED_PROJECTILE_IMMUNITY.remove(projectile.getUUID());
            return false;
        }
        // A reflected projectile that hits anyone other than its blocker still deals damage, and
        // the entry is kept for the blocker.
        if (!immunity.blockerId().equals(player.getUUID())) {
            return false;
        }

        REFLECTED_PROJECTILE_IMMUNITY.remove(projectile.getUUID());
        LOGGER.info(
                "[ShieldEnchant][Reflect] ignore_self_hit player={} projectile={} attacker={} direct={}",
                player.getName().getString(),
                projectile.getUUID(),
                describeEntity(source.getEntity()),
                describeEntity(direct)
        );
        return true;
    }

    private static void tryStartAutoGuardForProjectile(ServerPlayer player, Projectile projectile) {
        Entity owner = projectile.getOwner();
        if (owner == player) {
            return;
        }
        if (player.isUsingItem() && isShield(player.getUseItem())) {
            return;
        }

        InteractionHand hand = findShieldHandWithEnchantment(player, ShieldEnchantmentIds.AUTO_GUARD_ENCHANTMENT_KEY);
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

        // The aim point falls back to the projectile's own position when it has no owner.
        Vec3 targetPos = projectile.position();
        Entity projectileOwner = projectile.getOwner();
        if (projectileOwner != null && projectileOwner != player) {
            targetPos = projectileOwner.getEyePosition();
        }

        orientPlayerTowardPosition(player, targetPos);
        player.startUsingItem(hand);
        primeShieldForImmediateBlock(player, shield);
        AUTO_GUARD_RELEASE_TICK.put(player.getUUID(), player.level().getGameTime());
        LOGGER.info(
                "[ShieldEnchant][AutoGuard] started_for_projectile player={} hand={} projectile={}",
                player.getName().getString(),
                hand,
                projectile.getType().toShortString()
        );
    }

    private static void orientPlayerTowardThreat(ServerPlayer player, DamageSource source) {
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
            LOGGER.info("[ShieldEnchant][AutoGuard] orient_skipped:no_source player={}", player.getName().getString());
            return;
        }
        orientPlayerTowardPosition(player, targetPos);
    }

    /**
     * Turns body, head and view toward the point. With Minecraft angles, yaw 0 faces +z and a
     * negative pitch looks up.
     */
    private static void orientPlayerTowardPosition(ServerPlayer player, Vec3 targetPos) {
        Vec3 offset = targetPos.subtract(player.position());
        // With a horizontal offset under 0.001 blocks the yaw is undefined, so the current facing
        // is kept.
        if (offset.horizontalDistanceSqr() < 1.0E-6) {
            LOGGER.info("[ShieldEnchant][AutoGuard] orient_skipped:zero_offset player={}", player.getName().getString());
            return;
        }
        // atan2 gives the angle from +x, and subtracting 90 converts it to Minecraft yaw. For a
        // target straight along +z, offset (0, 0, 1) gives 90 - 90 = 0.
        float yaw = (float) (Mth.atan2(offset.z, offset.x) * (180.0 / Math.PI)) - 90.0F;
        double horizontalDistance = Math.sqrt(offset.x * offset.x + offset.z * offset.z);
        // For offset y = 1 over horizontal distance 1, atan2 gives 45 degrees, so the pitch is
        // -45, which looks up toward the target.
        float pitch = (float) -(Mth.atan2(offset.y, horizontalDistance) * (180.0 / Math.PI));
        player.setYRot(yaw);
        player.setYHeadRot(yaw);
        player.setYBodyRot(yaw);
        player.setXRot(pitch);
        LOGGER.info(
                "[ShieldEnchant][AutoGuard] oriented player={} yaw={} pitch={} source={}",
                player.getName().getString(),
                yaw,
                pitch,
                targetPos
        );
    }

    // Skips the shield's block delay so the freshly raised shield blocks at once.
    private static void primeShieldForImmediateBlock(ServerPlayer player, ItemStack shield) {
        // A stack without the blocks-attacks component has no block delay to skip, so it is left
        // as started.
        BlocksAttacks blocksAttacks = shield.get(DataComponents.BLOCKS_ATTACKS);
        if (blocksAttacks == null) {
            LOGGER.info(
                    "[ShieldEnchant][AutoGuard] prime_skipped:no_blocks_attacks player={} shield={}",
                    player.getName().getString(),
                    describeItem(shield)
            );
            return;
        }
        int duration = shield.getUseDuration(player);
        // The remaining use time is set so that the elapsed time, duration minus remaining,
        // already equals the delay. With duration 100 and delay 5, remaining becomes 95. The clamp
        // to 0 covers a delay longer than the duration.
        int readyRemaining = Math.max(0, duration - blocksAttacks.blockDelayTicks());
        ((LivingEntityAccessor) player).ixnenex$setUseItemRemaining(readyRemaining);
        LOGGER.info(
                "[ShieldEnchant][AutoGuard] primed player={} duration={} blockDelay={} readyRemaining={}",
                player.getName().getString(),
                duration,
                blocksAttacks.blockDelayTicks(),
                readyRemaining
        );
    }

    public static void handleSuccessfulShieldBlock(LivingEntity living, DamageSource source, float blockedAmount) {
        if (!(living instanceof ServerPlayer player)) {
            return;
        }

        // The shield in use is preferred; a stack that is not a shield gives level 0, and the
        // method stops there.
        ItemStack shield = getBlockingShield(player);
        int reflectionLevel = getEnchantmentLevel(player.level(), shield, ShieldEnchantmentIds.REFLECTION_ENCHANTMENT_KEY);
        LOGGER.info(
                "[ShieldEnchant][Reflect] blocked player={} shield={} reflectionLevel={} attacker={} direct={}",
                player.getName().getString(),
                describeItem(shield),
                reflectionLevel,
                describeEntity(source.getEntity()),
                describeEntity(source.getDirectEntity())
        );
        if (reflectionLevel <= 0) {
            return;
        }

        // The attacker is damaged before the projectile is turned around, and each step checks its
        // own preconditions.
        applyReflectionDamage(player, source, reflectionLevel, blockedAmount);
        reflectProjectile(player, source, reflectionLevel);
    }

    /**
     * Called once per tick for each player. It lowers an auto-raised shield on the first tick
     * after the one it was raised on.
     */
    public static void tickPlayer(ServerPlayer player) {
        Long releaseTick = AUTO_GUARD_RELEASE_TICK.get(player.getUUID());
        if (releaseTick == null) {
            return;
        }
        if (player.level().getGameTime() <= releaseTick) {
            return;
        }
        AUTO_GUARD_RELEASE_TICK.remove(player.getUUID());
        // If the player has switched to another item since, that use is left alone; the entry is
        // removed either way.
        if (player.isUsingItem() && isShield(player.getUseItem())) {
            player.stopUsingItem();
        }
    }

    /**
     * The off hand is checked first, so when both hands hold a qualifying shield the off hand is
     * used. Returns null when neither does.
     */
    private static InteractionHand findShieldHandWithEnchantment(ServerPlayer player, ResourceKey<Enchantment> enchantmentKey) {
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
     * Returns 0 for any stack that is not a shield, and also when the enchantment key is not
     * registered in this world.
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

    /**
     * Prefers the item in use, then the off hand, then the main hand, and returns EMPTY when there
     * is no shield.
     */
    private static ItemStack getBlockingShield(ServerPlayer player) {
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
        return ItemStack.EMPTY;
    }

    private static boolean isShield(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof ShieldItem;
    }

    private static boolean isEnemyDamage(ServerPlayer player, DamageSource source) {
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        // Damage with no entity behind it does not count as enemy damage.
        if (attacker == null && direct == null) {
            return false;
        }
        // Both entities are checked, so a hit caused or delivered by the player is not treated as
        // enemy damage.
        return attacker != player && direct != player;
    }

    private static void reflectProjectile(ServerPlayer blocker, DamageSource source, int reflectionLevel) {
        Entity directEntity = source.getDirectEntity();
        // A projectile already removed on impact cannot be sent back.
        if (!(directEntity instanceof Projectile projectile) || projectile.isRemoved()) {
            return;
        }

        Vec3 direction = resolveReflectionDirection(blocker, source, projectile);
        Vec3 normalized = direction.normalize();
        // The projectile keeps its current speed unless the level-based floor is higher. At level
        // 2 the floor is 1.2 + 0.4 = 1.6, so a projectile moving at 3.0 stays at 3.0.
        double speed = Math.max(projectile.getDeltaMovement().length(), 1.2D + (0.2D * reflectionLevel));
        Vec3 spawnPos = blocker.getEyePosition().add(normalized.scale(0.6D));

        if (projectile instanceof Fireball) {
            // Fireballs use the game's aim deflection with the blocker as the deflector instead of
            // being relaunched by hand.
            projectile.deflect(ProjectileDeflection.AIM_DEFLECT, blocker, EntityReference.of(blocker), true);
        } else {
            // Other projectiles become the blocker's own. They are relaunched from 0.6 blocks
            // ahead of the eyes and 0.15 lower, with zero inaccuracy.
            projectile.setOwner(blocker);
            projectile.setPos(spawnPos.x, spawnPos.y - 0.15D, spawnPos.z);
            projectile.shoot(normalized.x, normalized.y, normalized.z, (float) speed, 0.0F);
        }

        // Expired entries of projectiles that never came back are dropped, so the map stays small.
        REFLECTED_PROJECTILE_IMMUNITY.values().removeIf(immunity -> immunity.expiresAt() < blocker.level().getGameTime());
        // Registering the immunity lets shouldIgnoreReflectedProjectileDamage cancel the blocker's
        // own hit during the next 40 ticks.
        REFLECTED_PROJECTILE_IMMUNITY.put(projectile.getUUID(), new ReflectedProjectileImmunity(
                blocker.getUUID(),
                blocker.level().getGameTime() + REFLECTED_PROJECTILE_IMMUNITY_TICKS
        ));
        LOGGER.info(
                "[ShieldEnchant][Reflect] redirect player={} projectile={} attacker={} direction={} speed={}",
                blocker.getName().getString(),
                projectile.getType().toShortString(),
                describeEntity(source.getEntity()),
                normalized,
                speed
        );

        // Reflected arrows are marked as critical hits.
        if (projectile instanceof AbstractArrow arrow) {
            arrow.setCritArrow(true);
        }
    }

    /**
     * The direction is chosen in order: toward the attacker's eyes, then the reverse of the
     * projectile's motion, then the blocker's view. Each candidate is used only if its squared
     * length is at least 1.0E-4, so normalize never receives a near-zero vector.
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
                direction = currentVelocity.scale(-1.0D);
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

        // The damage scales with the amount blocked and has a floor of 1. With 10 blocked at level
        // 2 it is 10 × (0.35 + 0.30) = 6.5, and with 1 blocked at level 1 the 0.5 is raised to
        // 1.0.
        float reflectionDamage = Math.max(1.0F, blockedAmount * (0.35F + (0.15F * reflectionLevel)));
        // The damage is dealt as thorns damage from the blocker, and the returned flag is only
        // logged.
        boolean damaged = livingAttacker.hurtServer(blocker.level(), blocker.damageSources().thorns(blocker), reflectionDamage);
        LOGGER.info(
                "[ShieldEnchant][Reflect] damage_attacker blocker={} attacker={} blockedAmount={} reflectionLevel={} reflectionDamage={} damaged={}",
                blocker.getName().getString(),
                livingAttacker.getName().getString(),
                blockedAmount,
                reflectionLevel,
                reflectionDamage,
                damaged
        );
    }

    /**
     * Log formatting only; a null entity prints as "null".
     */
    private static String describeEntity(Entity entity) {
        if (entity == null) {
            return "null";
        }
        return entity.getType().toShortString() + "/" + entity.getName().getString();
    }

    /**
     * Log formatting only; an empty stack prints as "empty", otherwise the item and its count.
     */
    private static String describeItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }
        return stack.getItem().toString() + " x" + stack.getCount();
    }
}
