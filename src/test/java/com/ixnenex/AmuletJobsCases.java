/*
 * Abstract JUnit cases for the purifying amulet, the cat amulet, the waist lantern and the
 * automatic tool swap, run against a Game that each subclass builds in start(), with the amulet
 * items and the light block also supplied by the subclass. Each test sets up the server player's
 * items, position and inventory, advances the world with tick, and then checks removed mobs,
 * placed blocks, played sounds, particles, overlay messages and the recorded GUI draw calls. The
 * tests all work in one world, so reset runs after each test and undoes whatever a test may have
 * changed: dimension, player list, inventory, motion, spawned mobs, position and HUD visibility.
 */
package com.ixnenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.ixnenex.item.AmuletItem;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issue 6, the jobs both loaders offer: purifying amulet, cat amulet, waist lantern, auto tool exchange. */
public abstract class AmuletJobsCases {
    /**
     * Filled during construction of this abstract class, so start() runs before any subclass field
     * initializer has run.
     */
    protected final Game game = start();

    /**
     * Called from the field initializer above, so an implementation must not read its own instance
     * fields, which are still unset at that point.
     */
    protected abstract Game start();

    protected abstract Item amulet();

    protected abstract Item catAmulet();

    protected abstract Block light();

    @AfterEach
    void reset() {
        // Putting the player back into game.level and onto the player list undoes the dimension
        // change and logout that the slow-walk lantern test performs.
        game.serverPlayer.setLevel(game.level);
        game.server.getPlayerList().placeNewPlayer(game.serverPlayer);
        game.serverPlayer.getInventory().clearContent();
        game.serverPlayer.setDeltaMovement(Vec3.ZERO);
        // The two ticks let per-tick jobs see the emptied inventory before the mobs and the
        // position are reset.
        game.tick(2);
        // Entities are copied into a list first, so the level's entity collection is not changed
        // while it is being walked.
        List<Entity> all = new ArrayList<>();
        game.level.getAllEntities().forEach(all::add);
        all.stream().filter(e -> e instanceof Mob).forEach(Entity::discard);
        game.serverPlayer.setPos(0.5, 64, 0.5);
        game.minecraft.options.hideGui = false;
    }

    /**
     * Spawns a mob at height 64 with the COMMAND reason. Only mobs created with targeting true
     * have the server player as their target, which is what the purifying amulet acts on.
     */
    private <T extends Mob> T mob(EntityType<T> type, double x, double z, boolean targeting) {
        T mob = type.create(game.level, EntitySpawnReason.COMMAND);
        mob.setPos(x, 64, z);
        game.level.addFreshEntity(mob);
        if (targeting) mob.setTarget(game.serverPlayer);
        return mob;
    }

    /**
     * Takes Object because translation arguments come back as Object[]. Any component whose
     * contents are not translatable fails the cast with a ClassCastException.
     */
    private static String key(Object c) {
        return ((TranslatableContents) ((Component) c).getContents()).getKey();
    }

    /**
     * Throws IndexOutOfBoundsException when no overlay message has been sent yet.
     */
    private String lastOverlay() {
        List<Component> all = game.serverPlayer.getOverlayMessages();
        return key(all.get(all.size() - 1));
    }

    @Test
    void purifyingAmuletTogglesRemovesTargetingMobsAndShowsHud() {
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(amulet()));
        game.tick(2);
        // Cleared after the warm-up ticks, so the sound check below sees only sounds from the
        // toggle.
        game.level.playedSounds.clear();
        game.minecraft.gameMode.useItem(game.player, InteractionHand.MAIN_HAND);
        game.tick();
        ItemStack amulet = game.serverPlayer.getMainHandItem();
        assertTrue(AmuletItem.isActive(amulet));
        assertEquals(Boolean.TRUE, amulet.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
        List<Component> msgs = game.serverPlayer.getOverlayMessages();
        assertEquals("message.ixnenex.amulet.purify", lastOverlay());
        assertTrue(game.level.playedSounds.stream().anyMatch(x -> x.sound() == SoundEvents.EXPERIENCE_ORB_PICKUP));
        // The first translation argument of the toggle message must itself be the translatable
        // "on" key.
        assertEquals("common.ixnenex.on", key(((TranslatableContents) msgs.get(msgs.size() - 1).getContents()).getArgs()[0]));
        String on = Component.translatable("overlay.ixnenex.amulet.purify", Component.translatable("common.ixnenex.on")).getString();
        // Matches the exact recorded text call, including the argument values 6, 6, the colour
        // constant and true.
        assertTrue(game.minecraft.gameRenderer.lastGuiGraphics().calls("text").contains(
                new GuiGraphicsExtractor.Call("text", List.of(on, 6, 6, 0xFFEAD27A, true))));
        // With the GUI hidden, the HUD must draw no text at all on the next frame.
        game.minecraft.options.hideGui = true;
        game.tick();
        assertTrue(game.minecraft.gameRenderer.lastGuiGraphics().calls("text").isEmpty());

        // The three zombies stand 10 blocks away on each axis, about 14.1 blocks in a straight
        // line. They differ only in custom name and targeting, so only the plain targeting one may
        // be removed.
        Mob hunter = mob(EntityType.ZOMBIE, 10.5, 10.5, true);
        Mob named = mob(EntityType.ZOMBIE, -10.5, 10.5, true);
        named.setCustomName(Component.literal("Bob"));
        Mob idle = mob(EntityType.ZOMBIE, 10.5, -10.5, false);
        game.level.particles.clear();
        game.tick(20);
        assertTrue(hunter.isRemoved());
        assertFalse(named.isRemoved());
        assertFalse(idle.isRemoved());
        // One removal costs exactly one point of damage, and the poof burst has 12 particles.
        assertEquals(1, amulet.getDamageValue());
        assertTrue(game.level.particles.stream().anyMatch(p -> p.particle() == ParticleTypes.POOF && p.count() == 12));

        game.minecraft.options.hideGui = false;
        game.minecraft.gameMode.useItem(game.player, InteractionHand.MAIN_HAND);
        game.tick();
        assertFalse(AmuletItem.isActive(game.serverPlayer.getMainHandItem()));
        // Placed after the amulet is switched off. Although it targets the player from about 7
        // blocks, it must survive.
        Mob later = mob(EntityType.ZOMBIE, 5.5, 5.5, true);
        game.tick(20);
        assertFalse(later.isRemoved());
        assertFalse(game.minecraft.gameRenderer.lastGuiGraphics().calls("text").toString().contains(on));
    }

    /**
     * Two active amulets with damage 31 in slots 3 and 20, and three targeting mobs. The test
     * expects each amulet to be used up after one removal, so exactly two mobs go and both slots
     * end up empty.
     */
    @Test
    void brokenAmuletHandsOnToNextAndStopsWhenNoneLeft() {
        ItemStack worn = new ItemStack(amulet());
        worn.setDamageValue(31);
        AmuletItem.setActive(worn, true);
        ItemStack spare = new ItemStack(amulet());
        spare.setDamageValue(31);
        AmuletItem.setActive(spare, true);
        game.serverPlayer.getInventory().setItem(3, worn);
        game.serverPlayer.getInventory().setItem(20, spare);
        List<Mob> mobs = List.of(mob(EntityType.ZOMBIE, 4.5, 0.5, true), mob(EntityType.SKELETON, 0.5, 4.5, true),
                mob(EntityType.ZOMBIE, -4.5, 0.5, true));
        game.tick(20);
        assertEquals(2, mobs.stream().filter(Mob::isRemoved).count());
        assertTrue(game.serverPlayer.getInventory().getItem(3).isEmpty());
        assertTrue(game.serverPlayer.getInventory().getItem(20).isEmpty());
    }

    /**
     * The cat amulet sits in slot 30 of the inventory, not in a hand. The ignited creeper is 2
     * blocks away and the other is 10 blocks away.
     */
    @Test
    void catAmuletDefusesNearCreepersAndSendsAllAway() {
        game.serverPlayer.getInventory().setItem(30, new ItemStack(catAmulet()));
        Creeper near = mob(EntityType.CREEPER, 2.5, 0.5, true);
        near.ignite();
        Creeper far = mob(EntityType.CREEPER, 0.5, -9.5, true);
        game.tick();
        // A single tick must be enough to clear the near creeper's target, ignition and swell.
        assertNull(near.getTarget());
        assertFalse(near.isIgnited());
        assertEquals(0, near.getSwell());
        // Fifteen more ticks must both clear the far creeper's target and move the creepers away:
        // the far one beyond 10 blocks and the near one beyond 3.
        game.tick(15);
        assertNull(far.getTarget());
        assertTrue(far.distanceTo(game.serverPlayer) > 10, "pushed away: " + far.position());
        assertTrue(near.distanceTo(game.serverPlayer) > 3, "sent away: " + near.position());
    }

    @Test
    void waistLanternLightsTheWaistKeepsTwoAndClearsWithoutLantern() {
        // Standing at z -8.5 puts the waist in block z -9. A stone block there makes the light go
        // to the block above.
        game.serverPlayer.setPos(8.5, 64, -8.5);
        game.serverPlayer.getInventory().setItem(8, new ItemStack(Items.LANTERN));
        BlockPos waist = new BlockPos(8, 64, -9);
        game.level.setBlock(waist, Blocks.STONE.defaultBlockState(), 3);
        game.tick();
        assertEquals(Blocks.STONE, game.level.getBlockState(waist).getBlock());
        assertEquals(light(), game.level.getBlockState(waist.above()).getBlock());
        game.level.removeBlock(waist, false);

        // Moves the player to z -6.5, -4.5 and -2.5, which lights blocks z -7, -5 and -3. Only the
        // last two must remain, so the oldest light, z -7, is removed.
        for (int step = 1; step <= 3; step++) {
            game.serverPlayer.setPos(8.5, 64, -8.5 + 2 * step);
            game.tick();
        }
        BlockPos last = new BlockPos(8, 64, -3);
        assertTrue(game.level.getBlockState(last.offset(0, 0, -4)).isAir());
        assertEquals(light(), game.level.getBlockState(last.offset(0, 0, -2)).getBlock());
        assertEquals(light(), game.level.getBlockState(last).getBlock());

        // Once no lantern is carried, one tick must clear both remaining lights.
        game.serverPlayer.getInventory().clearContent();
        game.tick();
        assertTrue(game.level.getBlockState(last).isAir() && game.level.getBlockState(last.offset(0, 0, -2)).isAir());
    }

    @Test
    void waistLanternKeepsSlowWalkLightsAndClearsThemOnDimensionChangeAndLogout() {
        game.serverPlayer.getInventory().setItem(8, new ItemStack(Items.LANTERN));
        BlockPos base = new BlockPos(8, 64, 4);
        // Each pass resets z to 4.4 and gives a southward speed of 0.4. Both block z 4 and block z
        // 5 must stay lit through all three ticks.
        for (int i = 0; i < 3; i++) {
            game.serverPlayer.setPos(8.5, 64, 4.4);
            game.serverPlayer.setDeltaMovement(new Vec3(0, 0, 0.4));
            game.tick();
            assertEquals(light(), game.level.getBlockState(base).getBlock());
            assertEquals(light(), game.level.getBlockState(base.south()).getBlock());
        }
        game.serverPlayer.setDeltaMovement(Vec3.ZERO);
        // Moving to another level must clear the overworld lights and light the same position in
        // the new level. Moving back reverses this.
        ServerLevel nether = new ServerLevel(game.server, Level.NETHER);
        game.serverPlayer.setLevel(nether);
        game.tick();
        assertTrue(game.level.getBlockState(base).isAir() && game.level.getBlockState(base.south()).isAir());
        assertEquals(light(), nether.getBlockState(base).getBlock());
        game.serverPlayer.setLevel(game.level);
        game.tick();
        assertTrue(nether.getBlockState(base).isAir());
        assertEquals(light(), game.level.getBlockState(base).getBlock());
        // Removing the player from the list must clear the light at once, without a tick. The
        // player is then added back for the following tests.
        game.server.getPlayerList().remove(game.serverPlayer);
        assertTrue(game.level.getBlockState(base).isAir());
        game.server.getPlayerList().placeNewPlayer(game.serverPlayer);
    }

    @Test
    void autoToolExchangePutsSpareInHandWhenToolBreaks() {
        // An iron pickaxe one point from breaking in the main hand, with a fresh spare in slot 17.
        ItemStack worn = new ItemStack(Items.IRON_PICKAXE);
        worn.setDamageValue(worn.getMaxDamage() - 1);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, worn);
        game.serverPlayer.getInventory().setItem(17, new ItemStack(Items.IRON_PICKAXE));
        // Counts the messages sent so far, so only those caused by the break are compared, in the
        // order broken then swapped.
        int before = game.serverPlayer.getOverlayMessages().size();
        game.tick();
        game.serverPlayer.gameMode.destroyBlock(new BlockPos(12, 63, 12));
        game.tick();
        assertEquals(Items.IRON_PICKAXE, game.serverPlayer.getMainHandItem().getItem());
        assertTrue(game.serverPlayer.getInventory().getItem(17).isEmpty());
        assertEquals(List.of("message.ixnenex.auto_tool_exchange.broken", "message.ixnenex.auto_tool_exchange.swapped"),
                game.serverPlayer.getOverlayMessages().subList(before, game.serverPlayer.getOverlayMessages().size())
                        .stream().map(AmuletJobsCases::key).toList());

        // An iron pickaxe lasts 250 uses, so damage 249 breaks it on the next block. With no spare
        // left, the hand stays empty and the "no spare" message is shown.
        game.serverPlayer.getMainHandItem().setDamageValue(249);
        game.tick();
        game.serverPlayer.gameMode.destroyBlock(new BlockPos(13, 63, 12));
        game.tick();
        assertTrue(game.serverPlayer.getMainHandItem().isEmpty());
        assertEquals("message.ixnenex.auto_tool_exchange.no_spare", lastOverlay());
        // Puts back the two blocks that were broken, so later tests find the world as before.
        game.level.setBlock(new BlockPos(12, 63, 12), Blocks.STONE.defaultBlockState(), 3);
        game.level.setBlock(new BlockPos(13, 63, 12), Blocks.STONE.defaultBlockState(), 3);

        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, worn = new ItemStack(Items.IRON_PICKAXE));
        worn.setDamageValue(worn.getMaxDamage() - 1);
        game.serverPlayer.getInventory().setItem(17, new ItemStack(Items.IRON_PICKAXE));
        game.tick();
        // Breaks the off-hand pickaxe directly. The main-hand stick must not be touched.
        worn.hurtAndBreak(1, game.serverPlayer, EquipmentSlot.OFFHAND);
        game.tick();
        assertEquals(Items.STICK, game.serverPlayer.getMainHandItem().getItem());
        // Exactly one of the off hand and slot 17 may be empty. This accepts the spare either
        // moving into the off hand or staying put, but rejects it being lost or duplicated.
        assertTrue(game.serverPlayer.getOffhandItem().isEmpty() != game.serverPlayer.getInventory().getItem(17).isEmpty());
    }
}
