/*
 * Runs the shared amulet cases on the NeoForge host. The amulet, the cat amulet and the
 * waist-lantern light block all come from this loader's deferred holders, which must be bound by
 * the time the tests call them.
 */
package com.ixnenex;

import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import standin.host.Game;

/** Issue 6 on NeoForge: the shared cases through the player-tick, PlayerDestroyItemEvent and RenderGuiEvent subscribers. */
class AmuletJobsTest extends AmuletJobsCases {
    @Override
    protected Game start() {
        return Hosts.neoforge();
    }

    @Override
    protected Item amulet() {
        return ModItems.AMULET.get();
    }

    @Override
    protected Item catAmulet() {
        return ModItems.CAT_AMULET.get();
    }

    @Override
    protected Block light() {
        return ModBlocks.WAIST_LANTERN_LIGHT.get();
    }
}
