// Stand-in for NeoForge 26.1 net.neoforged.neoforge.event.level.block.BreakBlockEvent: fired before a player breaks a block.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.jetbrains.annotations.Nullable;

/** Cancelling it keeps the block in place. */
public class BreakBlockEvent extends BlockEvent implements ICancellableEvent {
    private final Player player;
    @Nullable
    private final BlockEntity blockEntity;

    public BreakBlockEvent(LevelAccessor level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, Player player) {
        super(level, pos, state);
        this.player = player;
        this.blockEntity = blockEntity;
    }

    public Player getPlayer() {
        return player;
    }
}
