/*
 * Exercises the Fabric metal detector and eggifier through the client use key. Each case places
 * ores or spawns mobs, fills the hands with hold(), and presses use with use(). It then reads the
 * server player's action-bar messages, played sounds, radar entities, the client view and render
 * states. reset() clears the inventory, the blocks and the entities of the test area after each
 * case, so cases don't see each other's ores, radars or drops.
 */
package com.ixnenex.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnenex.Hosts;
import com.ixnenex.fabric.client.render.MetalRadarRenderState;
import com.ixnenex.fabric.entity.MetalRadarEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Fabric: the metal detector and the eggifier, used with the use key from the mod's start. */
class MetalDetectorEggifierJobsTest {
    /**
     * The box spans the cleared blocks with room above and below, so radars, mobs and drops
     * spawned near the origin are found here and discarded in reset().
     */
    private static final AABB AREA = new AABB(-12, 60, -12, 12, 75, 12);
    private final Game game = Hosts.fabric();

    @AfterEach
    void reset() {
        game.serverPlayer.getInventory().clearContent();
        for (BlockPos pos : BlockPos.betweenClosed(-11, 64, -11, 11, 66, 11)) {
            game.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        // Passing the server player as the excluded entity keeps it out of the discarded set.
        game.level.getEntities(game.serverPlayer, AREA, e -> true).forEach(e -> e.discard());
        // Yaw and pitch 0 face the player along +z, which the crosshair-ore case depends on.
        game.serverPlayer.setYRot(0);
        game.serverPlayer.setXRot(0);
        game.minecraft.hitResult = null;
        // About 29 ticks then pass between one case's last use and the next case's first, counting
        // use(), these ticks and hold(). That is more than the roughly 26 after which the cooldown
        // case sees a use accepted again.
        game.tick(25);
    }

    private void hold(ItemStack main, ItemStack off) {
        // The hands are set on the server and a tick follows, so the client sees the items before
        // use() presses the key.
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, main);
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, off);
        game.tick();
    }

    private void use() {
        // The click goes through the client's use key binding; three ticks give the server time to
        // handle it and send its replies back.
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(3);
    }

    /** Translation key and first argument's key of the last action-bar message. */
    private String lastOverlay() {
        List<Component> all = game.serverPlayer.getOverlayMessages();
        // Fails if no message was sent or the last one is not translatable. A detection reads
        // "message.ixnenex.metal_detector.detected block.minecraft.diamond_ore", where the second
        // key comes from the first argument.
        TranslatableContents c = (TranslatableContents) all.get(all.size() - 1).getContents();
        return c.getKey() + (c.getArgs().length > 0 ? " " + ((TranslatableContents) ((Component) c.getArgs()[0]).getContents()).getKey() : "");
    }

    private List<MetalRadarEntity> radars() {
        return game.level.getEntitiesOfClass(MetalRadarEntity.class, AREA, e -> true);
    }

    @Test
    void detectorFindsNearestOreSpawnsColouredRadarAndTurnsView() {
        BlockPos ore = new BlockPos(4, 64, 3);
        game.level.setBlock(ore, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // The gold ore is about 9 blocks away in z, farther than the diamond ore at dx 4, dz 3
        // (distance 5), so the nearer diamond must win.
        game.level.setBlock(new BlockPos(0, 64, 9), Blocks.GOLD_ORE.defaultBlockState(), 3);
        hold(new ItemStack(IxneNexFabric.METAL_DETECTOR), ItemStack.EMPTY);
        // Taking the sound count first makes index sounds the first sound this use plays.
        int sounds = game.level.playedSounds.size();
        use();

        assertEquals("message.ixnenex.metal_detector.detected block.minecraft.diamond_ore", lastOverlay());
        assertEquals(SoundEvents.ARROW_SHOOT, game.level.playedSounds.get(sounds).sound());
        assertTrue(game.serverPlayer.getCooldowns().isOnCooldown(game.serverPlayer.getMainHandItem()));
        MetalRadarEntity radar = radars().get(0);
        assertEquals(ore, radar.getTarget());
        assertEquals(0x8C4CFFF2, radar.getColorArgb());
        // The look payload's receiver turned the client view to the block centre (dx 4, dz 3, below the eye).
        assertEquals(-53.13F, game.player.getYRot(), 0.01F);
        assertTrue(game.player.getXRot() > 0);
        MetalRadarRenderState state = (MetalRadarRenderState) game.minecraft.gameRenderer.lastEntityRenderStates().stream()
                .filter(s -> s instanceof MetalRadarRenderState).findFirst().orElseThrow();
        assertEquals(0x8C4CFFF2, state.colorArgb);
        assertEquals(1.0F, state.g);

        // It flies about 5 blocks at 0.22 a tick and is gone on arrival, long before its 220-tick lifetime.
        game.tick(30);
        assertTrue(radars().isEmpty());
    }

    @Test
    void radarThatNeverArrivesIsGoneAfter220Ticks() {
        MetalRadarEntity radar = new MetalRadarEntity(IxneNexFabric.METAL_RADAR, game.level);
        // A target 200 blocks away is out of reach: at 0.22 a tick the radar covers about 48
        // blocks in 220 ticks, so only its age can remove it.
        radar.setTarget(new BlockPos(0, 64, 200));
        radar.setPos(0.5, 64, 0.5);
        game.level.addFreshEntity(radar);
        // Being alive after 219 ticks and removed two ticks later brackets the removal around the
        // 220-tick lifetime.
        game.tick(219);
        assertTrue(radar.isAlive());
        game.tick(2);
        assertTrue(radar.isRemoved());
    }

    @Test
    void oreUnderCrosshairWinsOverNearerOreAndCooldownBlocksReuse() {
        // The coal ore two blocks away is nearer than the iron ore six blocks ahead along +z. The
        // iron winning shows that the ore in view beats a nearer one.
        game.level.setBlock(new BlockPos(-2, 64, 0), Blocks.COAL_ORE.defaultBlockState(), 3);
        BlockPos looked = new BlockPos(0, 65, 6);
        game.level.setBlock(looked, Blocks.IRON_ORE.defaultBlockState(), 3);
        hold(new ItemStack(IxneNexFabric.METAL_DETECTOR), ItemStack.EMPTY);
        use();
        assertEquals("message.ixnenex.metal_detector.detected block.minecraft.iron_ore", lastOverlay());
        assertEquals(looked, radars().get(0).getTarget());

        int messages = game.serverPlayer.getOverlayMessages().size();
        // The second use comes about 13 ticks after the first and adds no message; the third,
        // about 26 ticks after, adds one, which brackets the cooldown length.
        game.tick(10);
        use();
        assertEquals(messages, game.serverPlayer.getOverlayMessages().size());
        game.tick(10);
        use();
        assertEquals(messages + 1, game.serverPlayer.getOverlayMessages().size());
    }

    @Test
    void detectorWithoutOreSaysSoAndSpawnsNothing() {
        hold(new ItemStack(IxneNexFabric.METAL_DETECTOR), ItemStack.EMPTY);
        int sounds = game.level.playedSounds.size();
        use();
        assertEquals("message.ixnenex.metal_detector.no_ore", lastOverlay());
        // The click sound is a holder, so value() unwraps it before comparing with the recorded
        // sound event.
        assertEquals(SoundEvents.UI_BUTTON_CLICK.value(), game.level.playedSounds.get(sounds).sound());
        assertTrue(radars().isEmpty());
    }

    @Test
    void detectorInOtherHandTakesOverBlockUse() {
        game.level.setBlock(new BlockPos(3, 64, 3), Blocks.COPPER_ORE.defaultBlockState(), 3);
        // The crosshair is on the top face of the block at (0, 63, 2), so the use would go to that
        // block first. The off-hand detector must still act and spawn one radar.
        game.minecraft.hitResult = new BlockHitResult(new Vec3(0.5, 64, 2.5), Direction.UP, new BlockPos(0, 63, 2), false);
        hold(new ItemStack(Items.STICK), new ItemStack(IxneNexFabric.METAL_DETECTOR));
        use();
        assertEquals("message.ixnenex.metal_detector.detected block.minecraft.copper_ore", lastOverlay());
        assertEquals(1, radars().size());
    }

    @Test
    void detectorInOffHandActsOnceAndTheMainHandRodIsNotCast() {
        game.level.setBlock(new BlockPos(3, 64, 3), Blocks.COPPER_ORE.defaultBlockState(), 3);
        hold(new ItemStack(Items.FISHING_ROD), new ItemStack(IxneNexFabric.METAL_DETECTOR));
        int messages = game.serverPlayer.getOverlayMessages().size();
        use();
        // No fishing hook on the server player means the main-hand rod was not cast, and one new
        // message shows the detector ran once.
        assertNull(game.serverPlayer.fishing);
        assertEquals(messages + 1, game.serverPlayer.getOverlayMessages().size());
        assertEquals(1, radars().size());
    }

    private Zombie mob(EntityType<Zombie> type) {
        // The mob is spawned at (0.5, 64, 2.5) with the client crosshair on it, so use() applies
        // the held item to that mob.
        Zombie mob = new Zombie(type, game.level);
        mob.setPos(0.5, 64, 2.5);
        game.level.addFreshEntity(mob);
        game.minecraft.hitResult = new EntityHitResult(mob);
        return mob;
    }

    private int eggs() {
        int n = 0;
        for (int i = 0; i < game.serverPlayer.getInventory().getContainerSize(); i++) {
            ItemStack s = game.serverPlayer.getInventory().getItem(i);
            // Sums the counts of spawn-egg stacks across every slot of the inventory container.
            n += s.getItem() instanceof SpawnEggItem ? s.getCount() : 0;
        }
        return n;
    }

    @Test
    void eggifierTurnsMobIntoItsEgg() {
        hold(new ItemStack(IxneNexFabric.EGGIFIER), ItemStack.EMPTY);
        Zombie zombie = mob(EntityType.ZOMBIE);
        use();
        assertTrue(zombie.isRemoved());
        assertEquals(1, eggs());
    }

    @Test
    void eggifierDropsEggWhereMobStoodWhenInventoryIsFull() {
        game.serverPlayer.getInventory().setItem(0, new ItemStack(IxneNexFabric.EGGIFIER));
        // Slots 1 to 35 hold full stacks of redstone, so the egg cannot fit into them; slot 0
        // keeps the eggifier.
        for (int i = 1; i < 36; i++) {
            game.serverPlayer.getInventory().setItem(i, new ItemStack(Items.REDSTONE, 64));
        }
        game.tick();
        Zombie zombie = mob(EntityType.ZOMBIE);
        use();
        assertTrue(zombie.isRemoved());
        ItemEntity drop = game.level.getEntitiesOfClass(ItemEntity.class, AREA, e -> true).get(0);
        assertEquals(Items.ZOMBIE_SPAWN_EGG, drop.getItem().getItem());
        // The drop lies within half a block of z 2.5, where the mob stood, not at the player.
        assertEquals(2.5, drop.getZ(), 0.5);
    }

    @Test
    void eggifierLeavesMobWithoutEggAlone() {
        // The built type is not registered in any registry under test:no_egg, so the eggifier must
        // leave this mob alive and give no egg.
        EntityType<Zombie> noEgg = EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("test", "no_egg")));
        hold(new ItemStack(IxneNexFabric.EGGIFIER), ItemStack.EMPTY);
        Zombie mob = mob(noEgg);
        use();
        assertTrue(mob.isAlive());
        assertEquals(0, eggs());
    }
}
