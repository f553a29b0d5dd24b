// Stand-in for Minecraft 26.1 net.minecraft.world.entity.vehicle.boat.AbstractChestBoat: a boat carrying a 27-slot container.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.core.NonNullList;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractChestBoat extends Entity implements Container {
    private static final int CONTAINER_SIZE = 27;
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(CONTAINER_SIZE, ItemStack.EMPTY);

    protected AbstractChestBoat(EntityType<? extends AbstractChestBoat> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean isPickable() {
        return !this.isRemoved();
    }

    /**
     * Every hit is refused, so this boat cannot be broken. Minecraft's chest boat breaks and drops
     * itself and its contents.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    // Container

    public int getContainerSize() {
        return CONTAINER_SIZE;
    }

    public boolean isEmpty() {
        for (ItemStack stack : this.itemStacks) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A slot out of range gives EMPTY here, where Minecraft's list lookup throws.
     */
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < CONTAINER_SIZE ? this.itemStacks.get(slot) : ItemStack.EMPTY;
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack existing = this.getItem(slot);
        if (existing.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = existing.split(count);
        if (existing.isEmpty()) {
            this.itemStacks.set(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack existing = this.getItem(slot);
        if (slot >= 0 && slot < CONTAINER_SIZE) {
            this.itemStacks.set(slot, ItemStack.EMPTY);
        }
        return existing;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < CONTAINER_SIZE) {
            this.itemStacks.set(slot, stack);
        }
    }

    public void setChanged() {}

    public boolean stillValid(Player player) {
        return !this.isRemoved() && player.distanceToSqr(this) <= 64.0;
    }

    public void clearContent() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            this.itemStacks.set(i, ItemStack.EMPTY);
        }
    }
}
