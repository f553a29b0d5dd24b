// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.state.properties.DoubleBlockHalf.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Unlike Minecraft's enum, this one is not StringRepresentable and has no getOtherHalf.
 */
public enum DoubleBlockHalf {
    UPPER(Direction.DOWN),
    LOWER(Direction.UP);

    private final Direction directionToOther;

    DoubleBlockHalf(Direction directionToOther) {
        this.directionToOther = directionToOther;
    }

    public Direction getDirectionToOther() {
        return directionToOther;
    }
}
