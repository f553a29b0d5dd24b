// Stand-in for Minecraft 26.1 net.minecraft.client.multiplayer.ClientPacketListener: the client end of the in-memory connection.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetCursorItemPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serverbound packets go straight to the player's server handler; clientbound packets arrive here
 * (from the server player's connection) and update the local player's menus, screen and HUD.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientPacketListener.class);
    private final Minecraft minecraft;
    private final ServerGamePacketListenerImpl serverHandler;

    public ClientPacketListener(Minecraft minecraft, ServerGamePacketListenerImpl serverHandler, GameProfile localGameProfile) {
        this.minecraft = minecraft;
        this.serverHandler = serverHandler;
    }

    /** Hands a serverbound packet to the server's handler of this player. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        ((Packet<ServerGamePacketListener>) packet).handle(serverHandler);
    }

    /** What the server's handling of the last use on a block gave. */
    public InteractionResult useItemOnResult() {
        return serverHandler.useItemOnResult;
    }

    @Nullable
    private AbstractContainerMenu menuFor(int containerId) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return null;
        }
        if (containerId == 0) {
            return player.inventoryMenu;
        }
        return containerId == player.containerMenu.containerId ? player.containerMenu : null;
    }

    @Override
    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        AbstractContainerMenu menu = menuFor(packet.containerId());
        if (menu != null) {
            menu.initializeContents(packet.stateId(), packet.items(), packet.carriedItem());
        }
    }

    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        AbstractContainerMenu menu = menuFor(packet.getContainerId());
        if (menu != null && menu.isValidSlotIndex(packet.getSlot())) {
            menu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
        }
    }

    @Override
    public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
        AbstractContainerMenu menu = menuFor(packet.getContainerId());
        if (menu != null) {
            menu.setData(packet.getId(), packet.getValue());
        }
    }

    @Override
    public void handleSetCursorItem(ClientboundSetCursorItemPacket packet) {
        if (minecraft.player != null) {
            minecraft.player.containerMenu.setCarried(packet.contents());
        }
    }

    /** The server opened a menu: the client builds its own copy and the screen for it. */
    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.getType(), minecraft, packet.getContainerId(), packet.getTitle());
    }

    @Override
    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        if (minecraft.player != null) {
            minecraft.player.clientSideCloseContainer();
        }
    }

    @Override
    public void handleMerchantOffers(ClientboundMerchantOffersPacket packet) {
        AbstractContainerMenu menu = menuFor(packet.getContainerId());
        if (menu instanceof MerchantMenu merchantMenu) {
            merchantMenu.setOffers(packet.getOffers());
            merchantMenu.setXp(packet.getVillagerXp());
            merchantMenu.setMerchantLevel(packet.getVillagerLevel());
        }
    }

    @Override
    public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
        if (minecraft.player != null) {
            minecraft.player.getInventory().setItem(packet.slot(), packet.contents());
        }
    }

    /** A system message: in the action bar when it is an overlay, else in chat. */
    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (packet.overlay()) {
            minecraft.gui.setOverlayMessage(packet.content(), false);
        } else {
            minecraft.gui.addChatMessage(packet.content());
        }
    }

    /**
     * A block entity's update data. The client level shares the server level's block entities, so
     * the block entity already holds it; only a missing or mismatched block entity is reported.
     */
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        if (minecraft.level == null) {
            return;
        }
        BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.getPos());
        if (blockEntity == null || blockEntity.getType() != packet.getType()) {
            LOGGER.warn("Received block entity data for {} at {}, but the level holds {}", packet.getType(), packet.getPos(),
                    blockEntity == null ? "none" : blockEntity.getType());
        }
    }
}
