// Stand-in for Minecraft 26.1 net.minecraft.world.item.ItemDisplayContext: plain state, nothing drawn.
package net.minecraft.world.item;

/** Where an item model is shown; renderers only record it. */
public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED, ON_SHELF;
}
