// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.hurtingprojectile.Fireball: a hurting projectile shown as an item.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile {
    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }
}
