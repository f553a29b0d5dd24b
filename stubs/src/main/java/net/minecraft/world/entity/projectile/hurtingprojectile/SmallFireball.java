// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball: hurts what it hits (5) and is gone.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    /**
     * The hit only hurts the target. Minecraft's small fireball also sets the target on fire and
     * can place fire on a block it hits.
     */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (this.level() instanceof ServerLevel level) {
            hit.getEntity().hurtServer(level, this.damageSources().fireball(this, this.getOwner()), 5.0F);
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!this.level().isClientSide()) {
            this.discard();
        }
    }
}
