// Stand-in for Minecraft 26.1 net.minecraft.world.item.BlockItem: plain state, nothing drawn.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import standin.host.LoaderHooks;

/** The item of a block: using it on a block places the block. */
public class BlockItem extends Item {
    /** Block update flags: neighbours, clients, immediate (vanilla Block.UPDATE_ALL_IMMEDIATE). */
    private static final int UPDATE_ALL_IMMEDIATE = 11;
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /**
     * Places the block: asks the block for its placement state, sets it, lets the loader veto the
     * placement (NeoForge EntityPlaceEvent), calls setPlacedBy and uses up one item.
     */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = getPlacementState(context);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState replaced = level.getBlockState(pos);
        if (!placeBlock(context, state)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        BlockState placed = level.getBlockState(pos);
        if (!level.isClientSide() && !LoaderHooks.current().blockPlaced(player, level, pos, placed, replaced)) {
            level.setBlock(pos, replaced, UPDATE_ALL_IMMEDIATE);
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.getItemInHand();
        if (placed.getBlock() == state.getBlock()) {
            // The item's components (its custom name among them) go to the new block entity.
            net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                blockEntity.applyComponentsFromItemStack(stack);
                blockEntity.setChanged();
            }
            placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    protected BlockState getPlacementState(BlockPlaceContext context) {
        return block.getStateForPlacement(context);
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, UPDATE_ALL_IMMEDIATE);
    }
}
