// Stand-in for Minecraft 26.1 net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's actions, applied locally where safe and sent to the server.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import standin.host.LoaderHooks;

/**
 * The client level shares the server level's blocks and entities, so actions that change the world
 * (block use, breaking, attacks) are only sent; the server's handling is the one that happens.
 * Container clicks and item use run on the client as well, as in the game.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private BlockPos destroyBlockPos = new BlockPos(-1, -1, -1);
    private float destroyProgress;
    private int destroyDelay;
    private boolean isDestroying;
    private int sequence;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** Whether the local player is in creative mode (its abilities as the server sent them). */
    public boolean hasInfiniteItems() {
        return minecraft.player != null && minecraft.player.getAbilities().instabuild;
    }

    private int nextSequence() {
        return ++sequence;
    }

    public void tick() {
        if (destroyDelay > 0) {
            destroyDelay--;
        }
        if (isDestroying && minecraft.level != null && minecraft.level.getBlockState(destroyBlockPos).isAir()) {
            isDestroying = false;
            destroyProgress = 0.0F;
        }
    }

    /**
     * A click in the player's open menu: applied to the client menu, then sent with the slots it
     * changed and the carried stack.
     */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            return;
        }
        int size = menu.slots.size();
        List<ItemStack> before = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            before.add(menu.slots.get(i).getItem().copy());
        }
        menu.clicked(slotId, button, input, player);
        Int2ObjectMap<ItemStack> changed = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < size; i++) {
            ItemStack now = menu.slots.get(i).getItem();
            if (!ItemStack.matches(before.get(i), now)) {
                changed.put(i, now.copy());
            }
        }
        connection.send(new ServerboundContainerClickPacket(containerId, menu.getStateId(), (short) slotId, (byte) button,
                input, changed, menu.getCarried().copy()));
    }

    /** A menu button (such as an enchanting option); the server's menu acts on it. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.send(new ServerboundContainerButtonClickPacket(containerId, buttonId));
    }

    /**
     * Use of the held item: the loader's hook may end it (a successful result is still sent, so the
     * server runs its side); otherwise the item is used on the client and the use is sent.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        InteractionResult hooked = LoaderHooks.current().useItem(player, player.level(), hand);
        if (hooked != null) {
            if (hooked.consumesAction()) {
                connection.send(new ServerboundUseItemPacket(hand, nextSequence(), player.getYRot(), player.getXRot()));
            }
            return hooked;
        }
        ItemStack stack = player.getItemInHand(hand);
        InteractionResult result = player.getCooldowns().isOnCooldown(stack)
                ? InteractionResult.PASS
                : stack.use(player.level(), player, hand);
        connection.send(new ServerboundUseItemPacket(hand, nextSequence(), player.getYRot(), player.getXRot()));
        return result;
    }

    /** Use on a block: the loader's hook, else sent to the server, whose result is returned (a pass goes on to the item's use). */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult hooked = LoaderHooks.current().useBlock(player, player.level(), hand, hit);
        if (hooked != null) {
            if (hooked.consumesAction()) {
                connection.send(new ServerboundUseItemOnPacket(hand, hit, nextSequence()));
            }
            return hooked;
        }
        connection.send(new ServerboundUseItemOnPacket(hand, hit, nextSequence()));
        return connection.useItemOnResult();
    }

    /**
     * Use on an entity: the loader's hook, else sent to the server (nothing is predicted on the
     * shared entity), and PASS so the held item may still be used.
     */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        InteractionResult hooked = LoaderHooks.current().useEntity(player, player.level(), hand, target);
        if (hooked != null) {
            if (hooked.consumesAction()) {
                connection.send(ServerboundInteractPacket.createInteractionPacket(target, player.isShiftKeyDown(), hand));
            }
            return hooked;
        }
        connection.send(ServerboundInteractPacket.createInteractionPacket(target, player.isShiftKeyDown(), hand));
        return InteractionResult.PASS;
    }

    public void attack(Player player, Entity target) {
        connection.send(ServerboundInteractPacket.createAttackPacket(target, player.isShiftKeyDown()));
    }

    public void releaseUsingItem(Player player) {
        connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.RELEASE_USE_ITEM, BlockPos.ZERO, Direction.DOWN));
        player.releaseUsingItem();
    }

    /** Starts breaking a block (instantly in creative). */
    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        Player player = minecraft.player;
        if (hasInfiniteItems()) {
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, direction, nextSequence()));
            destroyDelay = 5;
            return true;
        }
        if (isDestroying && sameDestroyTarget(pos)) {
            return true;
        }
        if (isDestroying) {
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK, destroyBlockPos, direction));
        }
        BlockState state = minecraft.level.getBlockState(pos);
        connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, direction, nextSequence()));
        if (!state.isAir() && state.getDestroyProgress(player, minecraft.level, pos) >= 1.0F) {
            // Broken at once on the server.
            isDestroying = false;
            return true;
        }
        isDestroying = true;
        destroyBlockPos = pos.immutable();
        destroyProgress = 0.0F;
        return true;
    }

    /** Another tick of breaking the block under the crosshair. */
    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (destroyDelay > 0) {
            return true;
        }
        if (hasInfiniteItems()) {
            return startDestroyBlock(pos, direction);
        }
        if (!sameDestroyTarget(pos)) {
            return startDestroyBlock(pos, direction);
        }
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) {
            isDestroying = false;
            return false;
        }
        destroyProgress += state.getDestroyProgress(minecraft.player, minecraft.level, pos);
        if (destroyProgress >= 1.0F) {
            isDestroying = false;
            destroyProgress = 0.0F;
            destroyDelay = 5;
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, pos, direction, nextSequence()));
        }
        return true;
    }

    public void stopDestroyBlock() {
        if (isDestroying) {
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK, destroyBlockPos, Direction.DOWN));
            isDestroying = false;
            destroyProgress = 0.0F;
        }
    }

    private boolean sameDestroyTarget(BlockPos pos) {
        return pos.equals(destroyBlockPos);
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public float getDestroyProgress() {
        return destroyProgress;
    }
}
