// Stand-in for Minecraft 26.1 net.minecraft.world.phys.shapes.VoxelShape: a list of block-local boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The nearest hit of the segment from -> to with this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        AABB.Hit best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB box : boxes) {
            AABB.Hit hit = box.move(pos).clipWithFace(from, to);
            if (hit != null) {
                double d = hit.location().distanceToSqr(from);
                if (d < bestDist) {
                    bestDist = d;
                    best = hit;
                }
            }
        }
        return best == null ? null : new BlockHitResult(best.location(), best.face(), pos, best.inside());
    }
}
