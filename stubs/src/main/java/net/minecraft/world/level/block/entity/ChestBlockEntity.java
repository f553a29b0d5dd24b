// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.entity.ChestBlockEntity: 27 slots, openers and lid state.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Unlike Minecraft's chest, no loot table is read or unpacked, and open counts are not sent to
 * clients as block events. The lid ticker therefore only sees openCount changes made on its own
 * side.
 */
public class ChestBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    private int openCount;
    private float openness;
    private float oOpenness;

    public ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public ChestBlockEntity(BlockPos pos, BlockState blockState) {
        this(BlockEntityType.CHEST, pos, blockState);
    }

    @Override
    public int getContainerSize() {
        return 27;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.chest");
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

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return ChestMenu.threeRows(containerId, inventory, this);
    }

    /** The first opener plays the block's open sound. */
    @Override
    public void startOpen(Player player) {
        if (remove || player.isSpectator()) return;
        if (openCount++ == 0) playSound(true);
    }

    /** The last closer plays the block's close sound. */
    @Override
    public void stopOpen(Player player) {
        if (remove || player.isSpectator() || openCount <= 0) return;
        if (--openCount == 0) playSound(false);
    }

    public int getOpenCount() {
        return openCount;
    }

    private void playSound(boolean open) {
        if (level == null) return;
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof ChestBlock chestBlock)) return;
        SoundEvent sound = open ? chestBlock.getOpenSound() : chestBlock.getCloseSound();
        // The sound plays at this position for every chest. Minecraft skips the left half of a
        // double chest and plays the other half's sound midway between the two halves.
        level.playSound(null, worldPosition, sound, SoundSource.BLOCKS, 0.5F, level.getRandom().nextFloat() * 0.1F + 0.9F);
    }

    /** Client ticker: moves the lid towards open while someone has the chest open. */
    public static void lidAnimateTick(Level level, BlockPos pos, BlockState state, ChestBlockEntity chest) {
        chest.oOpenness = chest.openness;
        if (chest.openCount > 0) {
            chest.openness = Math.min(1.0F, chest.openness + 0.1F);
        } else {
            chest.openness = Math.max(0.0F, chest.openness - 0.1F);
        }
    }

    public float getOpenNess(float partialTick) {
        return oOpenness + (openness - oOpenness) * partialTick;
    }
}
