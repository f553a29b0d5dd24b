// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.ChestBlock: single and double chests, joined on placement.
package net.minecraft.world.level.block;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every state gets the single-chest box here, even half of a double chest, unlike vanilla, which
 * stretches each half's box out to the side facing its partner.
 */
public class ChestBlock extends AbstractChestBlock<ChestBlockEntity> {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private static final VoxelShape SHAPE = Block.box(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);

    private static final DoubleBlockCombiner.Combiner<ChestBlockEntity, Optional<Container>> CHEST_COMBINER =
            new DoubleBlockCombiner.Combiner<>() {
                @Override
                public Optional<Container> acceptDouble(ChestBlockEntity first, ChestBlockEntity second) {
                    return Optional.of(new CompoundContainer(first, second));
                }

                @Override
                public Optional<Container> acceptSingle(ChestBlockEntity single) {
                    return Optional.of(single);
                }

                @Override
                public Optional<Container> acceptNone() {
                    return Optional.empty();
                }
            };

    private static final DoubleBlockCombiner.Combiner<ChestBlockEntity, Optional<MenuProvider>> MENU_PROVIDER_COMBINER =
            new DoubleBlockCombiner.Combiner<>() {
                @Override
                public Optional<MenuProvider> acceptDouble(ChestBlockEntity first, ChestBlockEntity second) {
                    Container container = new CompoundContainer(first, second);
                    return Optional.of(new MenuProvider() {
                        @Override
                        public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                            if (first.canOpen(player) && second.canOpen(player)) {
                                return ChestMenu.sixRows(containerId, inventory, container);
                            }
                            return null;
                        }

                        @Override
                        public Component getDisplayName() {
                            if (first.hasCustomName()) return first.getDisplayName();
                            if (second.hasCustomName()) return second.getDisplayName();
                            return Component.translatable("container.chestDouble");
                        }
                    });
                }

                @Override
                public Optional<MenuProvider> acceptSingle(ChestBlockEntity single) {
                    return Optional.of(single);
                }

                @Override
                public Optional<MenuProvider> acceptNone() {
                    return Optional.empty();
                }
            };

    private final SoundEvent openSound;
    private final SoundEvent closeSound;

    public ChestBlock(Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType, SoundEvent openSound,
            SoundEvent closeSound, Properties properties) {
        super(properties, blockEntityType);
        this.openSound = openSound;
        this.closeSound = closeSound;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(TYPE, ChestType.SINGLE)
                .setValue(WATERLOGGED, false));
    }

    public SoundEvent getOpenSound() {
        return openSound;
    }

    public SoundEvent getCloseSound() {
        return closeSound;
    }

    public BlockEntityType<? extends ChestBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    public static DoubleBlockCombiner.BlockType getBlockType(BlockState state) {
        ChestType type = state.getValue(TYPE);
        if (type == ChestType.SINGLE) return DoubleBlockCombiner.BlockType.SINGLE;
        return type == ChestType.RIGHT ? DoubleBlockCombiner.BlockType.FIRST : DoubleBlockCombiner.BlockType.SECOND;
    }

    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) {
        return pos.relative(getConnectedDirection(state));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(blockEntityType.get(), pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide() ? createTickerHelper(type, blockEntityType(), ChestBlockEntity::lidAnimateTick) : null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TYPE, WATERLOGGED);
    }

    /**
     * Faces the placer; sneaking against a chest's side joins that chest, otherwise a lone chest
     * with the same facing on the left or right is joined.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        ChestType type = ChestType.SINGLE;
        Direction facing = context.getHorizontalDirection().getOpposite();
        boolean sneaking = context.isSecondaryUseActive();
        Direction clickedFace = context.getClickedFace();
        boolean horizontalFace = clickedFace != Direction.UP && clickedFace != Direction.DOWN;
        if (horizontalFace && sneaking) {
            Direction partnerFacing = candidatePartnerFacing(context, clickedFace.getOpposite());
            if (partnerFacing != null && partnerFacing != clickedFace && partnerFacing != clickedFace.getOpposite()) {
                facing = partnerFacing;
                type = partnerFacing.getCounterClockWise() == clickedFace.getOpposite() ? ChestType.RIGHT : ChestType.LEFT;
            }
        }
        if (type == ChestType.SINGLE && !sneaking) {
            if (facing == candidatePartnerFacing(context, facing.getClockWise())) {
                type = ChestType.LEFT;
            } else if (facing == candidatePartnerFacing(context, facing.getCounterClockWise())) {
                type = ChestType.RIGHT;
            }
        }
        // WATERLOGGED keeps its default false here, unlike vanilla, which sets it from the fluid
        // at the clicked position.
        return defaultBlockState().setValue(FACING, facing).setValue(TYPE, type);
    }

    private Direction candidatePartnerFacing(BlockPlaceContext context, Direction dir) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos().relative(dir));
        return state.is(this) && state.getValue(TYPE) == ChestType.SINGLE ? state.getValue(FACING) : null;
    }

    /** A lone chest joins a neighbour half that points at it; a half whose partner left becomes single. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Only TYPE is adjusted here; vanilla also schedules a water tick for a waterlogged chest.
        if (neighborState.is(this) && direction != Direction.UP && direction != Direction.DOWN) {
            ChestType neighborType = neighborState.getValue(TYPE);
            if (state.getValue(TYPE) == ChestType.SINGLE && neighborType != ChestType.SINGLE
                    && state.getValue(FACING) == neighborState.getValue(FACING)
                    && getConnectedDirection(neighborState) == direction.getOpposite()) {
                return state.setValue(TYPE, neighborType.getOpposite());
            }
        } else if (getConnectedDirection(state) == direction && state.getValue(TYPE) != ChestType.SINGLE) {
            return state.setValue(TYPE, ChestType.SINGLE);
        }
        return state;
    }

    @Override
    public DoubleBlockCombiner.NeighborCombineResult<? extends ChestBlockEntity> combine(BlockState state, Level level,
            BlockPos pos, boolean ignoreBlocked) {
        return DoubleBlockCombiner.combineWithNeigbour(blockEntityType.get(), ChestBlock::getBlockType,
                ChestBlock::getConnectedDirection, FACING, state, level, pos,
                ignoreBlocked ? (l, p) -> false : ChestBlock::isChestBlockedAt);
    }

    /** A chest is blocked when the block above it has a full collision box that occludes. */
    public static boolean isChestBlockedAt(LevelAccessor level, BlockPos pos) {
        BlockState above = level.getBlockState(pos.above());
        // Vanilla also counts a cat sitting on top as blocking the chest; this stub tests only the
        // block above, so a cat never stops it opening.
        return above.canOcclude() && above.blocksMotion() && !above.isAir();
    }

    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        return block.combine(state, level, pos, ignoreBlocked).apply(CHEST_COMBINER).orElse(null);
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return combine(state, level, pos, false).apply(MENU_PROVIDER_COMBINER).orElse(null);
    }

    /** On the server, opens the (single or double) chest menu. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // Vanilla also awards the open-chest statistic and angers nearby piglins when the menu
        // opens; this stub only opens the menu.
        if (level instanceof ServerLevel) {
            MenuProvider provider = getMenuProvider(state, level, pos);
            if (provider != null) player.openMenu(provider);
        }
        return InteractionResult.SUCCESS;
    }
}
