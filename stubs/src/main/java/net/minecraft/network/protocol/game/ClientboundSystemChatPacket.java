// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientboundSystemChatPacket: a system message (chat, or action bar when overlay).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    public void handle(ClientGamePacketListener listener) {
        listener.handleSystemChat(this);
    }
}
