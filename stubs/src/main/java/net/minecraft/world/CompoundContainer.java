// Stand-in for Minecraft 26.1 net.minecraft.world.CompoundContainer: two containers seen as one (double chest).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * startOpen and stopOpen are not overridden, so they do nothing here, unlike Minecraft's
 * CompoundContainer, which passes both calls on to each half.
 */
public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container first, Container second) {
        this.container1 = first;
        this.container2 = second;
    }

    @Override
    public int getContainerSize() {
        return container1.getContainerSize() + container2.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return container1.isEmpty() && container2.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= container1.getContainerSize()
                ? container2.getItem(slot - container1.getContainerSize())
                : container1.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return slot >= container1.getContainerSize()
                ? container2.removeItem(slot - container1.getContainerSize(), amount)
                : container1.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return slot >= container1.getContainerSize()
                ? container2.removeItemNoUpdate(slot - container1.getContainerSize())
                : container1.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= container1.getContainerSize()) {
            container2.setItem(slot - container1.getContainerSize(), stack);
        } else {
            container1.setItem(slot, stack);
        }
    }

    @Override
    public int getMaxStackSize() {
        return container1.getMaxStackSize();
    }

    @Override
    public void setChanged() {
        container1.setChanged();
        container2.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return container1.stillValid(player) && container2.stillValid(player);
    }

    @Override
    public void clearContent() {
        container1.clearContent();
        container2.clearContent();
    }
}
