// Stand-in for Minecraft 26.1 net.minecraft.world.level.LevelReader: block reads plus chunk presence.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    RegistryAccess registryAccess();

    /** Every chunk counts as loaded; only the build height bounds a level here. */
    default boolean hasChunkAt(BlockPos pos) {
        return true;
    }
}
