// Stand-in for Fabric API net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder (object-builder-api-v1).
package net.fabricmc.fabric.api.object.builder.v1.block.entity;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Fabric API's builder, this stub has no addBlock or addBlocks, so the valid blocks are
 * fixed when create is called.
 */
public final class FabricBlockEntityTypeBuilder<T extends BlockEntity> {
    private final Factory<? extends T> factory;
    private final Set<Block> blocks;

    private FabricBlockEntityTypeBuilder(Factory<? extends T> factory, Set<Block> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    /** The blocks are the type's valid blocks; none may be null. */
    public static <T extends BlockEntity> FabricBlockEntityTypeBuilder<T> create(Factory<? extends T> factory, Block... blocks) {
        for (Block block : blocks) {
            if (block == null) {
                throw new NullPointerException("a valid block of the block entity type is null");
            }
        }
        return new FabricBlockEntityTypeBuilder<>(factory, new LinkedHashSet<>(Arrays.asList(blocks)));
    }

    public BlockEntityType<T> build() {
        BlockEntityType.BlockEntitySupplier<T> supplier = factory::create;
        return new BlockEntityType<>(supplier, Set.copyOf(blocks));
    }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
