// Stand-in for Minecraft 26.1 net.minecraft.world.entity.monster.Creeper: swells near its target and explodes (hurts entities around, no block damage).
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Minecraft's creeper also leaves a lingering cloud of its effects.
 */
public class Creeper extends Monster {
    private static final EntityDataAccessor<Integer> DATA_SWELL_DIR =
            SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_IS_POWERED =
            SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_IGNITED =
            SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);
    /** Squared distance within which a target makes the creeper swell (7 blocks). */
    private static final double SWELL_DISTANCE_SQR = 49.0;
    private int oldSwell;
    private int swell;
    private int maxSwell = 30;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SWELL_DIR, -1);
        builder.define(DATA_IS_POWERED, false);
        builder.define(DATA_IS_IGNITED, false);
    }

    public int getSwellDir() {
        return this.entityData.get(DATA_SWELL_DIR);
    }

    public void setSwellDir(int dir) {
        this.entityData.set(DATA_SWELL_DIR, dir);
    }

    public boolean isIgnited() {
        return this.entityData.get(DATA_IS_IGNITED);
    }

    public void ignite() {
        this.entityData.set(DATA_IS_IGNITED, true);
    }

    public boolean isPowered() {
        return this.entityData.get(DATA_IS_POWERED);
    }

    public int getSwell() {
        return this.swell;
    }

    public float getSwelling(float partialTick) {
        return (this.oldSwell + (this.swell - this.oldSwell) * partialTick) / (float) (this.maxSwell - 2);
    }

    @Override
    public void aiStep() {
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            // walk to the target and swell once near it
            this.getNavigation().moveTo(target, 1.0);
            // Minecraft's swell goal starts only within 3 blocks and in sight, then keeps swelling
            // up to 7; here any target within 7 starts it.
            this.setSwellDir(this.distanceToSqr(target) <= SWELL_DISTANCE_SQR ? 1 : -1);
        } else if (!this.isIgnited()) {
            this.setSwellDir(-1);
        }
        super.aiStep();
    }

    @Override
    public void tick() {
        if (this.isAlive()) {
            this.oldSwell = this.swell;
            if (this.isIgnited()) {
                this.setSwellDir(1);
            }
            int dir = this.getSwellDir();
            this.swell += dir;
            if (this.swell < 0) {
                this.swell = 0;
            }
            if (this.swell >= this.maxSwell) {
                this.swell = this.maxSwell;
                this.explodeCreeper();
            }
        }
        super.tick();
    }

    private void explodeCreeper() {
        if (this.level() instanceof ServerLevel level) {
            float radius = this.explosionRadius * (this.isPowered() ? 2.0F : 1.0F);
            DamageSource source = this.damageSources().explosion(this, this);
            AABB box = this.getBoundingBox().inflate(radius * 2.0);
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, box, e -> e != this && e.isAlive())) {
                double dist = Math.sqrt(victim.distanceToSqr(this)) / (radius * 2.0);
                if (dist <= 1.0) {
                    // Minecraft uses (f*f + f) / 2 with f also scaled by how much of the victim is
                    // exposed; at half range, radius 3, this gives 11.5 where Minecraft gives
                    // 16.75.
                    float damage = (float) ((1.0 - dist) * (1.0 - dist) * 7.0 * radius * 2.0 + 1.0);
                    victim.hurtServer(level, source, damage);
                }
            }
            this.discard();
        }
    }
}
