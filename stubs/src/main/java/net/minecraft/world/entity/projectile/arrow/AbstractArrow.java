// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.arrow.AbstractArrow: an arrow that hurts what it hits by its speed, sticks in blocks, bounces off what it cannot hurt.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean critArrow;
    protected boolean inGround;
    protected int inGroundTime;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * No synced data is registered, unlike Minecraft, which syncs the arrow's flags. So here the
     * crit state never reaches the client.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public boolean isCritArrow() {
        return this.critArrow;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    public void tick() {
        // An arrow in the ground stays there until it despawns. In Minecraft it starts falling
        // again once the block holding it is gone.
        if (this.inGround) {
            this.baseTick();
            if (++this.inGroundTime >= 1200) {
                this.discard();
            }
            return;
        }
        super.tick();
        if (!this.inGround) {
            // Drag is 0.99 in every case here, while Minecraft slows arrows harder in water.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.99));
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        double speed = this.getDeltaMovement().length();
        int damage = Mth.ceil(Mth.clamp(speed * this.baseDamage, 0.0, 2.147483647E9));
        if (this.critArrow) {
            damage = (int) Math.min((long) this.random.nextInt(damage / 2 + 2) + damage, 2147483647L);
        }
        Entity owner = this.getOwner();
        DamageSource source = this.damageSources().arrow(this, owner != null ? owner : this);
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        if (target.hurtServer(level, source, damage)) {
            if (owner instanceof LivingEntity livingOwner) {
                livingOwner.setLastHurtMob(target);
            }
            this.discard();
        } else {
            this.deflect(ProjectileDeflection.REVERSE, target, this.owner, false);
            this.setDeltaMovement(this.getDeltaMovement().scale(0.2));
            if (this.getDeltaMovement().lengthSqr() < 1.0E-7) {
                this.discard();
            }
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        Vec3 location = hit.getLocation();
        this.setPos(location.x, location.y, location.z);
        this.setDeltaMovement(Vec3.ZERO);
        this.inGround = true;
        this.critArrow = false;
    }
}
