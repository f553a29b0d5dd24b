// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.EnchantingTableBlock: bookshelf offsets and the enchantment menu.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's enchanting table, this stub has no block entity, so the menu title never
 * takes a custom name.
 */
public class EnchantingTableBlock extends Block {
    /** The 32 positions (two layers of the 5x5 ring) where a bookshelf counts. */
    public static final List<BlockPos> BOOKSHELF_OFFSETS;
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 12.0, 16.0);

    static {
        List<BlockPos> offsets = new ArrayList<>();
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    for (int y = 0; y <= 1; y++) offsets.add(new BlockPos(x, y, z));
                }
            }
        }
        BOOKSHELF_OFFSETS = List.copyOf(offsets);
    }

    public EnchantingTableBlock(Properties properties) {
        super(properties);
    }

    /** A bookshelf at the offset with nothing solid between it and the table. */
    public static boolean isValidBookShelf(Level level, BlockPos pos, BlockPos offset) {
        BlockState shelf = level.getBlockState(pos.offset(offset));
        BlockState between = level.getBlockState(pos.offset(offset.getX() / 2, offset.getY(), offset.getZ() / 2));
        // This checks for the bookshelf block and an air or replaceable gap. Minecraft instead
        // tests the enchantment power provider and transmitter block tags, so other blocks in
        // those tags do not count here.
        return shelf.is(Blocks.BOOKSHELF) && (between.isAir() || between.canBeReplaced());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        if (level instanceof ServerLevel) {
            player.openMenu(state.getMenuProvider(level, pos));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider(
                (containerId, inventory, player) -> new EnchantmentMenu(containerId, inventory, ContainerLevelAccess.create(level, pos)),
                Component.translatable("container.enchant"));
    }
}
