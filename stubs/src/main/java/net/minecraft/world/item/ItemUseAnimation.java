// Stand-in for Minecraft 26.1 net.minecraft.world.item.ItemUseAnimation: plain state, nothing drawn.
package net.minecraft.world.item;

/** How an item in use is held. */
public enum ItemUseAnimation {
    NONE, EAT, DRINK, BLOCK, BOW, TRIDENT, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH, BUNDLE, SPEAR
}
