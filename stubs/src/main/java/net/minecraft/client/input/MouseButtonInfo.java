// Stand-in for Minecraft 26.1 net.minecraft.client.input.MouseButtonInfo: which button, with which modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
