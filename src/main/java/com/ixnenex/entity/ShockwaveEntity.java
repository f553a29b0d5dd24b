/*
 * Moves in a straight line along its owner's cast direction while a ring radius grows each tick,
 * and on the server damages living entities inside a forward arc and a thin band around that ring,
 * each at most once. setOwner, run on the server, stores yaw and pitch, caches a forward vector,
 * and puts pitch, a fire-tint flag and a clamped enchantment level into synched data. The client
 * rebuilds the direction from that data, and lifetime, speed and damage all scale with the level.
 * Each server tick also plays a periodic sound and keeps a short trail of light blocks, cleared on
 * removal.
 */
package com.ixnenex.entity;

import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModEnchantments;
import com.ixnenex.util.PlayerMessageHelper;
import com.ixnenex.util.ShockwaveVisual;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Entity-based shockwave. Travels forward from the player for BASE_LIFE_TICKS
 * (extended per-level by Shockwave enchantment), growing a ring outward.
 * Damage is applied directly each tick to entities near the wavefront.
 */
public class ShockwaveEntity extends Entity implements ShockwaveVisual {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Synched because the client never runs setOwner and rebuilds its forward vector from this
     * pitch and the yaw each tick.
     */
    private static final EntityDataAccessor<Float> DATA_CAST_PITCH =
            SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_FIRE_TINT =
            SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Enchantment level, clamped to 0..4 by setOwner; it drives lifetime, travel speed and the
     * damage multiplier.
     */
    private static final EntityDataAccessor<Integer> DATA_SHOCKWAVE_LEVEL =
            SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.INT);

    // Base duration in ticks (scales up with Shockwave enchantment level)
    public static final int BASE_LIFE_TICKS = 12;
    /**
     * Replaces the level-scaled lifetime when DEBUG_SLOW is set, just as DEBUG_TRAVEL_SPEED
     * replaces the speed.
     */
    public static final int DEBUG_LIFE_TICKS = 60;
    /**
     * These flags read JVM system properties once when the class loads and stay fixed afterwards.
     */
    public static final boolean DEBUG_SLOW =
            Boolean.getBoolean("ixnenex.debugShockwaveSlow");
    public static final boolean PLACE_LIGHT =
            !Boolean.getBoolean("ixnenex.shockwaveNoLight"); // -Dixnenex.shockwaveNoLight=true disables light placement
    // Debug: -Dixnenex.debugShockwaveDamage=true enables actionbar + logs
    public static final boolean DEBUG_DAMAGE =
            Boolean.getBoolean("ixnenex.debugShockwaveDamage");
    // Enable vanilla attack cooldown damage scaling (defaults off; can flip on).
    public static final boolean USE_COOLDOWN_SCALING =
            Boolean.getBoolean("ixnenex.shockwaveUseCooldown");
    /**
     * The radius is recomputed as START_RADIUS plus tickCount times GROW_PER_TICK, so at tick 10
     * it is 2.2 + 0.2 = 2.4.
     */
    public static final float START_RADIUS = 2.2f;
    // Growth per tick (0 = no expansion)
    public static final float GROW_PER_TICK = 0.02f;
    /**
     * Added on both sides of the ring in the distance test, and to the hit box reach.
     */
    public static final float RING_THICKNESS = 0.65f;
    /**
     * Full height of the hit box, centred on the entity's Y, so it reaches 0.8 above and below.
     */
    public static final float HIT_HEIGHT = 1.6f;
    // Angular width of the shockwave arc. Lower = narrower.
    // 90 = quarter pie, 60 = narrower, 180 = half circle.
    public static final float ARC_DEGREES = 120.0f;
    // Travel speed in blocks per tick (normal vs debug)
    public static final float BASE_TRAVEL_SPEED = 1.05f;
    public static final float DEBUG_TRAVEL_SPEED = 0.20f;
    /**
     * The sound plays only on ticks divisible by this, so every fourth tick.
     */
    private static final int WHOOSH_INTERVAL_TICKS = 4;
    private static final float WHOOSH_VOLUME = 0.45f;

    /**
     * Null until setOwner or a load supplies it; without an online owner in this level no damage
     * is dealt.
     */
    private UUID ownerId;
    /**
     * Ids of entities already damaged by this wave, so each target is hit at most once.
     */
    private final Set<Integer> hitEntityIds = new HashSet<>();
    /**
     * Running sum of requested damage amounts, not health lost; it appears only in debug output.
     */
    private float totalDamageDealt;
    private float castYaw;
    private float castPitch;
    /**
     * Unit direction of travel: the server sets it in setOwner and on load, the client every tick
     * from synched data, and until then it is zero.
     */
    private float forwardX;
    private float forwardY;
    private float forwardZ;
    private float radius = START_RADIUS;
    /**
     * Radius from the previous tick, which gives the inner edge of the hit band.
     */
    private float prevRadius = START_RADIUS;
    private static final int LIGHT_TRAIL_LENGTH = 4; // number of trail blocks kept lit
    /**
     * Light block positions claimed by this wave, oldest first.
     */
    private final ArrayDeque<BlockPos> lightTrail = new ArrayDeque<>(LIGHT_TRAIL_LENGTH + 2);


    public ShockwaveEntity(EntityType<? extends ShockwaveEntity> type, Level level) {
        super(type, level);
        // No physics, so the entity is not stopped by blocks.
        this.noPhysics = true;

    }

    /**
     * Casts along the player's current look direction.
     */
    public void setOwner(Player player) {
        this.setOwner(player, player.getYRot(), player.getXRot());
    }

    /**
     * Overrides the yaw only; the pitch still comes from the player.
     */
    public void setOwner(Player player, float castYaw) {
        this.setOwner(player, castYaw, player.getXRot());
    }

    public void setOwner(Player player, float castYaw, float castPitch) {
        this.ownerId = player.getUUID();
        this.castYaw = castYaw;
        this.castPitch = castPitch;
        this.setYRot(castYaw);
        this.yRotO = castYaw;
        // Store pitch in synched data so the client can read it
        this.entityData.set(DATA_CAST_PITCH, castPitch);
        // Fire tint is set when the held item has Fire Aspect or Flame at any level; an empty hand
        // gives no tint and level 0.
        boolean fireTint = false;
        ItemStack held = player.getMainHandItem();
        if (!held.isEmpty()) {
            Registry<Enchantment> enchantmentRegistry = player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            Holder.Reference<Enchantment> fireAspect = enchantmentRegistry.getOrThrow(Enchantments.FIRE_ASPECT);
            Holder.Reference<Enchantment> flame = enchantmentRegistry.getOrThrow(Enchantments.FLAME);
            fireTint = EnchantmentHelper.getItemEnchantmentLevel(fireAspect, held) > 0
                    || EnchantmentHelper.getItemEnchantmentLevel(flame, held) > 0;
            // Resolves to 0 if the Shockwave enchantment is not registered; values above 4 are
            // clamped, so level 6 becomes 4.
            int shockwaveLevel = enchantmentRegistry
                    .get(ModEnchantments.SHOCKWAVE)
                    .map(e -> EnchantmentHelper.getItemEnchantmentLevel(e, held))
                    .orElse(0);
            this.entityData.set(DATA_SHOCKWAVE_LEVEL,
                    Mth.clamp(shockwaveLevel, 0, 4));
        } else {
            this.entityData.set(DATA_SHOCKWAVE_LEVEL, 0);
        }
        this.entityData.set(DATA_FIRE_TINT, fireTint);

        // Cache the 3D forward direction from yaw and pitch
        float yawRad = castYaw * ((float)Math.PI / 180F);
        float pitchRad = castPitch * ((float)Math.PI / 180F);
        float cosPitch = Mth.cos(pitchRad);
        // Yaw 0 and pitch 0 give (0, 0, 1); yaw 90 gives (-1, 0, 0); pitch -90, looking straight
        // up, gives (0, 1, 0).
        this.forwardX = -Mth.sin(yawRad) * cosPitch;
        this.forwardY = -Mth.sin(pitchRad);
        this.forwardZ = Mth.cos(yawRad) * cosPitch;
    }

    public float getRadius() {
        return radius;
    }

    public float getPrevRadius() {
        return prevRadius;
    }

    /**
     * Fraction of the lifetime elapsed, clamped to 0..1; with 12 life ticks, tickCount 6 and
     * partialTick 0.5 give 6.5 / 12, about 0.54.
     */
    public float getProgress(float partialTick) {
        float progress = (tickCount + partialTick) / getLifeTicks();
        if (progress < 0.0f) return 0.0f;
        if (progress > 1.0f) return 1.0f;
        return progress;
    }

    public int getLifeTicks() {
        if (DEBUG_SLOW) return DEBUG_LIFE_TICKS;
        // +2 ticks per shockwave enchantment level
        int level = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        // Level 2 gives 12 + 4 = 16 ticks.
        return BASE_LIFE_TICKS + level * 2;
    }

    public float getTravelSpeed() {
        if (DEBUG_SLOW) return DEBUG_TRAVEL_SPEED;
        // +0.05 blocks/tick per shockwave enchantment level
        int level = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        // Level 4 gives 1.05 + 0.2 = 1.25 blocks per tick, so the path is about 12.6 blocks at
        // level 0.
        return BASE_TRAVEL_SPEED + level * 0.05f;
    }

    public float getCastPitch() {
        return this.entityData.get(DATA_CAST_PITCH);
    }

    public boolean hasFireTint() {
        return this.entityData.get(DATA_FIRE_TINT);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            // setOwner runs on the server only, so the client builds forward from the synched yaw
            // and cast pitch.
            Vec3 forward = this.calculateViewVector(this.getCastPitch(), this.getYRot());
            this.forwardX = (float) forward.x;
            this.forwardY = (float) forward.y;
            this.forwardZ = (float) forward.z;
        }
        // Move forward each tick
        float spd = getTravelSpeed();
        // The position is set directly with no collision check, so terrain does not stop the wave.
        double newX = this.getX() + (double) forwardX * spd;
        double newY = this.getY() + (double) forwardY * spd;
        double newZ = this.getZ() + (double) forwardZ * spd;
        this.setPos(newX, newY, newZ);
        // Advance the visual radius
        this.prevRadius = this.radius;
        // Derived from tickCount rather than accumulated, so the radius depends only on the
        // entity's age.
        this.radius = START_RADIUS + this.tickCount * GROW_PER_TICK;

        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            playWhooshSound(serverLevel);
            if (PLACE_LIGHT) {
                updateLight(serverLevel);
            }
            doDamage(serverLevel);
        }

        // Discarding goes through onRemoval(), which clears any lights still placed.
        if (this.tickCount >= getLifeTicks()) {
            // The lifetime check follows the damage step, so the final tick still hits.
            this.discard();
        }
    }

    private void playWhooshSound(ServerLevel serverLevel) {
        // The pitch varies randomly between 1.075 and 1.225.
        if (this.tickCount % WHOOSH_INTERVAL_TICKS != 0) return;
        float pitch = 1.15f + (this.random.nextFloat() - 0.5f) * 0.15f;
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, WHOOSH_VOLUME, pitch);
    }

    private void updateLight(ServerLevel serverLevel) {
        // Lights go at the block just above the entity's position and at a point 0.65 blocks
        // further along the forward vector.
        placeLightAt(serverLevel, BlockPos.containing(this.getX(), this.getY() + 0.1, this.getZ()));
        placeLightAt(serverLevel, BlockPos.containing(
                this.getX() + this.forwardX * 0.65,
                this.getY() + 0.1 + this.forwardY * 0.65,
                this.getZ() + this.forwardZ * 0.65));

        // Up to two positions are added per tick and the oldest beyond four are removed, so at
        // most four trail lights remain after each update.
        while (this.lightTrail.size() > LIGHT_TRAIL_LENGTH) {
            BlockPos oldest = this.lightTrail.removeFirst();
            removeLightAt(serverLevel, oldest);
        }
    }

    private void placeLightAt(ServerLevel serverLevel, BlockPos pos) {
        // Skips a position equal to the newest trail entry, so a wave that has not left its block
        // adds no duplicate.
        if (!this.lightTrail.isEmpty() && pos.equals(this.lightTrail.peekLast())) return;
        Block shockwaveLight = ModBlocks.SHOCKWAVE_LIGHT.get();
        BlockState current = serverLevel.getBlockState(pos);
        // Solid or other blocks are never replaced; an existing shockwave light is taken into the
        // trail without placing a new one.
        if (!current.isAir() && current.getBlock() != shockwaveLight) return;
        if (current.getBlock() != shockwaveLight) {
            serverLevel.setBlock(pos, shockwaveLight.defaultBlockState(), Block.UPDATE_ALL);
        }
        lightTrail.addLast(pos);
    }

    private void removeLightAt(ServerLevel serverLevel, BlockPos pos) {
        Block shockwaveLight = ModBlocks.SHOCKWAVE_LIGHT.get();
        BlockState state = serverLevel.getBlockState(pos);
        // Removes the block only if it is still a shockwave light, leaving anything placed there
        // since.
        if (state.getBlock() == shockwaveLight) {
            serverLevel.removeBlock(pos, false);
        }
    }

    private void clearLight(ServerLevel serverLevel) {
        if (this.lightTrail.isEmpty()) return;
        while (!this.lightTrail.isEmpty()) {
            BlockPos pos = this.lightTrail.removeFirst();
            removeLightAt(serverLevel, pos);
        }
    }

    @Override
    public void onRemoval(RemovalReason reason) {
        // All trail lights are cleared on any removal on the server, a chunk unload included.
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            clearLight(serverLevel);
        }
        super.onRemoval(reason);
    }

    private void doDamage(ServerLevel serverLevel) {
        // The owner must be online in this level, alive and not a spectator.
        Player attacker = ownerId == null ? null : serverLevel.getPlayerByUUID(ownerId);
        if (attacker == null || !attacker.isAlive() || attacker.isSpectator()) return;

        boolean pvpAllowed = serverLevel.isPvpAllowed();

        // Box enclosing the outer edge of the ring
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();
        // At radius 2.2 the reach is 2.85, giving a box 5.7 wide on each horizontal axis and 1.6
        // tall.
        float hitReach = radius + RING_THICKNESS;       // includes ring thickness
        double halfHeight = HIT_HEIGHT / 2.0f;
        AABB hitBox = new AABB(x - hitReach, y - halfHeight, z - hitReach,
                               x + hitReach, y + halfHeight, z + hitReach);

        DamageSource damageSource = attacker.damageSources().playerAttack(attacker);
        ItemStack tool = attacker.getMainHandItem();
        // Attack strength from the owner's swing cooldown; it matters only with
        // USE_COOLDOWN_SCALING on, and in the debug log.
        float cooldown = attacker.getAttackStrengthScale(0.0f);
        AttributeInstance attackDamageAttr = attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        float baseAttr  = attackDamageAttr == null ? 0.0f : (float) attackDamageAttr.getBaseValue();
        float totalAttr = (float) attacker.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float bonusAttr = totalAttr - baseAttr;    // modifiers on top of the base value
        // With scaling on, full strength gives 1.0 and half strength gives 0.2 + 0.25 × 0.8 = 0.4.
        float cooldownScale = USE_COOLDOWN_SCALING
                ? (0.2f + cooldown * cooldown * 0.8f)
                : 1.0f;
        int shockwaveLevel = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        // Each level adds 15%: level 4 gives 1.6, so 7 attack damage at full scale becomes 11.2
        // before enchantments adjust it.
        float shockwaveMult = 1.0f + 0.15f * shockwaveLevel;
        float base = totalAttr * cooldownScale * shockwaveMult;

        // Cosine of the arc half-angle for the directional check
        float arcHalf = (ARC_DEGREES * ((float)Math.PI / 180F)) / 2.0f;
        // A 120 degree arc has a half-angle of 60 degrees, so a target passes when the dot product
        // of its direction with forward is at least 0.5.
        float arcThreshold = Mth.cos(arcHalf);
        float dx = forwardX, dy = forwardY, dz = forwardZ; // 3D forward on spherical wavefront

        for (LivingEntity target : serverLevel.getEntitiesOfClass(
                LivingEntity.class,
                hitBox,
                entity -> entity.isAlive()
                        && entity.getId() != attacker.getId()
                        && !entity.isAlliedTo(attacker))) {

            if (hitEntityIds.contains(target.getId())) continue;
            // Players are skipped when PvP is off, and invulnerable targets are skipped before any
            // damage is computed.
            if (!pvpAllowed && target instanceof Player) continue;
            if (target.isInvulnerableTo(serverLevel, damageSource)) continue;

            // Consult enchantments (smite/bane/sharpness etc.)
            float amount = EnchantmentHelper.modifyDamage(
                    serverLevel, tool, target, damageSource, base);
            // Enchantments can bring the amount to zero or below, in which case the target is
            // skipped.
            if (amount <= 0.0f) continue;

            // Distance and angle are measured to the target's vertical centre, in full 3D.
            double targetCenterY = target.getY() + target.getBbHeight() * 0.5;
            double vx = target.getX() - x;
            double vy = targetCenterY - y;
            double vz = target.getZ() - z;
            double dist = Math.sqrt(vx * vx + vy * vy + vz * vz);
            // A target at the entity's own position has no direction, so it is skipped rather than
            // dividing by zero.
            if (dist < 1.0e-4) continue;
            double inv = 1.0 / dist;
            double nx = vx * inv, ny = vy * inv, nz = vz * inv;
            double dot = nx * dx + ny * dy + nz * dz; // full 3D angle check
            if (dot < arcThreshold) continue;

            // Only hit entities in the current ring band,
            // not the solid disk from origin to radius.
            if (dist < prevRadius - RING_THICKNESS) continue; // too close, skip
            // With the inner check above, this keeps a band from prevRadius - 0.65 to radius +
            // 0.65; at tick 10 that is 1.73 to 3.05 blocks.
            if (dist > radius + RING_THICKNESS) continue;     // too far, skip

            float before = target.getHealth();
            target.hurt(damageSource, amount);
            float after = target.getHealth();
            // Health actually lost, which can differ from amount; it feeds only the debug log.
            float applied = Math.max(0.0f, before - after);
            EnchantmentHelper.doPostAttackEffects(serverLevel, target, damageSource);
            // The id is recorded even if hurt did not lower health, so the target is not tried
            // again in this wave.
            hitEntityIds.add(target.getId());
            totalDamageDealt += amount;

            if (DEBUG_DAMAGE) {
                // Difference between the enchantment-modified amount and the base, logged as ench.
                float ench = amount - base;
                String bar = String.format("SW hit=%.1f tot=%.1f atk=%.1f",
                        amount, totalDamageDealt, totalAttr);
                PlayerMessageHelper.send(attacker, Component.literal(bar), true);
                String targetName = target.getName().getString();
                String weaponName = tool.isEmpty() ? "(empty)" : tool.getHoverName().getString();
                String msg = String.format(
                        "[Shockwave] hit=%.2f applied=%.2f total=%.2f atkBase=%.2f atkBonus=%.2f atkTotal=%.2f scale=%.2f scaled=%.2f ench=%.2f str=%.2f target=%s weapon=%s",
                        amount, applied, totalDamageDealt,
                        baseAttr, bonusAttr, totalAttr,
                        cooldownScale, base, ench, cooldown,
                        targetName, weaponName);
                LOGGER.info(msg);
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults hold until setOwner or a load sets real values.
        builder.define(DATA_CAST_PITCH, 0.0f);
        builder.define(DATA_FIRE_TINT, false);
        builder.define(DATA_SHOCKWAVE_LEVEL, 0);
    }

    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource source, float amount) {
        // Always refuses damage, so attacks cannot hurt or destroy the wave.
        return false;
    }

    @Override
    public boolean isPickable() {
        // Crosshair targeting ignores the entity, and other entities cannot push it.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // A missing Owner loads as null, so the loaded wave deals no damage.
        ownerId = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        this.entityData.set(DATA_SHOCKWAVE_LEVEL, input.getIntOr("ShockwaveLevel", 0));
        this.entityData.set(DATA_FIRE_TINT, input.read("FireTint", Codec.BOOL).orElse(false));
        // Direction is restored only when CastYaw is present; otherwise the forward vector keeps
        // its zero default and the wave stays in place on the server.
        input.read("CastYaw", Codec.FLOAT).ifPresent(yaw -> {
            castYaw = yaw;
            castPitch = input.read("CastPitch", Codec.FLOAT).orElse(0.0f);
            this.setYRot(castYaw);
            this.yRotO = castYaw;
            this.entityData.set(DATA_CAST_PITCH, castPitch);
            // Reconstruct 3D forward from loaded yaw and pitch
            float yawRad = castYaw * ((float)Math.PI / 180F);
            float pitchRad = castPitch * ((float)Math.PI / 180F);
            float cosP = Mth.cos(pitchRad);
            forwardX = -Mth.sin(yawRad) * cosP;
            forwardY = -Mth.sin(pitchRad);
            forwardZ = Mth.cos(yawRad) * cosP;
        });
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Owner, yaw, pitch, shockwave level and fire tint are saved.
        output.storeNullable("Owner", UUIDUtil.CODEC, ownerId);
        output.putFloat("CastYaw", castYaw);
        output.putFloat("CastPitch", castPitch);
        output.putInt("ShockwaveLevel", this.entityData.get(DATA_SHOCKWAVE_LEVEL));
        output.store("FireTint", Codec.BOOL, this.hasFireTint());
    }
}
