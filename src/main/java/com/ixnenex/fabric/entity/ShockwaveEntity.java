/*
 * Runs a player-cast arc of melee damage that travels forward and widens over its life. The server
 * calls setOwner once; it records the owner and cast angles, reads a fire tint and a clamped
 * custom enchantment level from the main-hand weapon, and derives a unit forward vector. Pitch,
 * tint and level are synched, so clients can rebuild the forward vector and compute the same life
 * and speed. Each tick moves the entity, regrows its radius and, on the server, plays a periodic
 * sweep sound, keeps a short trail of light blocks, and damages living entities inside a forward
 * cone and ring band, each at most once. The entity discards itself after a level-dependent number
 * of ticks, and removal clears any lights still placed.
 */
package com.ixnenex.fabric.entity;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.features.shockwave.ShockwaveIds;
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
 * Entity for the Shockwave ability.
 */
public final class ShockwaveEntity extends Entity implements ShockwaveVisual {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pitch is synched because clients never run setOwner; the cast yaw reaches them through the
     * entity's own rotation.
     */
    private static final EntityDataAccessor<Float> DATA_CAST_PITCH = SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_FIRE_TINT = SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Clamped to 0..4 in setOwner; it sets life, travel speed and the damage multiplier on both
     * sides.
     */
    private static final EntityDataAccessor<Integer> DATA_SHOCKWAVE_LEVEL = SynchedEntityData.defineId(ShockwaveEntity.class, EntityDataSerializers.INT);

    public static final int BASE_LIFE_TICKS = 12;
    public static final int DEBUG_LIFE_TICKS = 60;
    /**
     * These flags are read from JVM system properties once, at class load. Each is false unless
     * the property is set to true, so PLACE_LIGHT is true by default.
     */
    public static final boolean DEBUG_SLOW = Boolean.getBoolean("ixnenex.debugShockwaveSlow");
    public static final boolean PLACE_LIGHT = !Boolean.getBoolean("ixnenex.shockwaveNoLight");
    public static final boolean DEBUG_LIGHT = Boolean.getBoolean("ixnenex.debugShockwaveLight");
    public static final boolean DEBUG_DAMAGE = Boolean.getBoolean("ixnenex.debugShockwaveDamage");

    // When enabled, damage scales with attack cooldown like a melee swing.
    public static final boolean USE_COOLDOWN_SCALING = Boolean.getBoolean("ixnenex.shockwaveUseCooldown");
    /**
     * Radius is 2.2 plus 0.02 per tick, so at tickCount 12 it is 2.44.
     */
    public static final float START_RADIUS = 2.2F;
    public static final float GROW_PER_TICK = 0.02F;
    public static final float RING_THICKNESS = 0.65F;
    /**
     * Full height of the search box, which is centered on the entity's Y.
     */
    public static final float HIT_HEIGHT = 1.6F;
    // Arc / cone: faces forward only, not full 360.
    public static final float ARC_DEGREES = 120.0F;
    /**
     * Each enchant level adds 0.05 blocks per tick to this, so level 4 travels 1.25 blocks per
     * tick.
     */
    public static final float BASE_TRAVEL_SPEED = 1.05F;
    public static final float DEBUG_TRAVEL_SPEED = 0.2F;

    /** How often (in ticks) the whoosh sound is played. */
    private static final int WHOOSH_INTERVAL_TICKS = 4;
    private static final float WHOOSH_VOLUME = 0.45F;

    /** Max number of recently-placed light blocks alive at once (trailing ring buffer). */
    private static final int LIGHT_TRAIL_LENGTH = 4;

    private UUID ownerId;
    /**
     * Ids of entities already damaged by this wave; an entity inside the band over several ticks
     * is hit only once.
     */
    private final Set<Integer> hitEntityIds = new HashSet<>();
    /** Light blocks currently placed by this shockwave, trailing behind the head. */
    private final ArrayDeque<BlockPos> lightTrail = new ArrayDeque<>(LIGHT_TRAIL_LENGTH + 2);
    /**
     * Sum of the damage values passed to hurt, before the target reduces them; only the debug log
     * reads it.
     */
    private float totalDamageDealt;
    private float castYaw;
    private float castPitch;
    /**
     * Unit look vector built from the cast yaw and pitch. On the server, setOwner or save loading
     * sets it; on the client, tick rebuilds it every tick.
     */
    private float forwardX;
    private float forwardY;
    private float forwardZ;
    private float radius = START_RADIUS;
    /**
     * Holds the previous tick's radius, so the damage band also covers the ground swept between
     * two ticks.
     */
    private float prevRadius = START_RADIUS;

    public ShockwaveEntity(EntityType<? extends ShockwaveEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** Attach cast ownership using the owner's look direction. */
    public void setOwner(Player owner) {
        // Uses the owner's current rotation as the cast direction.
        this.setOwner(owner, owner.getYRot(), owner.getXRot());
    }

    /** Attach ownership with an explicit cast angle. */
    public void setOwner(Player owner, float yawDegrees, float pitchDegrees) {
        this.ownerId = owner.getUUID();
        this.castYaw = yawDegrees;
        this.castPitch = pitchDegrees;
        // The entity's yaw carries the cast yaw to clients. Setting yRotO as well leaves no
        // previous rotation to interpolate from.
        this.setYRot(this.castYaw);
        this.yRotO = this.castYaw;
        this.entityData.set(DATA_CAST_PITCH, this.castPitch);
        boolean fireTint = false;
        ItemStack weapon = owner.getMainHandItem();
        if (!weapon.isEmpty()) {
            // lookupOrThrow and getOrThrow throw if the enchantment registry or these vanilla
            // entries cannot be found.
            Registry<Enchantment> enchRegistry = owner.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            Holder.Reference<Enchantment> fireAspect = enchRegistry.getOrThrow(Enchantments.FIRE_ASPECT);
            Holder.Reference<Enchantment> flame = enchRegistry.getOrThrow(Enchantments.FLAME);
            fireTint = EnchantmentHelper.getItemEnchantmentLevel(fireAspect, weapon) > 0
                    || EnchantmentHelper.getItemEnchantmentLevel(flame, weapon) > 0;

            // Resolve the custom enchant from the live registry view.
            int shockwaveLevel = enchRegistry.get(ShockwaveIds.SHOCKWAVE_ENCHANTMENT_KEY)
                    .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, weapon))
                    .orElse(0);
            // Clamped to 0..4, so a level 10 item acts as level 4: 20 life ticks, 1.25 speed and a
            // 1.6 damage multiplier.
            this.entityData.set(DATA_SHOCKWAVE_LEVEL, Mth.clamp(shockwaveLevel, 0, 4));
        } else {
            // An empty hand gives level 0, and fireTint stays false.
            this.entityData.set(DATA_SHOCKWAVE_LEVEL, 0);
        }
        this.entityData.set(DATA_FIRE_TINT, fireTint);

        // Converts yaw and pitch into a look vector: yaw 0, pitch 0 gives (0,0,1); yaw 90 gives
        // (-1,0,0); pitch -90 gives (0,1,0).
        float yawRad = this.castYaw * ((float) Math.PI / 180F);
        float pitchRad = this.castPitch * ((float) Math.PI / 180F);
        float cosPitch = Mth.cos(pitchRad);
        this.forwardX = -Mth.sin(yawRad) * cosPitch;
        this.forwardY = -Mth.sin(pitchRad);
        this.forwardZ = Mth.cos(yawRad) * cosPitch;
    }

    // ── Client-visible state ─────────────────────────────────────────────

    public float getRadius() {
        return this.radius;
    }

    public float getPrevRadius() {
        return this.prevRadius;
    }

    /**
     * Level 0 lives 12 ticks and each level adds 2; the debug flag overrides both.
     */
    public int getLifeTicks() {
        if (DEBUG_SLOW) {
            return DEBUG_LIFE_TICKS;
        }
        int level = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        return BASE_LIFE_TICKS + level * 2;
    }

    public float getTravelSpeed() {
        if (DEBUG_SLOW) {
            return DEBUG_TRAVEL_SPEED;
        }
        int level = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        return BASE_TRAVEL_SPEED + level * 0.05F;
    }

    public float getCastPitch() {
        return this.entityData.get(DATA_CAST_PITCH);
    }

    public boolean hasFireTint() {
        return this.entityData.get(DATA_FIRE_TINT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_CAST_PITCH, 0F);
        builder.define(DATA_FIRE_TINT, false);
        builder.define(DATA_SHOCKWAVE_LEVEL, 0);
    }

    // ── Tick ──────────────────────────────────────────────────────────────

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

        // The entity moves before its radius grows and before damage, so the hit test uses this
        // tick's position.
        float travel = this.getTravelSpeed();
        this.setPos(
                this.getX() + (double) this.forwardX * travel,
                this.getY() + (double) this.forwardY * travel,
                this.getZ() + (double) this.forwardZ * travel
        );

        this.prevRadius = this.radius;
        // Radius is recomputed from tickCount rather than accumulated, so rounding errors do not
        // build up between ticks.
        this.radius = START_RADIUS + this.tickCount * GROW_PER_TICK;

        // Both the isClientSide check and the ServerLevel pattern gate these effects to the
        // server.
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            this.playWhooshSound(serverLevel);
            if (PLACE_LIGHT) {
                this.updateLight(serverLevel);
            }
            this.doDamage(serverLevel);
        }

        // Checked last, so the tick that reaches the limit still moves and deals damage before
        // discard.
        int life = this.getLifeTicks();
        if (this.tickCount >= life) {
            this.discard();
        }
    }

    /**
     * Plays a sweep sound (same as a normal attack) at the shockwave's position.
     * Fires every {@link #WHOOSH_INTERVAL_TICKS} ticks to avoid being overly spammy.
     */
    private void playWhooshSound(ServerLevel level) {
        // Fires only when tickCount is a multiple of 4, for example ticks 4, 8 and 12.
        if (this.tickCount % WHOOSH_INTERVAL_TICKS != 0) return;
        // Slight random pitch variation keeps it feeling dynamic.
        float pitch = 1.15F + (this.random.nextFloat() - 0.5F) * 0.15F;
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS,
                WHOOSH_VOLUME, pitch);
    }

    // ── Light trail ─────────────────────────────────────────────────────

    /**
     * Places light blocks at the shockwave head and slightly ahead of it, then removes
     * the oldest ones once the trail has grown too long.
     */
    private void updateLight(ServerLevel level) {
        // Place a light at the head.
        this.placeLightAt(level, BlockPos.containing(
                this.getX(), this.getY() + 0.1, this.getZ()
        ));

        // Place a second light slightly ahead along the cast direction.
        double fringeX = this.getX() + this.forwardX * 0.65;
        // Uses the same 0.1 lift as the head position, plus 0.65 blocks along forward.
        double fringeY = this.getY() + 0.1 + this.forwardY * 0.65;
        double fringeZ = this.getZ() + this.forwardZ * 0.65;
        this.placeLightAt(level, BlockPos.containing(fringeX, fringeY, fringeZ));

        // Trim old lights from the tail.
        while (this.lightTrail.size() > LIGHT_TRAIL_LENGTH) {
            BlockPos old = this.lightTrail.removeFirst();
            removeLightAt(level, old);
        }
    }

    private void placeLightAt(ServerLevel level, BlockPos pos) {
        // Don't stack multiple lights at the same position.
        if (!this.lightTrail.isEmpty() && pos.equals(this.lightTrail.peekLast())) return;

        var lightBlock = IxneNexFabric.SHOCKWAVE_LIGHT;
        BlockState existing = level.getBlockState(pos);
        // Only air or an existing light is taken over, so other blocks are never replaced. A light
        // that was already there is still recorded and is removed later.
        if (existing.isAir() || existing.getBlock() == lightBlock) {
            if (existing.getBlock() != lightBlock) {
                level.setBlock(pos, lightBlock.defaultBlockState(), Block.UPDATE_ALL);
            }
            this.lightTrail.addLast(pos);
        }
    }

    private void removeLightAt(ServerLevel level, BlockPos pos) {
        var lightBlock = IxneNexFabric.SHOCKWAVE_LIGHT;
        BlockState state = level.getBlockState(pos);
        // Removes the block only if it is still a light, so anything placed there in the meantime
        // is left alone.
        if (state.getBlock() == lightBlock) {
            level.removeBlock(pos, false);
        }
    }

    /** Remove ALL remaining light blocks on entity removal to avoid leaving glowing air. */
    private void clearLight(ServerLevel level) {
        while (!this.lightTrail.isEmpty()) {
            BlockPos old = this.lightTrail.removeFirst();
            removeLightAt(level, old);
        }
    }

    // ── Entity lifecycle ──────────────────────────────────────────────────

    @Override
    public void onRemoval(RemovalReason reason) {
        // discard() and a chunk unload both end in onRemoval(), so every exit path clears the trail
        // on the server.
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            this.clearLight(serverLevel);
        }
        super.onRemoval(reason);
    }

    // ── Damage ──────────────────────────────────────────────────────────────────

    private void doDamage(ServerLevel level) {
        // Damage needs a live, non-spectator owner in this level; an unknown or offline owner
        // makes the wave harmless.
        Player owner = this.ownerId == null ? null : level.getPlayerByUUID(this.ownerId);
        if (owner == null || !owner.isAlive() || owner.isSpectator()) {
            return;
        }

        boolean pvpAllowed = level.isPvpAllowed();
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();
        float outerRadius = this.radius + RING_THICKNESS;
        double halfHeight = HIT_HEIGHT * 0.5D;

        // A quick prefilter: a square of half-width radius plus RING_THICKNESS, HIT_HEIGHT tall.
        // The exact cone and band test follows later.
        AABB box = new AABB(x - outerRadius, y - halfHeight, z - outerRadius, x + outerRadius, y + halfHeight, z + outerRadius);
        DamageSource src = owner.damageSources().playerAttack(owner);
        ItemStack weapon = owner.getMainHandItem();

        // Inputs for this swing.
        float attackStrength = owner.getAttackStrengthScale(0.0F);
        AttributeInstance attackDamageAttr = owner.getAttribute(Attributes.ATTACK_DAMAGE);
        float attackDamageBase = attackDamageAttr == null ? 0.0F : (float) attackDamageAttr.getBaseValue();
        float attackDamageTotal = (float) owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // The split into base and bonus only feeds the debug log.
        float attackDamageBonus = attackDamageTotal - attackDamageBase;

        // Optional cooldown curve to match weapon-swing feel.
        float cooldownScale = USE_COOLDOWN_SCALING
                ? 0.2F + (attackStrength * attackStrength) * 0.8F
                : 1.0F;

        // Final pre-enchant scaling.
        int shockwaveLevel = this.entityData.get(DATA_SHOCKWAVE_LEVEL);
        float shockwaveMult = 1.0F + 0.15F * shockwaveLevel;
        // With 7 total attack damage, no cooldown scaling and level 2: 7 * 1 * 1.3 = 9.1 before
        // enchantment modifiers.
        float scaledBaseDamage = attackDamageTotal * cooldownScale * shockwaveMult;

        // Sweep cone width.
        float halfArcRad = (ARC_DEGREES * 0.5F) * ((float) Math.PI / 180F);
        // cos of 60 degrees is 0.5: a target counts when the angle between forward and the
        // direction to it is at most 60 degrees.
        float arcCosThreshold = Mth.cos(halfArcRad);

        // The query itself filters out dead entities, the owner and the owner's allies.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box, e -> e.isAlive() && e.getId() != owner.getId() && !e.isAlliedTo(owner))) {
            if (this.hitEntityIds.contains(target.getId())) continue;
            // Players are skipped when the server disallows PvP.
            if (!pvpAllowed && target instanceof Player) continue;
            if (target.isInvulnerableTo(level, src)) continue;

            // Apply enchantment damage modifiers to the scaled weapon damage.
            float damage = EnchantmentHelper.modifyDamage(level, weapon, target, src, scaledBaseDamage);
            // Enchantment modifiers are applied before the geometry checks; a result of zero or
            // less skips the target.
            if (damage <= 0.0F) continue;

            // Geometry checks (cone + ring band).
            double dx = target.getX() - x;
            // Measures to the middle of the target's bounding box height rather than to its feet.
            double dy = (target.getY() + target.getBbHeight() * 0.5D) - y;
            double dz = target.getZ() - z;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A target at the exact center has no direction and is skipped, which also avoids
            // dividing by zero.
            if (dist < 1e-4) continue;

            double inv = 1.0D / dist;
            // The cosine of the angle between forward and the unit direction to the target.
            double dot = dx * inv * this.forwardX + dy * inv * this.forwardY + dz * inv * this.forwardZ;
            if (dot < arcCosThreshold) continue;
            // The band runs from prevRadius - 0.65 to radius + 0.65; at prevRadius 2.42 and radius
            // 2.44, that is 1.77 to 3.09 blocks.
            if (dist < this.prevRadius - RING_THICKNESS || dist > this.radius + RING_THICKNESS) continue;

            float healthBefore = target.getHealth();
            target.hurt(src, damage);
            float healthAfter = target.getHealth();
            // This health difference is used only in the debug log.
            float applied = Math.max(0.0F, healthBefore - healthAfter);

            EnchantmentHelper.doPostAttackEffects(level, target, src);

            // The id is recorded even if hurt applied nothing, so the entity is not tried again by
            // this wave.
            this.hitEntityIds.add(target.getId());
            this.totalDamageDealt += damage;

            if (DEBUG_DAMAGE) {
                float enchantDelta = damage - scaledBaseDamage;
                LOGGER.info(
                        "[Shockwave] hit={} applied={} total={} atkBase={} atkBonus={} atkTotal={} scale={} scaled={} ench={} str={}",
                        damage, applied, this.totalDamageDealt, attackDamageBase, attackDamageBonus, attackDamageTotal,
                        cooldownScale, scaledBaseDamage, enchantDelta, attackStrength
                );
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Always refuses damage, so attacks cannot destroy the wave.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.ownerId = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        this.entityData.set(DATA_SHOCKWAVE_LEVEL, input.getIntOr("ShockwaveLevel", 0));
        this.entityData.set(DATA_FIRE_TINT, input.read("FireTint", Codec.BOOL).orElse(false));
        // The forward vector, rotation and synched pitch are rebuilt only when CastYaw is present;
        // otherwise the fields keep their current values.
        input.read("CastYaw", Codec.FLOAT).ifPresent(yaw -> {
            this.castYaw = yaw;
            this.castPitch = input.read("CastPitch", Codec.FLOAT).orElse(0F);
            this.setYRot(this.castYaw);
            this.yRotO = this.castYaw;
            this.entityData.set(DATA_CAST_PITCH, this.castPitch);
            // Same conversion as in setOwner; the two must change together.
            float yawRad = this.castYaw * ((float) Math.PI / 180F);
            float pitchRad = this.castPitch * ((float) Math.PI / 180F);
            float cosPitch = Mth.cos(pitchRad);
            this.forwardX = -Mth.sin(yawRad) * cosPitch;
            this.forwardY = -Mth.sin(pitchRad);
            this.forwardZ = Mth.cos(yawRad) * cosPitch;
        });
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.storeNullable("Owner", UUIDUtil.CODEC, this.ownerId);
        // Both angles are always written, so data saved here lets readAdditionalSaveData rebuild
        // the forward vector.
        output.putFloat("CastYaw", this.castYaw);
        output.putFloat("CastPitch", this.castPitch);
        output.putInt("ShockwaveLevel", this.entityData.get(DATA_SHOCKWAVE_LEVEL));
        output.store("FireTint", Codec.BOOL, this.hasFireTint());
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
