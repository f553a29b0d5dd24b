// Stand-in for Minecraft 26.1 net.minecraft.server.network.ServerGamePacketListenerImpl: the server end of a player's in-memory connection.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.item.ItemStack;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private final MinecraftServer server;
    public ServerPlayer player;
    /** The last use on a block: the client's own prediction in the game, which the client reads here instead. */
    public InteractionResult useItemOnResult = InteractionResult.PASS;

    /** Binds the listener to the player (sets {@code player.connection}). */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    /** Hands a clientbound packet to the joined client's listener; without a client it is dropped. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        // The packet is handled at once on the calling thread; the game encodes it and sends it
        // over the network to be handled later on the client.
        ClientPacketListener client = Minecraft.getInstance().getConnection();
        if (client != null) {
            ((Packet<ClientGamePacketListener>) packet).handle(client);
        }
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != packet.containerId()) {
            return;
        }
        if (player.isSpectator()) {
            menu.sendAllDataToRemote();
            return;
        }
        if (!menu.stillValid(player)) {
            return;
        }
        int slot = packet.slotNum();
        if (!menu.isValidSlotIndex(slot)) {
            return;
        }
        boolean stale = packet.stateId() != menu.getStateId();
        menu.clicked(slot, packet.buttonNum(), packet.containerInput(), player);
        // What the client predicted becomes what it is known to show; differences are sent back.
        for (Int2ObjectMap.Entry<ItemStack> changed : packet.changedSlots().int2ObjectEntrySet()) {
            if (changed.getIntKey() >= 0 && changed.getIntKey() < menu.slots.size()) {
                menu.setRemoteSlot(changed.getIntKey(), changed.getValue());
            }
        }
        menu.setRemoteCarried(packet.carriedItem());
        if (stale) {
            menu.broadcastFullState();
        } else {
            menu.broadcastChanges();
        }
    }

    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == packet.containerId() && !player.isSpectator() && menu.stillValid(player)) {
            if (menu.clickMenuButton(player, packet.buttonId())) {
                menu.broadcastChanges();
            }
        }
    }

    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        if (player.containerMenu.containerId == packet.getContainerId()) {
            player.doCloseContainer();
        }
    }

    /** Drop key outside screens (one item or the whole stack), swapping hands, releasing a use, breaking blocks. */
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        switch (packet.getAction()) {
            case DROP_ITEM:
                if (!player.isSpectator()) {
                    player.drop(false);
                }
                break;
            case DROP_ALL_ITEMS:
                if (!player.isSpectator()) {
                    player.drop(true);
                }
                break;
            case SWAP_ITEM_WITH_OFFHAND:
                if (!player.isSpectator()) {
                    ItemStack offhand = player.getItemInHand(InteractionHand.OFF_HAND);
                    player.setItemInHand(InteractionHand.OFF_HAND, player.getItemInHand(InteractionHand.MAIN_HAND));
                    player.setItemInHand(InteractionHand.MAIN_HAND, offhand);
                }
                break;
            case RELEASE_USE_ITEM:
                player.releaseUsingItem();
                break;
            case START_DESTROY_BLOCK:
                // Creative breaks at once; survival waits for the client's STOP.
                if (player.isCreative()) {
                    player.gameMode.destroyBlock(packet.getPos());
                }
                break;
            case STOP_DESTROY_BLOCK:
                player.gameMode.destroyBlock(packet.getPos());
                break;
            default:
                // ABORT_DESTROY_BLOCK: nothing was changed yet.
                break;
        }
    }

    /** Recipe-book placement into the open crafting menu. */
    public void handlePlaceRecipe(ServerboundPlaceRecipePacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != packet.containerId() || player.isSpectator() || !menu.stillValid(player)
                || !(menu instanceof AbstractCraftingMenu craftingMenu)) {
            return;
        }
        server.getRecipeManager().byKey(packet.recipe()).ifPresent(recipe -> {
            craftingMenu.handlePlacement(packet.useMaxItems(), player.isCreative(), recipe, player.level(), player.getInventory());
            menu.broadcastChanges();
        });
    }

    public void handleUseItem(ServerboundUseItemPacket packet) {
        ItemStack stack = player.getItemInHand(packet.getHand());
        if (!stack.isEmpty()) {
            player.gameMode.useItem(player, player.level(), stack, packet.getHand());
        }
    }

    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        ItemStack stack = player.getItemInHand(packet.getHand());
        // No reach check is made here, unlike the game, which ignores a use on a block that is too
        // far from the player.
        useItemOnResult = player.gameMode.useItemOn(player, player.level(), stack, packet.getHand(), packet.getHitResult());
    }

    public void handleInteract(ServerboundInteractPacket packet) {
        Entity target = player.level().getEntity(packet.getEntityId());
        // There is no reach check here either; the game ignores interactions with entities out of
        // the player's reach.
        if (target == null || player.isSpectator()) {
            return;
        }
        if (packet.getHand() == null) {
            player.attack(target);
        } else {
            player.interactOn(target, packet.getHand());
        }
    }
}
