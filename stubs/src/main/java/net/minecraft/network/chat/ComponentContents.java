// Stand-in for Minecraft 26.1 net.minecraft.network.chat.ComponentContents: what a component says (literal text, translation...).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** Stand-in: the plain text of these contents alone (siblings excluded). */
    String plainText();
}
