// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.blockentity.state.ChestRenderState: a chest's half and facing.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.ChestType;

public class ChestRenderState extends BlockEntityRenderState {
    public ChestType type = ChestType.SINGLE;
    public Direction facing = Direction.NORTH;
    public float open;
}
