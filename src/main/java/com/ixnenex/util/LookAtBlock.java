package com.ixnenex.util;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a view toward the centre of a block (the metal detector's look payload, both loaders).
 */
public final class LookAtBlock {
    private LookAtBlock() {
    }

    public static void turn(Entity viewer, int x, int y, int z) {
        Vec3 from = viewer.getEyePosition();
        Vec3 to = new Vec3((double) x + 0.5D, (double) y + 0.5D, (double) z + 0.5D);
        Vec3 delta = to.subtract(from);
        double dx = delta.x;
        double dy = delta.y;
        double dz = delta.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // With the eye already at the target point the angles are undefined, so the
        // view is left unchanged.
        if (horizontal < 1.0E-6D && Math.abs(dy) < 1.0E-6D) {
            return;
        }
        // radians to degrees, using the float-precision factor
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        // Negated because a positive pitch looks down. A target straight above gives
        // -90.
        float pitch = (float) -(Mth.atan2(dy, horizontal) * Mth.RAD_TO_DEG);
        viewer.setYRot(yaw);
        viewer.setXRot(pitch);
        // The previous-tick rotation is set too, so rendering does not interpolate
        // from the old angle.
        viewer.yRotO = yaw;
        viewer.xRotO = pitch;
    }
}
