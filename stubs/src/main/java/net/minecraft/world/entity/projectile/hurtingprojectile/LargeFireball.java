// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball: hurts what it hits (6), then hurts entities around by its power; no block damage.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class LargeFireball extends Fireball {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (this.level() instanceof ServerLevel level) {
            hit.getEntity().hurtServer(level, this.damageSources().fireball(this, this.getOwner()), 6.0F);
        }
    }

    /**
     * This replaces Minecraft's explosion, which can also break and burn blocks and push entities.
     * Here only living entities within twice the power are hurt, and no block changes.
     */
    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (this.level() instanceof ServerLevel level) {
            DamageSource source = this.damageSources().explosion(this, this.getOwner());
            double radius = this.explosionPower * 2.0;
            for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(radius), LivingEntity::isAlive)) {
                double dist = Math.sqrt(victim.distanceToSqr(this)) / radius;
                if (dist <= 1.0) {
                    victim.hurtServer(level, source, (float) ((1.0 - dist) * (1.0 - dist) * 7.0 * radius + 1.0));
                }
            }
            this.discard();
        }
    }
}
