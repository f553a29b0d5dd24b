// Stand-in for Minecraft 26.1 net.minecraft.network.chat.TextColor: an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int value) {
}
