// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile: a projectile that speeds up along its motion and can be hit back.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void applyGravityAndDrag() {
        Vec3 movement = this.getDeltaMovement();
        if (movement.lengthSqr() > 0.0) {
            movement = movement.add(movement.normalize().scale(this.accelerationPower));
        }
        // Drag is 0.95 in every case here, while Minecraft slows these projectiles harder in
        // water.
        this.setDeltaMovement(movement.scale(0.95));
    }

    /** A hit by an entity sends the projectile along that entity's view and makes it the owner. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        if (attacker == null) {
            return false;
        }
        this.deflect(ProjectileDeflection.AIM_DEFLECT, attacker, EntityReference.of(attacker), true);
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }
}
