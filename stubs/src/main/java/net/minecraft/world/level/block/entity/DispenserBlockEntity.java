// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.entity.DispenserBlockEntity: 9 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class DispenserBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);

    public DispenserBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.DISPENSER, pos, blockState);
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    /** A random non-empty slot, or -1. */
    public int getRandomSlot(RandomSource random) {
        // This is the same pick as Minecraft's, except that Minecraft first unpacks any loot
        // table.
        int chosen = -1;
        int seen = 1;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && random.nextInt(seen++) == 0) chosen = i;
        }
        return chosen;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.dispenser");
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    /** No dispenser menu is modelled. */
    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // With null, no menu opens, since createMenu with a player passes this result on.
        // Minecraft returns a DispenserMenu here.
        return null;
    }
}
