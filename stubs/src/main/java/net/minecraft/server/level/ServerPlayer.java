// Stand-in for Minecraft 26.1 net.minecraft.server.level.ServerPlayer: the server's player; menus, messages (recorded), drops and game mode.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<Component> overlayMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public boolean isSpectator() {
        return this.gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return this.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public boolean setGameMode(GameType gameType) {
        return this.gameMode.changeGameModeForPlayer(gameType);
    }

    @Override
    public void tick() {
        super.tick();
        // Only pushes menu changes. Minecraft's tick also closes a menu that is no longer
        // stillValid for the player, which this stub never does.
        this.containerMenu.broadcastChanges();
    }

    // messages: kept in order so a run can read them, and sent to the client

    @Override
    public void sendSystemMessage(Component message) {
        this.sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        (overlay ? this.overlayMessages : this.systemMessages).add(message);
        if (this.connection != null) {
            this.connection.send(new ClientboundSystemChatPacket(message, overlay));
        }
    }

    @Override
    public void sendOverlayMessage(Component message) {
        this.sendSystemMessage(message, true);
    }

    /** Chat messages received, oldest first. */
    public List<Component> getSystemMessages() {
        return Collections.unmodifiableList(this.systemMessages);
    }

    /** Action-bar messages received, oldest first. */
    public List<Component> getOverlayMessages() {
        return Collections.unmodifiableList(this.overlayMessages);
    }

    // menus

    private void nextContainerCounter() {
        this.containerCounter = this.containerCounter % 100 + 1;
    }

    /** Creates the server menu from the provider and asks the client to open its mirror of it. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (this.containerMenu != this.inventoryMenu) {
            this.closeContainer();
        }
        this.nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(this.containerCounter, this.getInventory(), this);
        // A null menu just yields empty here. Minecraft also tells a spectator, on the action bar,
        // that the container can't be opened.
        if (menu == null) {
            return OptionalInt.empty();
        }
        if (this.connection != null) {
            this.connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        }
        this.containerMenu = menu;
        menu.broadcastFullState();
        return OptionalInt.of(this.containerCounter);
    }

    @Override
    public void closeContainer() {
        if (this.connection != null) {
            this.connection.send(new ClientboundContainerClosePacket(this.containerMenu.containerId));
        }
        this.doCloseContainer();
    }

    public void sendMerchantOffers(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp,
            boolean showProgress, boolean canRestock) {
        if (this.connection != null) {
            this.connection.send(new ClientboundMerchantOffersPacket(containerId, offers, villagerLevel, villagerXp,
                    showProgress, canRestock));
        }
    }

    // dropping

    /** Drops one item (or the whole stack) from the selected hotbar slot. */
    public void drop(boolean dropStack) {
        Inventory inventory = this.getInventory();
        ItemStack removed = inventory.removeFromSelected(dropStack);
        // Minecraft also resyncs the open menu's client copy of the selected slot before dropping;
        // this stub goes straight to the drop.
        this.drop(removed, false, true);
    }
}
