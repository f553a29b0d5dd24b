// Stand-in for Minecraft 26.1 net.minecraft.world.entity.Mob: a living entity with a target and a navigation; no AI goals.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Gives every mob the same straight-line navigation, where Minecraft picks a ground navigation
 * through createNavigation.
 */
public abstract class Mob extends LivingEntity {
    protected PathNavigation navigation;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
    }

    public LivingEntity getTarget() {
        return this.target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return this.navigation;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (this.target != null && !this.target.isAlive()) {
            this.target = null;
        }
        this.navigation.tick();
    }
}
