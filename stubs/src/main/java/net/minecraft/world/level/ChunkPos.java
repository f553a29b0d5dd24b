// Stand-in for Minecraft 26.1 net.minecraft.world.level.ChunkPos: a 16x16 column position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public boolean contains(BlockPos pos) {
        return (pos.getX() >> 4) == x && (pos.getZ() >> 4) == z;
    }
}
