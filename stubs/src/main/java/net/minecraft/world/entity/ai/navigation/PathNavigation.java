// Stand-in for Minecraft 26.1 net.minecraft.world.entity.ai.navigation.PathNavigation: a straight-line walk toward a goal, no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Blocks per tick at speed modifier 1.0. */
    private static final double BASE_STEP = 0.1;
    protected final Mob mob;
    private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.goal = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return this.moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier);
    }

    /** One step along the horizontal line to the goal; done within half a block. */
    public void tick() {
        if (this.goal == null) {
            return;
        }
        double dx = this.goal.x - this.mob.getX();
        double dz = this.goal.z - this.mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5) {
            this.goal = null;
            return;
        }
        double step = Math.min(dist, BASE_STEP * this.speedModifier);
        this.mob.setPos(this.mob.getX() + dx / dist * step, this.mob.getY(), this.mob.getZ() + dz / dist * step);
    }
}
