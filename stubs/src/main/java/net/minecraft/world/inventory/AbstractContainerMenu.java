// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.AbstractContainerMenu: slots, carried stack, clicks, and sync to the client mirror.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    /** What the client was last told each slot holds. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private int stateId;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate(
                (Level level, BlockPos pos) -> level.getBlockState(pos).is(block) && player.isWithinBlockInteractionRange(pos, 4.0),
                true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteDataSlots.add(0);
        return dataSlot;
    }

    /** The player's 27 main slots at (left, top) and the 9 hotbar slots 58 pixels lower. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, left + col * 18, top + 58));
        }
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends every slot, the carried stack and every data slot to the client. */
    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem().copy();
            items.add(stack);
            remoteSlots.set(i, stack.copy());
        }
        remoteCarried = carried.copy();
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < dataSlots.size(); i++) {
            data[i] = dataSlots.get(i).get();
            remoteDataSlots.set(i, data[i]);
        }
        if (synchronizer != null) {
            synchronizer.sendInitialData(this, items, carried.copy(), data);
        }
    }

    public void broadcastFullState() {
        sendAllDataToRemote();
    }

    /** Sends what changed since the client was last told. */
    public void broadcastChanges() {
        // Only the synchronizer hears of changes here. Minecraft also tells each added
        // ContainerListener of slot and data changes, and this stub has no way to add one.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!sameStack(remoteSlots.get(i), current)) {
                ItemStack copy = current.copy();
                remoteSlots.set(i, copy);
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, copy.copy());
                }
            }
        }
        if (!sameStack(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteDataSlots.get(i) != value) {
                remoteDataSlots.set(i, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, value);
                }
            }
        }
    }

    /** Records what the client claims a slot holds, so a differing server stack is sent again. */
    public void setRemoteSlot(int slot, ItemStack stack) {
        remoteSlots.set(slot, stack.copy());
    }

    public void setRemoteCarried(ItemStack stack) {
        remoteCarried = stack.copy();
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public boolean isValidSlotIndex(int index) {
        return index == -1 || index == SLOT_CLICKED_OUTSIDE || index < slots.size();
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /**
     * The end of a quickMoveStack that moved from {@code slot}: the slot takes the change and, when the
     * count changed, hears of the take. Returns the stack as it was before, or EMPTY when nothing moved.
     */
    protected ItemStack finishQuickMove(Player player, Slot slot, ItemStack stack, ItemStack before, boolean moved) {
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY, before);
        } else {
            slot.setChanged();
        }
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return before;
    }

    public abstract boolean stillValid(Player player);

    /**
     * Minecraft wraps a click in a crash report when it throws. Here an exception from doClick
     * passes straight up.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        doClick(slotId, button, input, player);
    }

    private void doClick(int slotId, int button, ContainerInput input, Player player) {
        Inventory inventory = player.getInventory();
        if (input == ContainerInput.PICKUP && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    if (button == 0) {
                        ItemStack dropped = carried;
                        setCarried(ItemStack.EMPTY);
                        player.drop(dropped, true);
                    } else {
                        player.drop(carried.split(1), true);
                    }
                }
            } else if (slotId >= 0 && slotId < slots.size()) {
                pickup(slots.get(slotId), button, player);
            }
        } else if (input == ContainerInput.QUICK_MOVE && slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            if (slot.mayPickup(player)) {
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && !slot.getItem().isEmpty() && slot.getItem().getItem() == moved.getItem()) {
                    moved = quickMoveStack(player, slotId);
                }
            }
        } else if (input == ContainerInput.SWAP && slotId >= 0 && slotId < slots.size()
                && ((button >= 0 && button < 9) || button == 40)) {
            swap(slots.get(slotId), button, inventory, player);
        } else if (input == ContainerInput.CLONE && player.hasInfiniteMaterials() && carried.isEmpty()
                && slotId >= 0 && slotId < slots.size()) {
            ItemStack stack = slots.get(slotId).getItem();
            if (!stack.isEmpty()) {
                ItemStack clone = stack.copy();
                clone.setCount(stack.getMaxStackSize());
                setCarried(clone);
            }
        } else if (input == ContainerInput.THROW && carried.isEmpty() && slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            int amount = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(amount, Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) {
                player.drop(thrown, true);
            }
        } else if (input == ContainerInput.PICKUP_ALL && slotId >= 0 && slotId < slots.size()) {
            Slot clickedSlot = slots.get(slotId);
            if (!carried.isEmpty() && (!clickedSlot.hasItem() || !clickedSlot.mayPickup(player))) {
                int start = button == 0 ? 0 : slots.size() - 1;
                int step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = start; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += step) {
                        Slot slot = slots.get(i);
                        if (slot.hasItem() && canItemQuickReplace(slot, carried, true) && slot.mayPickup(player)
                                && canTakeItemForPickAll(carried, slot)) {
                            ItemStack there = slot.getItem();
                            if (pass != 0 || there.getCount() != there.getMaxStackSize()) {
                                ItemStack taken = slot.safeTake(there.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                                carried.grow(taken.getCount());
                            }
                        }
                    }
                }
            }
        }
        // QUICK_CRAFT (dragging) is not modelled: nothing moves.
    }

    /**
     * The click-behaviour overrides that Minecraft checks first are skipped, so bundles and
     * similar items act as plain stacks here.
     */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        ItemStack held = getCarried();
        if (inSlot.isEmpty()) {
            if (!held.isEmpty()) {
                int amount = button == 0 ? held.getCount() : 1;
                setCarried(slot.safeInsert(held, amount));
            }
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(amount, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    setCarried(stack);
                    slot.onTake(player, stack);
                });
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                    int amount = button == 0 ? held.getCount() : 1;
                    setCarried(slot.safeInsert(held, amount));
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    setCarried(inSlot);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                Optional<ItemStack> taken = slot.tryRemove(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player);
                taken.ifPresent(stack -> {
                    held.grow(stack.getCount());
                    slot.onTake(player, stack);
                });
            }
        }
        slot.setChanged();
    }

    private void swap(Slot slot, int button, Inventory inventory, Player player) {
        ItemStack source = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (source.isEmpty() && inSlot.isEmpty()) {
            return;
        }
        if (source.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.onSwapCraft(inSlot.getCount());
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(source)) {
                int max = slot.getMaxStackSize(source);
                if (source.getCount() > max) {
                    slot.setByPlayer(source.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(source);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(source)) {
            int max = slot.getMaxStackSize(source);
            if (source.getCount() > max) {
                slot.setByPlayer(source.split(max));
                slot.onTake(player, inSlot);
                inventory.placeItemBackInInventory(inSlot);
            } else {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(source);
                slot.onTake(player, inSlot);
            }
        }
    }

    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return true;
    }

    public static boolean canItemQuickReplace(@Nullable Slot slot, ItemStack stack, boolean ignoreSize) {
        boolean empty = slot == null || !slot.hasItem();
        if (!empty && ItemStack.isSameItemSameComponents(stack, slot.getItem())) {
            return slot.getItem().getCount() + (ignoreSize ? 0 : stack.getCount()) <= stack.getMaxStackSize();
        }
        return empty;
    }

    /** Called when the menu closes: a carried stack goes back to the player. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            ItemStack stack = carried;
            setCarried(ItemStack.EMPTY);
            if (player.isAlive()) {
                player.getInventory().placeItemBackInInventory(stack);
            } else {
                player.drop(stack, false);
            }
        }
    }

    /** Gives the container's stacks back to the player (server side). */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            container.setItem(i, ItemStack.EMPTY);
            if (player.isAlive()) {
                player.getInventory().placeItemBackInInventory(stack);
            } else {
                player.drop(stack, false);
            }
        }
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    /** Client side: one slot as the server sent it. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    /** Client side: every slot as the server sent them. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            getSlot(i).set(items.get(i));
        }
        this.carried = carried;
        this.stateId = stateId;
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    /**
     * Moves the stack into slots [start, end): first onto matching stacks, then into empty slots.
     * Returns whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            int i = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int max = slot.getMaxStackSize(there);
                    int room = max - there.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        stack.shrink(amount);
                        there.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                    slot.setByPlayer(stack.split(amount));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public int getStateId() {
        return stateId;
    }

    public int incrementStateId() {
        stateId = (stateId + 1) & 32767;
        return stateId;
    }
}
