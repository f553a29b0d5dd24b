/*
 * Runs the shared amulet cases on Fabric by supplying the host and the amulet, cat amulet and
 * lantern-light content, and adds a magic key case. That case builds an oak door, puts the key in
 * the server player's off hand and moves the player near the door and away, ticking once after
 * each change. After each tick it checks the door's open state, and after the first opening also
 * the sound and particles.
 */
package com.ixnenex.fabric;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.AmuletJobsCases;
import com.ixnenex.Hosts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issue 6 on Fabric: the shared cases from the server tick and the HUD registry, and the magic key. */
class AmuletJobsTest extends AmuletJobsCases {
    @Override
    protected Game start() {
        return Hosts.fabric();
    }

    @Override
    protected Item amulet() {
        return IxneNexFabric.AMULET;
    }

    @Override
    protected Item catAmulet() {
        return IxneNexFabric.CAT_AMULET;
    }

    @Override
    protected Block light() {
        return IxneNexFabric.WAIST_LANTERN_LIGHT;
    }

    @Test
    void magicKeyOpensDoorsNearbyAndClosesThemWhenLeftOrPutAway() {
        BlockPos door = new BlockPos(-8, 64, 8);
        BlockState lower = Blocks.OAK_DOOR.defaultBlockState();
        // Both halves are set with flag 3, so neighbours and clients are notified. The upper half
        // needs HALF set to UPPER to form one door with the lower.
        game.level.setBlock(door, lower, 3);
        game.level.setBlock(door.above(), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        // Standing at z 9.5 puts the player one block from the door's centre at (-7.5, 8.5); the
        // later move to z 12.5 makes that four blocks, far enough for the door to close.
        game.serverPlayer.setPos(-7.5, 64, 9.5);
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(IxneNexFabric.MAGIC_KEY));
        game.tick();
        assertTrue(game.level.getBlockState(door).getValue(DoorBlock.OPEN));
        assertTrue(game.level.getBlockState(door.above()).getValue(DoorBlock.OPEN));
        assertTrue(game.level.playedSounds.stream().anyMatch(x -> x.sound() == SoundEvents.WOODEN_DOOR_OPEN));
        assertTrue(game.level.particles.stream().anyMatch(p -> p.particle() == ParticleTypes.HAPPY_VILLAGER));

        game.serverPlayer.setPos(-7.5, 64, 12.5);
        game.tick();
        assertFalse(game.level.getBlockState(door).getValue(DoorBlock.OPEN));
        assertFalse(game.level.getBlockState(door.above()).getValue(DoorBlock.OPEN));

        game.serverPlayer.setPos(-7.5, 64, 9.5);
        game.tick();
        // Only the upper half is checked on reopening; the lower half's state is checked again
        // after the key is gone.
        assertTrue(game.level.getBlockState(door.above()).getValue(DoorBlock.OPEN));
        // Clearing the inventory takes the key out of the off hand, which must close the door that
        // the previous tick reopened.
        game.serverPlayer.getInventory().clearContent();
        game.tick();
        assertFalse(game.level.getBlockState(door).getValue(DoorBlock.OPEN));
        // Both halves are removed so the spot is empty for any later case.
        game.level.removeBlock(door.above(), false);
        game.level.removeBlock(door, false);
    }
}
