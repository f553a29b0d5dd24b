/*
 * Holds shared shockwave-sword and shield tests that a subclass runs by passing in a started Game,
 * the loader's wave entity class and its light block. The tests press and release the mouse
 * through the client's mouseHandler, tick the game, and hit the server player with damage sources.
 * They then read entities, blocks, health and played sounds. After each test, reset releases
 * input, discards non-player entities, clears both players' hands and restores health, so tests do
 * not see each other's leftovers.
 */
package com.ixnenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnenex.fabric.client.render.ShockwaveRenderState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issue 11's jobs (sword wave, auto guard, reflection), run by each loader's test from the mod's start. */
public abstract class ShockwaveShieldJobs {
    /**
     * The field is static so that the static helpers can reach it. Each constructor call reassigns
     * it. JUnit's default lifecycle builds a new instance for every test method, so it is set
     * again before every test.
     */
    static Game G;
    /**
     * waves() looks up entities of this class, so the same tests can work with each loader's wave
     * entity.
     */
    private final Class<? extends Entity> waveType;
    /**
     * lights() counts blocks of this type.
     */
    private final Block light;

    protected ShockwaveShieldJobs(Game game, Class<? extends Entity> waveType, Block light) {
        G = game;
        this.waveType = waveType;
        this.light = light;
    }

    @AfterEach
    public void reset() {
        // Action 0 is a release of button 0. This undoes a button a test left held, as the
        // held-button check in the cooldown test does.
        G.minecraft.mouseHandler.onButton(0L, new MouseButtonInfo(0, 0), 0);
        // Clears a block target a test forced, so the next test's clicks are not treated as aiming
        // at a block.
        G.minecraft.hitResult = null;
        // Uses the same box as waves(). Excluding Player spares both the server player and the
        // client player.
        for (Entity e : G.level.getEntitiesOfClass(Entity.class, new AABB(-40, 0, -40, 40, 200, 40), e -> !(e instanceof net.minecraft.world.entity.player.Player))) {
            e.discard();
        }
        // Use is stopped before the hands are emptied, so a raised shield or a drawn bow does not
        // carry into the next test.
        G.serverPlayer.stopUsingItem();
        G.serverPlayer.setHealth(G.serverPlayer.getMaxHealth());
        for (InteractionHand h : InteractionHand.values()) {
            G.serverPlayer.setItemInHand(h, ItemStack.EMPTY);
            G.player.setItemInHand(h, ItemStack.EMPTY);
        }
        // Twenty-five ticks outlast the 12-tick wave cooldown named in a test message and the
        // 20-tick shield cooldown set in the auto-guard test.
        G.tick(25);
    }

    /**
     * Looks up the enchantment by its full id, for example "ixnenex:shockwave", in the level's
     * registry. Both lookupOrThrow and getOrThrow throw on an unknown id, so a mistyped id fails
     * the test at once.
     */
    static ItemStack enchanted(net.minecraft.world.item.Item item, String id, int level) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(G.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id))), level);
        return stack;
    }

    /**
     * Sets the rotation on both sides. Yaw 0 faces +z, which puts a mob spawned at z 6.5 ahead;
     * yaw 180 faces -z. Only the server player gets a head rotation.
     */
    static void face(float yaw, float pitch) {
        G.serverPlayer.setYRot(yaw);
        G.serverPlayer.setYHeadRot(yaw);
        G.serverPlayer.setXRot(pitch);
        G.player.setYRot(yaw);
        G.player.setXRot(pitch);
    }

    static void holdSword(ItemStack sword) {
        G.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // The client gets a copy, so the two sides never share one ItemStack object.
        G.player.setItemInHand(InteractionHand.MAIN_HAND, sword.copy());
    }

    static void click() {
        // Action 1 presses left button 0. A tick after the press and another after the release
        // means each click takes two ticks.
        G.minecraft.mouseHandler.onButton(0L, new MouseButtonInfo(0, 0), 1);
        G.tick();
        G.minecraft.mouseHandler.onButton(0L, new MouseButtonInfo(0, 0), 0);
        G.tick();
    }

    List<? extends Entity> waves() {
        return G.level.getEntitiesOfClass(waveType, new AABB(-40, 0, -40, 40, 200, 40), e -> true);
    }

    /**
     * Places the mob one block above Game.FLOOR_Y. The result of create is used without a null
     * check.
     */
    static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(G.level, net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        mob.setPos(x, Game.FLOOR_Y + 1, z);
        G.level.addFreshEntity(mob);
        return mob;
    }

    int lights() {
        int n = 0;
        // betweenClosed includes both ends, so this scans 33 x 7 x 33 = 7623 positions around the
        // origin for y from 64 to 70.
        for (BlockPos p : BlockPos.betweenClosed(-16, 64, -16, 16, 70, 16)) {
            n += G.level.getBlockState(p).getBlock() == light ? 1 : 0;
        }
        return n;
    }

    @Test
    public void leftClickWithShockwaveSwordSendsWaveThatHitsOnceAndCleansUp() {
        face(0, 0);
        holdSword(enchanted(Items.DIAMOND_SWORD, "ixnenex:shockwave", 2));
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 6.5);
        // Remembers how many sounds had played, so the final check looks only at sounds played
        // after the click.
        int sounds = G.level.playedSounds.size();
        click();
        assertEquals(1, waves().size());
        boolean rendered = false;
        // Over four ticks, the wave's render state needs to appear at least once, but light blocks
        // must be present on every tick.
        for (int i = 0; i < 4; i++) {
            rendered |= G.minecraft.gameRenderer.lastEntityRenderStates().stream().anyMatch(s -> s instanceof ShockwaveRenderState);
            assertTrue(lights() > 0);
            G.tick();
        }
        assertTrue(rendered);
        // After twenty more ticks the wave must be gone and have removed all its light blocks.
        G.tick(20);
        assertEquals(List.of(), waves());
        assertEquals(0, lights());
        // player attack damage 1 x (1 + 0.15 x 2), dealt once
        assertEquals(20.0F - 1.3F, zombie.getHealth(), 1.0E-4F);
        assertTrue(G.level.playedSounds.subList(sounds, G.level.playedSounds.size()).stream()
                .anyMatch(s -> s.sound() == SoundEvents.PLAYER_ATTACK_SWEEP));
    }

    /** Clicks once and returns how many waves that spawned. */
    long newWaves() {
        // Snapshots the existing waves so that a wave from an earlier click, still alive, is not
        // counted again.
        List<? extends Entity> before = waves();
        click();
        return waves().stream().filter(w -> !before.contains(w)).count();
    }

    @Test
    public void serverGatesWavesByEnchantmentAndCooldownAndClientSkipsBlockTargets() {
        face(0, 0);
        holdSword(new ItemStack(Items.DIAMOND_SWORD));
        // A plain sword with no shockwave level must spawn nothing.
        assertEquals(0, newWaves(), "no shockwave level");
        holdSword(enchanted(Items.IRON_SWORD, "ixnenex:shockwave", 2));
        assertEquals(1, newWaves());
        // A click takes two ticks, so this second click lands well inside the cooldown. The click
        // before it, its two ticks and the ten extra ticks put the next click at least 12 ticks
        // after the first wave.
        assertEquals(0, newWaves(), "inside the 12-tick cooldown");
        G.tick(10);
        assertEquals(1, newWaves(), "after the cooldown");
        G.tick(20);
        List<? extends Entity> before = waves();
        // Holds the button for 14 ticks, longer than the 12-tick cooldown, and still expects
        // exactly one new wave.
        G.minecraft.mouseHandler.onButton(0L, new MouseButtonInfo(0, 0), 1);
        G.tick(14);
        assertEquals(1, waves().stream().filter(w -> !before.contains(w)).count(), "a held button does not repeat");
        G.minecraft.mouseHandler.onButton(0L, new MouseButtonInfo(0, 0), 0);
        G.tick(20);
        // A forced block hit result makes the client treat the click as aimed at the block under
        // the origin.
        G.minecraft.hitResult = new BlockHitResult(new Vec3(0.5, 64, 0.5), Direction.UP, new BlockPos(0, 63, 0), false);
        assertEquals(0, newWaves(), "aiming at a block");
    }

    static DamageSource mobHit(LivingEntity attacker) {
        // Builds mob-attack damage in which the attacker is both the causing entity and the direct
        // entity.
        return G.serverPlayer.damageSources().source(DamageTypes.MOB_ATTACK, attacker);
    }

    @Test
    public void autoGuardTurnsRaisesAndBlocksThenLowersNextTick() {
        // The player faces -z while the zombie stands at +z 4.5. Yaw 0 after the hit shows the
        // guard turned the player toward the attacker.
        face(180, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 4.5);
        ItemStack shield = enchanted(Items.SHIELD, "ixnenex:auto_guard", 1);
        G.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, shield);
        G.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        // A bow draw is already in progress, so the shield has to replace the current use item.
        G.serverPlayer.startUsingItem(InteractionHand.MAIN_HAND);

        // false means the hit was blocked. Health stays at 20, and the shield replaces the bow as
        // the use item.
        assertFalse(G.serverPlayer.hurtServer(G.level, mobHit(zombie), 4.0F));
        assertEquals(20.0F, G.serverPlayer.getHealth());
        assertSame(shield, G.serverPlayer.getUseItem());
        assertEquals(0.0F, G.serverPlayer.getYRot(), 1.0E-3F);
        G.tick();
        // One tick later the guard has lowered the shield again.
        assertFalse(G.serverPlayer.isUsingItem());

        // no attacker or direct entity: not enemy damage
        G.serverPlayer.hurtServer(G.level, G.serverPlayer.damageSources().source(DamageTypes.FALL), 1.0F);
        assertFalse(G.serverPlayer.isUsingItem());
        // These eleven ticks pass before the cooldown case.
        G.tick(11);

        // on cooldown: nothing is raised
        G.serverPlayer.getCooldowns().addCooldown(shield, 20);
        // true means the full hit landed, because the shield on cooldown was not raised.
        assertTrue(G.serverPlayer.hurtServer(G.level, mobHit(zombie), 4.0F));
        assertFalse(G.serverPlayer.isUsingItem());
    }

    /**
     * Serves as the control case: with no auto_guard shield, a hit does not interrupt the bow
     * draw.
     */
    @Test
    public void hitWithoutAutoGuardShieldLeavesBowDrawGoing() {
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 4.5);
        ItemStack bow = new ItemStack(Items.BOW);
        G.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, bow);
        G.serverPlayer.startUsingItem(InteractionHand.MAIN_HAND);
        G.serverPlayer.hurtServer(G.level, mobHit(zombie), 1.0F);
        assertSame(bow, G.serverPlayer.getUseItem());
    }

    @Test
    public void incomingFireballRaisesAutoGuardAndIsAimDeflected() {
        // The zombie at +z 8.5 owns the fireball, and the player starts facing -z.
        face(180, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 8.5);
        ItemStack shield = enchanted(Items.SHIELD, "ixnenex:auto_guard", 1);
        shield.enchant(G.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse("ixnenex:reflection"))), 1);
        G.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, shield);
        LargeFireball fireball = EntityType.FIREBALL.create(G.level, net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        fireball.setOwner(zombie);
        fireball.setPos(0.5, 65.0, 4.0);
        // The fireball flies toward -z at 0.8 blocks per tick.
        fireball.setDeltaMovement(new Vec3(0, 0, -0.8));
        G.level.addFreshEntity(fireball);
        // Ticks only the server, at most ten times, and stops on the first tick where the
        // fireball's z velocity is no longer negative.
        for (int i = 0; i < 10 && fireball.getDeltaMovement().z < 0; i++) {
            G.server.tickServer(() -> true);
        }
        // Expects a z velocity above +0.5. This follows from the guard turning the player toward
        // the zombie and the fireball leaving along that look.
        assertTrue(fireball.getDeltaMovement().z > 0.5, "sent back along the guard's look");
        assertSame(shield, G.serverPlayer.getUseItem());
        assertEquals(20.0F, G.serverPlayer.getHealth());
    }

    @Test
    public void reflectionReturnsArrowToShooterAndItSparesItsBlockerOnce() {
        // Facing +z puts the skeleton at z 8.5 in front of the raised shield.
        face(0, 0);
        LivingEntity skeleton = spawn(EntityType.SKELETON, 0.5, 8.5);
        G.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, enchanted(Items.SHIELD, "ixnenex:reflection", 3));
        G.serverPlayer.startUsingItem(InteractionHand.OFF_HAND);
        // Six ticks of use come before the arrow is spawned, so the shield is already up when the
        // arrow arrives.
        G.tick(6);
        Arrow arrow = EntityType.ARROW.create(G.level, net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        arrow.setOwner(skeleton);
        arrow.setPos(0.5, 65.3, 4.0);
        // Inaccuracy 0 gives a straight flight toward -z at speed 1.5.
        arrow.shoot(0, 0, -1, 1.5F, 0);
        G.level.addFreshEntity(arrow);
        // Stops once the arrow's owner has switched to the player, and gives up after ten server
        // ticks.
        for (int i = 0; i < 10 && arrow.getOwner() != G.serverPlayer; i++) {
            G.server.tickServer(() -> true);
        }
        assertSame(G.serverPlayer, arrow.getOwner());
        assertTrue(arrow.isCritArrow());
        assertTrue(skeleton.getHealth() < 20.0F, "thorns");
        assertEquals(20.0F, G.serverPlayer.getHealth());

        G.serverPlayer.stopUsingItem();
        // This source has the reflected arrow as the direct entity and the skeleton as the cause.
        DamageSource back = G.serverPlayer.damageSources().arrow(arrow, skeleton);
        // The first hit from that arrow is refused and health stays at 20. The identical second
        // hit deals its full 3, leaving 17.
        assertFalse(G.serverPlayer.hurtServer(G.level, back, 3.0F));
        assertEquals(20.0F, G.serverPlayer.getHealth());
        assertTrue(G.serverPlayer.hurtServer(G.level, back, 3.0F), "immunity is single-use");
        assertEquals(17.0F, G.serverPlayer.getHealth());
    }

    @Test
    public void reflectionThornsScaleWithLevelAndBlockedDamage() {
        // The zombie stands 3.5 blocks in front of a level-2 reflection shield.
        face(0, 0);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 3.5);
        G.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, enchanted(Items.SHIELD, "ixnenex:reflection", 2));
        G.serverPlayer.startUsingItem(InteractionHand.OFF_HAND);
        G.tick(6);
        G.serverPlayer.hurtServer(G.level, mobHit(zombie), 5.0F);
        // At level 2, thorns returns 0.65 of the 5 blocked damage, which is 3.25.
        assertEquals(20.0F - 5.0F * 0.65F, zombie.getHealth(), 1.0E-4F);
        G.tick(11); // past the zombie's hurt cooldown
        G.serverPlayer.hurtServer(G.level, mobHit(zombie), 1.0F);
        // 0.65 of 1 would be 0.65, so the expected loss of exactly 1 shows a floor of 1.
        assertEquals(20.0F - 5.0F * 0.65F - 1.0F, zombie.getHealth(), 1.0E-4F, "at least 1");
    }
}
