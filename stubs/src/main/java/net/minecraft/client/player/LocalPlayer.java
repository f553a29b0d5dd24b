// Stand-in for Minecraft 26.1 net.minecraft.client.player.LocalPlayer: the client's player, in the client level, talking through the connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile gameProfile) {
        super(level, gameProfile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** Takes the abilities (creative, flying...) the server player has, as the abilities packet does. */
    public void copyAbilitiesFrom(Player serverPlayer) {
        Abilities from = serverPlayer.getAbilities();
        Abilities to = getAbilities();
        to.invulnerable = from.invulnerable;
        to.flying = from.flying;
        to.mayfly = from.mayfly;
        to.instabuild = from.instabuild;
        to.mayBuild = from.mayBuild;
    }

    /**
     * Drops the selected stack (or one item of it): removed here, then the server is told. Returns
     * whether anything was dropped.
     */
    public boolean drop(boolean fullStack) {
        ServerboundPlayerActionPacket.Action action = fullStack
                ? ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS
                : ServerboundPlayerActionPacket.Action.DROP_ITEM;
        ItemStack removed = getInventory().removeFromSelected(fullStack);
        connection.send(new ServerboundPlayerActionPacket(action, BlockPos.ZERO, Direction.DOWN));
        return !removed.isEmpty();
    }

    /** Closes the open menu: the server is told, then the client closes its side. */
    @Override
    public void closeContainer() {
        connection.send(new ServerboundContainerClosePacket(containerMenu.containerId));
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
