/*
 * Drives a marker entity that has no physics and cannot be hit. It moves in a straight line toward
 * the center of a target block at a fixed step per tick. Target position, an ARGB color and an ore
 * item registry id live in synched entity data, so the client copy runs the same movement step
 * from the values the server sets. Only the server removes the entity, either on arrival or after
 * a tick limit. Save data holds the same values plus an owner UUID, under fixed keys.
 */
package com.ixnenex.fabric.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Purely-visual entity that homes to its target BlockPos at a constant slow
 * speed and despawns on arrival. Takes no damage. {@code noPhysics = true}
 * lets it ignore blocks entirely.
 */
public class MetalRadarEntity extends Entity {
    /**
     * tick aims at the center of this block, so a target left at the BlockPos.ZERO default sends
     * the entity toward the center of block 0,0,0.
     */
    private static final EntityDataAccessor<BlockPos> DATA_TARGET_POS = SynchedEntityData.defineId(
            MetalRadarEntity.class, EntityDataSerializers.BLOCK_POS);
    private static final EntityDataAccessor<Integer> DATA_COLOR_ARGB = SynchedEntityData.defineId(
            MetalRadarEntity.class, EntityDataSerializers.INT);
    /** Registry id of the ore item, or -1 when unset. */
    private static final EntityDataAccessor<Integer> DATA_ORE_ITEM_ID = SynchedEntityData.defineId(
            MetalRadarEntity.class, EntityDataSerializers.INT);

    /**
     * Distance covered per tick: the step is rescaled so its length is always this value, so a
     * target 11 blocks away takes 50 ticks.
     */
    private static final float SPEED = 0.22F;
    /**
     * At 0.22 per tick this cap allows at most 48.4 blocks of travel before removal.
     */
    private static final int MAX_LIFE_TICKS = 220; // safety despawn if the target is never reached

    private UUID ownerId;

    public MetalRadarEntity(EntityType<? extends MetalRadarEntity> type, Level level) {
        super(type, level);
        // Turns off block collision, so setPos carries the entity straight through terrain.
        this.noPhysics = true;
    }

    public void setOwner(Player owner) {
        this.ownerId = owner.getUUID();
    }

    public void setTarget(BlockPos pos) {
        this.entityData.set(DATA_TARGET_POS, pos);
    }

    public BlockPos getTarget() {
        return this.entityData.get(DATA_TARGET_POS);
    }

    /** Store a per-spawn ARGB color. */
    public void setColorArgb(int argb) {
        this.entityData.set(DATA_COLOR_ARGB, argb);
    }

    public int getColorArgb() {
        return this.entityData.get(DATA_COLOR_ARGB);
    }

    /** Set the ore item, synced by its registry id. */
    public void setOreItem(Item item) {
        // The accessor uses the INT serializer, so the item is stored as its numeric registry id
        // rather than as the Item itself.
        this.entityData.set(DATA_ORE_ITEM_ID, BuiltInRegistries.ITEM.getId(item));
    }

    public int getOreItemId() {
        return this.entityData.get(DATA_ORE_ITEM_ID);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TARGET_POS, BlockPos.ZERO);
        // Translucent white default.
        builder.define(DATA_COLOR_ARGB, 0x88FFFFFF);
        builder.define(DATA_ORE_ITEM_ID, -1);
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 targetPos = Vec3.atCenterOf(this.getTarget());
        Vec3 cur = this.position();
        Vec3 delta = targetPos.subtract(cur);
        double dist = delta.length();

        if (!this.level().isClientSide()) {
            // Only the server discards. The 0.55 threshold is larger than the 0.22 step, so the
            // entity is removed before a final step could overshoot the center and bounce back and
            // forth.
            if (dist < 0.55 || this.tickCount >= MAX_LIFE_TICKS) {
                this.discard();
                return;
            }
        }

        // Skips movement when the entity is practically on the target, which also avoids dividing
        // by a zero distance on the client, where no discard happens.
        if (dist > 1e-4) {
            // Scaling delta by SPEED/dist gives a step of length SPEED; for example, delta (3,0,4)
            // has dist 5 and yields step (0.132, 0, 0.176).
            Vec3 step = delta.scale(SPEED / dist);
            this.setPos(this.getX() + step.x, this.getY() + step.y, this.getZ() + step.z);
            // Heading comes from delta.x and delta.z, converted to degrees. Setting yRotO to the
            // same value leaves no previous rotation to interpolate from.
            float yaw = (float) (Mth.atan2(delta.x, delta.z) * (180.0F / (float) Math.PI));
            this.setYRot(yaw);
            this.yRotO = yaw;
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Invulnerable.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Color", getColorArgb());
        output.putInt("OreItemId", getOreItemId());
        BlockPos target = this.getTarget();
        output.putInt("TargetX", target.getX());
        output.putInt("TargetY", target.getY());
        output.putInt("TargetZ", target.getZ());
        output.storeNullable("Owner", UUIDUtil.CODEC, ownerId);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // These defaults match defineSynchedData, so a missing key leaves the value as freshly
        // defined.
        this.setColorArgb(input.getIntOr("Color", 0x88FFFFFF));
        // The raw id is written directly because setOreItem takes an Item, not an id.
        this.entityData.set(DATA_ORE_ITEM_ID, input.getIntOr("OreItemId", -1));
        this.setTarget(new BlockPos(input.getIntOr("TargetX", 0), input.getIntOr("TargetY", 0), input.getIntOr("TargetZ", 0)));
        this.ownerId = input.read("Owner", UUIDUtil.CODEC).orElse(null);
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
