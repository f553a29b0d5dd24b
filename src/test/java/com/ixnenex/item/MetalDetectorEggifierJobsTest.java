/*
 * Drives the metal detector and the eggifier on the NeoForge host the way a player would. Each
 * test goes through use(), which puts an item in the server player's main hand and presses the
 * client's use key. The tests then check the newest overlay message, spawned entities, the client
 * view and render state, or the inventory. After each test, reset() clears the inventory, the
 * blocks and entities near the origin, and the client's hit result, so no test sees what an
 * earlier one left behind.
 */
package com.ixnenex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnenex.Hosts;
import com.ixnenex.entity.MetalRadarEntity;
import com.ixnenex.fabric.client.render.MetalRadarRenderState;
import com.ixnenex.init.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** NeoForge: the metal detector and the eggifier, used with the use key from the mod's start. */
class MetalDetectorEggifierJobsTest {
    /**
     * Box searched for entities and cleared by reset: x and z from -12 to 12, y from 60 to 75,
     * which holds the ore at (-3, 64, -4) and the zombie at (0.5, 64, 2.5).
     */
    private static final AABB AREA = new AABB(-12, 60, -12, 12, 75, 12);
    private final Game game = Hosts.neoforge();

    @AfterEach
    void reset() {
        game.serverPlayer.getInventory().clearContent();
        // Setting y 64 to 66 over x and z -11 to 11 to air removes blocks a test placed, such as
        // the redstone ore; flag 3 updates neighbours and sends the change to clients.
        for (BlockPos pos : BlockPos.betweenClosed(-11, 64, -11, 11, 66, 11)) {
            game.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        // Discards every entity in AREA except the server player, such as a spawned radar or a
        // zombie left behind.
        game.level.getEntities(game.serverPlayer, AREA, e -> true).forEach(e -> e.discard());
        // The eggifier test aims the client at its zombie through this field; clearing it keeps
        // that aim out of later tests.
        game.minecraft.hitResult = null;
        // Runs 25 ticks after the resets, so they are processed before the next test starts.
        game.tick(25);
    }

    /**
     * Puts the stack in the server player's main hand and ticks once, then clicks the client's use
     * key and runs three more ticks before the caller checks the results.
     */
    private void use(ItemStack held) {
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, held);
        game.tick();
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(3);
    }

    /**
     * Returns the translation key of the newest overlay message; with no message, get(-1) throws,
     * and a message that is not translatable fails the cast.
     */
    private String lastOverlay() {
        List<Component> all = game.serverPlayer.getOverlayMessages();
        return ((TranslatableContents) all.get(all.size() - 1).getContents()).getKey();
    }

    @Test
    void detectorFindsOreSpawnsRadarAndTurnsView() {
        BlockPos ore = new BlockPos(-3, 64, -4);
        // The ore sits 3 blocks west and 4 north of the origin, which gives the detector something
        // to find.
        game.level.setBlock(ore, Blocks.REDSTONE_ORE.defaultBlockState(), 3);
        use(new ItemStack(ModItems.METAL_DETECTOR.get()));

        assertEquals("message.ixnenex.metal_detector.detected", lastOverlay());
        // get(0) throws when no radar is in AREA, so this line also checks that the radar spawned.
        MetalRadarEntity radar = game.level.getEntitiesOfClass(MetalRadarEntity.class, AREA, e -> true).get(0);
        assertEquals(ore, radar.getTarget());
        // The look payload's handler turned the client view to the block centre (dx -3, dz -4).
        assertEquals(-216.87F, game.player.getYRot(), 0.01F);
        // Takes the first radar render state among those the game renderer kept, and fails if
        // there is none, so the radar must also have been prepared for rendering.
        MetalRadarRenderState state = (MetalRadarRenderState) game.minecraft.gameRenderer.lastEntityRenderStates().stream()
                .filter(s -> s instanceof MetalRadarRenderState).findFirst().orElseThrow();
        assertEquals(0x8CFF3F3F, state.colorArgb);
    }

    @Test
    void detectorWithoutOreSaysSo() {
        // No ore is placed in this test, so the overlay must carry the no_ore key.
        use(new ItemStack(ModItems.METAL_DETECTOR.get()));
        assertEquals("message.ixnenex.metal_detector.no_ore", lastOverlay());
    }

    @Test
    void eggifierTurnsMobIntoItsEgg() {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, game.level);
        zombie.setPos(0.5, 64, 2.5);
        game.level.addFreshEntity(zombie);
        // The client's hit result points at the zombie, so the use key press targets it without
        // turning the view.
        game.minecraft.hitResult = new EntityHitResult(zombie);
        use(new ItemStack(ModItems.EGGIFIER.get()));
        assertTrue(zombie.isRemoved());
        // Slot 0 still holds the eggifier in the main hand, so the egg is expected in slot 1.
        assertEquals(Items.ZOMBIE_SPAWN_EGG, game.serverPlayer.getInventory().getItem(1).getItem());
    }
}
