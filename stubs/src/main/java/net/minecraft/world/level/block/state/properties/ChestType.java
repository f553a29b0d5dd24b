// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.state.properties.ChestType: single or one half of a double chest.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE,
    LEFT,
    RIGHT;

    public ChestType getOpposite() {
        switch (this) {
            case LEFT: return RIGHT;
            case RIGHT: return LEFT;
            default: return SINGLE;
        }
    }
}
