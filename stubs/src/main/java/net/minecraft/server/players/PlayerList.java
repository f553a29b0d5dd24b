// Stand-in for Minecraft 26.1 net.minecraft.server.players.PlayerList: the server's joined players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Joins the player to the list (the caller adds the player to its level and connection). */
    public void placeNewPlayer(ServerPlayer player) {
        if (!this.players.contains(player)) {
            this.players.add(player);
        }
    }

    /** Fires the loader's logout event, then drops the player from the list. */
    public void remove(ServerPlayer player) {
        standin.host.LoaderHooks.current().playerLoggedOut(player);
        this.players.remove(player);
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(this.players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : this.players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : this.players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public int getPlayerCount() {
        return this.players.size();
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : this.players) {
            player.sendSystemMessage(message, overlay);
        }
    }
}
