// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.DoubleBlockCombiner: joins the two block entities of a double block.
package net.minecraft.world.level.block;

import java.util.function.BiPredicate;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class DoubleBlockCombiner {
    private DoubleBlockCombiner() {}

    public static <S extends BlockEntity> NeighborCombineResult<S> combineWithNeigbour(BlockEntityType<S> type,
            Function<BlockState, BlockType> typeGetter, Function<BlockState, Direction> connectionGetter,
            Property<Direction> facingProperty, BlockState state, LevelAccessor level, BlockPos pos,
            BiPredicate<LevelAccessor, BlockPos> blockedChecker) {
        S self = type.getBlockEntity(level, pos);
        if (self == null || blockedChecker.test(level, pos)) {
            return Combiner::acceptNone;
        }
        BlockType blockType = typeGetter.apply(state);
        if (blockType == BlockType.SINGLE) {
            return new Single<>(self);
        }
        BlockPos otherPos = pos.relative(connectionGetter.apply(state));
        BlockState otherState = level.getBlockState(otherPos);
        if (otherState.is(state.getBlock())) {
            BlockType otherType = typeGetter.apply(otherState);
            if (otherType != BlockType.SINGLE && blockType != otherType
                    && otherState.getValue(facingProperty) == state.getValue(facingProperty)) {
                if (blockedChecker.test(level, otherPos)) return Combiner::acceptNone;
                S other = type.getBlockEntity(level, otherPos);
                if (other != null) {
                    S first = blockType == BlockType.FIRST ? self : other;
                    S second = blockType == BlockType.FIRST ? other : self;
                    return new Double<>(first, second);
                }
            }
        }
        return new Single<>(self);
    }

    public enum BlockType {
        SINGLE,
        FIRST,
        SECOND
    }

    public interface Combiner<S, T> {
        T acceptDouble(S first, S second);

        T acceptSingle(S single);

        T acceptNone();
    }

    public interface NeighborCombineResult<S> {
        <T> T apply(Combiner<? super S, T> combiner);
    }

    public static final class Double<S> implements NeighborCombineResult<S> {
        private final S first;
        private final S second;

        public Double(S first, S second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public <T> T apply(Combiner<? super S, T> combiner) {
            return combiner.acceptDouble(first, second);
        }
    }

    public static final class Single<S> implements NeighborCombineResult<S> {
        private final S single;

        public Single(S single) {
            this.single = single;
        }

        @Override
        public <T> T apply(Combiner<? super S, T> combiner) {
            return combiner.acceptSingle(single);
        }
    }
}
