// Stand-in for Minecraft 26.1 net.minecraft.world.level.chunk.LevelChunk: a view of one chunk column of a Level.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockState getBlockState(BlockPos blockPos) {
        return level.getBlockState(blockPos);
    }

    public BlockEntity getBlockEntity(BlockPos blockPos) {
        return pos.contains(blockPos) ? level.getBlockEntity(blockPos) : null;
    }

    /** The block entities of this column, by position (a snapshot taken now). */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return level.blockEntitiesIn(pos);
    }
}
