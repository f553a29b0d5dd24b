// Stand-in for Minecraft 26.1 net.minecraft.world.level.BlockGetter: reads block states and block entities.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);

    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        if (be == null || be.getType() != type) return Optional.empty();
        @SuppressWarnings("unchecked")
        T typed = (T) be;
        return Optional.of(typed);
    }

    BlockState getBlockState(BlockPos pos);

    /**
     * Marches the segment of the context block by block (3D DDA over whole cells) and returns the
     * first hit against the shape the context picks; a miss when nothing is hit.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        // A near-zero segment still tests the block at from in this stub. Minecraft's traversal
        // returns a miss at once when from equals to.
        if (delta.lengthSqr() < 1.0E-14) {
            BlockPos pos = BlockPos.containing(from.x, from.y, from.z);
            BlockHitResult hit = hitAt(context, pos, from, to);
            return hit != null ? hit : missAt(from, to);
        }
        int x = floor(from.x), y = floor(from.y), z = floor(from.z);
        int endX = floor(to.x), endY = floor(to.y), endZ = floor(to.z);
        int stepX = delta.x > 0 ? 1 : delta.x < 0 ? -1 : 0;
        int stepY = delta.y > 0 ? 1 : delta.y < 0 ? -1 : 0;
        int stepZ = delta.z > 0 ? 1 : delta.z < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - (from.x - x) : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - (from.y - y) : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - (from.z - z) : from.z - z);
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 3;
        for (int i = 0; i < guard; i++) {
            BlockHitResult hit = hitAt(context, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return missAt(from, to);
    }

    private BlockHitResult hitAt(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        // Only block shapes are tested here, and the context's fluid mode is ignored. Minecraft's
        // clip also tests the fluid at each cell and keeps the nearer of the two hits.
        VoxelShape shape = context.getBlockShape(state, this, pos);
        return shape.isEmpty() ? null : shape.clip(from, to, pos);
    }

    private static BlockHitResult missAt(Vec3 from, Vec3 to) {
        Vec3 d = from.subtract(to);
        double ax = Math.abs(d.x), ay = Math.abs(d.y), az = Math.abs(d.z);
        Direction dir;
        if (ax >= ay && ax >= az) dir = d.x >= 0 ? Direction.EAST : Direction.WEST;
        else if (ay >= az) dir = d.y >= 0 ? Direction.UP : Direction.DOWN;
        else dir = d.z >= 0 ? Direction.SOUTH : Direction.NORTH;
        return BlockHitResult.miss(to, dir, BlockPos.containing(to.x, to.y, to.z));
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }
}
