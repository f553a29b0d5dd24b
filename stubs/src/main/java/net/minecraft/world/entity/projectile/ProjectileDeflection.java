// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.ProjectileDeflection: how a projectile is turned away.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, entity, random) -> {};
    /** Back the way it came at half speed, turned about 180 degrees. */
    ProjectileDeflection REVERSE = (projectile, entity, random) -> {
        float turn = 170.0F + random.nextFloat() * 20.0F;
        projectile.setDeltaMovement(projectile.getDeltaMovement().scale(-0.5));
        projectile.setYRot(projectile.getYRot() + turn);
        projectile.yRotO += turn;
    };
    /** Along the deflector's view, at unit speed. */
    ProjectileDeflection AIM_DEFLECT = (projectile, entity, random) -> {
        if (entity != null) {
            Vec3 look = entity.getLookAngle().normalize();
            projectile.setDeltaMovement(look);
        }
    };
    /** Along the deflector's motion, at unit speed. */
    ProjectileDeflection MOMENTUM_DEFLECT = (projectile, entity, random) -> {
        if (entity != null) {
            projectile.setDeltaMovement(entity.getDeltaMovement().normalize());
        }
    };

    void deflect(Projectile projectile, Entity entity, RandomSource random);
}
