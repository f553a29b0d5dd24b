/*
 * Gives an active purifying amulet its effect on each server player tick. tickPlayer finds the
 * first active amulet, may draw an aura particle, and every twentieth tick removes nearby mobs
 * that are targeting the player. Each removal costs the amulet one durability point, and if that
 * breaks it, the search runs again so another active amulet carries on the sweep.
 */
package com.ixnenex.fabric.features.amulet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PurifyingAmuletLogic {
    private PurifyingAmuletLogic() {}

    /**
     * Boolean.getBoolean reads a JVM system property once, at class load, and is true only when it
     * equals "true", so both switches default to off and need a restart to change.
     */
    private static final boolean DEBUG = Boolean.getBoolean("ixnenex.debugAmulet");
    private static final boolean AURA_ENABLED = Boolean.getBoolean("ixnenex.amuletAuraEnabled");

    private static final int EFFECT_INTERVAL_TICKS = 20;
    private static final int AURA_INTERVAL_TICKS = 5;

    private static final float AURA_RADIUS_MIN = 5.25f;
    private static final float AURA_RADIUS_MAX = 8.0f;

    /**
     * Half-width of the search box: it spans 25 blocks each way on every axis, so its corners
     * reach farther than 25 blocks in straight-line distance.
     */
    private static final int RADIUS = 25;

    public static void tickPlayer(ServerPlayer player) {
        ServerLevel level = player.level();
        ItemStack currentAmulet = findActiveAmulet(player);
        if (currentAmulet.isEmpty()) {
            return;
        }
        if (DEBUG && (player.tickCount % 100) == 0) {
            System.out.println("[ixnenex] [Amulet] Active. Scanning/aura...");
        }

        // Both timers use the player's own tickCount, so at tick 40 the aura (40 % 5) and the
        // sweep (40 % 20) both run, while at tick 45 only the aura does.
        if (AURA_ENABLED && (player.tickCount % AURA_INTERVAL_TICKS) == 0) {
            spawnAuraParticle(level, player);
        }
        if ((player.tickCount % EFFECT_INTERVAL_TICKS) != 0) {
            return;
        }

        Vec3 pos = player.position();
        AABB box = new AABB(pos, pos).inflate(RADIUS);

        for (Entity entity : level.getEntities(player, box)) {
            if (!(entity instanceof Mob mob)) continue;

            // Endast mobs som just nu siktar på spelaren tas bort.
            LivingEntity target = mob.getTarget();
            if (target != player) continue;

            if (entity.hasCustomName()) continue;

            level.sendParticles(
                    ParticleTypes.POOF,
                    entity.getX(),
                    entity.getY() + entity.getBbHeight() * 0.5,
                    entity.getZ(),
                    12,
                    0.3,
                    0.5,
                    0.3,
                    0.01
            );
            // discard removes the mob outright rather than killing it, and the amulet then loses
            // one durability point per removed mob.
            entity.discard();
            currentAmulet.hurtAndBreak(1, level, player, item -> {});
            // An emptied stack means the amulet broke; the rest of the entity list goes to the
            // next active amulet found, and the sweep ends if there is none.
            if (currentAmulet.isEmpty()) {
                currentAmulet = findActiveAmulet(player);
                if (currentAmulet.isEmpty()) return;
            }
        }
    }

    private static void spawnAuraParticle(ServerLevel level, ServerPlayer player) {
        // Random punkt på en ring runt spelaren.
        float angle = level.getRandom().nextFloat() * (float) (Math.PI * 2.0);
        // The radius is spread evenly between 5.25 and 8.0 blocks, so a draw of 0.5 gives 5.25 +
        // 0.5 × 2.75 = 6.625; height is 1.0 to 1.6 blocks above the feet.
        float radius = AURA_RADIUS_MIN + level.getRandom().nextFloat() * (AURA_RADIUS_MAX - AURA_RADIUS_MIN);
        double x = player.getX() + Math.cos(angle) * radius;
        double y = player.getY() + 1.0 + level.getRandom().nextDouble() * 0.6;
        double z = player.getZ() + Math.sin(angle) * radius;

        level.sendParticles(
                ParticleTypes.END_ROD,
                x,
                y,
                z,
                1,
                0.05,
                0.05,
                0.05,
                0.0
        );
    }

    private static boolean hasActiveAmulet(ServerPlayer player) {
        return !findActiveAmulet(player).isEmpty();
    }

    /**
     * Checks the main hand, off hand, main inventory slots, then armor and body slots, returning
     * the first active amulet or ItemStack.EMPTY; tickPlayer damages the stack it returns.
     */
    private static ItemStack findActiveAmulet(ServerPlayer player) {
        // Kolla både main/off hand först
        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(mainHand)) {
            return mainHand;
        }
        ItemStack offHand = player.getOffhandItem();
        if (offHand.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(offHand)) {
            return offHand;
        }

        // Scanna inventory (hotbar + 3 main rows)
        int invSize = Math.min(Inventory.INVENTORY_SIZE, player.getInventory().getContainerSize());
        for (int i = 0; i < invSize; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(s)) {
                return s;
            }
        }

        // Scanna rustningsplatser
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY}) {
            ItemStack s = player.getItemBySlot(slot);
            if (s.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(s)) {
                return s;
            }
        }

        return ItemStack.EMPTY;
    }

}
