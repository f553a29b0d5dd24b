// Stand-in for Minecraft 26.1 net.minecraft.world.Containers: dropping stacks into the level as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        dropContents(level, pos.getX(), pos.getY(), pos.getZ(), container);
    }

    private static void dropContents(Level level, double x, double y, double z, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, x, y, z, container.getItem(i));
        }
    }

    /** Splits the stack into item entities near the point; the given stack ends empty. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        double ox = x + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.5;
        double oy = y + 0.5;
        double oz = z + 0.5 + (level.getRandom().nextDouble() - 0.5) * 0.5;
        while (!stack.isEmpty()) {
            ItemEntity entity = new ItemEntity(level, ox, oy, oz, stack.split(level.getRandom().nextInt(21) + 10));
            level.addFreshEntity(entity);
        }
    }
}
