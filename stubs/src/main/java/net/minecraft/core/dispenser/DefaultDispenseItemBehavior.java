// Stand-in for Minecraft 26.1 net.minecraft.core.dispenser.DefaultDispenseItemBehavior: spits one item out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        ItemStack result = execute(source, stack);
        // Only the sound event is raised; the game also plays the dispense smoke animation toward
        // the facing side.
        playSound(source);
        return result;
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        Direction facing = source.state().getValue(DispenserBlock.FACING);
        ItemStack one = stack.split(1);
        spawnItem(source.level(), one, 6, facing, source);
        return stack;
    }

    public static void spawnItem(Level level, ItemStack stack, int speed, Direction facing, BlockSource source) {
        double x = source.pos().getX() + 0.5 + 0.7 * facing.getStepX();
        double y = source.pos().getY() + 0.5 + 0.7 * facing.getStepY() - (facing.getAxis() == Direction.Axis.Y ? 0.125 : 0.15625);
        double z = source.pos().getZ() + 0.5 + 0.7 * facing.getStepZ();
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        double push = speed / 30.0;
        // No random spread: the game jitters the push on each axis, while here speed 6 always
        // gives 0.2 along the facing and 0.2 upward.
        entity.setDeltaMovement(facing.getStepX() * push, 0.2, facing.getStepZ() * push);
        level.addFreshEntity(entity);
    }

    protected void playSound(BlockSource source) {
        source.level().levelEvent(1000, source.pos(), 0);
    }
}
