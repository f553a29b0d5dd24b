/*
 * Keeps creepers away from a server player who has the cat amulet in either hand, the main
 * inventory or an equipment slot. tickPlayer is the entry point. On every call it clears targeting
 * and resets fuses for creepers in a box reaching 8 blocks from the player. Only on every fifth
 * tick does it also steer each creeper within 16 blocks away, using pathing plus a small velocity
 * push. No state is kept between calls.
 */
package com.ixnenex.fabric.features.catamulet;

import com.ixnenex.fabric.IxneNexFabric;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CatAmuletLogic {
    private static final int EFFECT_INTERVAL_TICKS = 5;
    private static final double REPEL_RADIUS = 16.0D;
    private static final double FUSE_CANCEL_RADIUS = 8.0D;
    private static final double FORCE_DISTANCE = 6.0D;
    private static final double NAVIGATION_SPEED = 1.15D;

    private CatAmuletLogic() {
    }

    public static void tickPlayer(ServerPlayer player) {
        if (!hasCatAmulet(player)) {
            return;
        }

        Vec3 playerPos = player.position();
        cancelNearbyFuse(player, playerPos);

        // Fuse cancelling above runs on every call, but the repel pass below runs only when the
        // player's tickCount is a multiple of 5, e.g. ticks 10 and 15 but not 11 to 14.
        if (player.tickCount % EFFECT_INTERVAL_TICKS != 0) {
            return;
        }

        // A zero-size box at the player grown by 16 each way, so the search is a 32-block cube
        // rather than a sphere.
        AABB area = new AABB(playerPos, playerPos).inflate(REPEL_RADIUS);
        for (Creeper creeper : player.level().getEntitiesOfClass(Creeper.class, area)) {
            repelCreeper(player, creeper);
        }
    }

    private static void cancelNearbyFuse(ServerPlayer player, Vec3 playerPos) {
        AABB area = new AABB(playerPos, playerPos).inflate(FUSE_CANCEL_RADIUS);
        for (Creeper creeper : player.level().getEntitiesOfClass(Creeper.class, area)) {
            if (creeper.getTarget() == player) {
                creeper.setTarget(null);
            }
            // A creeper is reset if it is ignited or if its swell direction is positive.
            if (creeper.isIgnited() || creeper.getSwellDir() > 0) {
                ((CatAmuletCreeperAccess) creeper).ixnenex$resetFuse();
            }
        }
    }

    private static boolean hasCatAmulet(ServerPlayer player) {
        if (isCatAmulet(player.getMainHandItem()) || isCatAmulet(player.getOffhandItem())) {
            return true;
        }

        // The scan is capped at the main inventory size even if the container reports more slots.
        int slots = Math.min(Inventory.INVENTORY_SIZE, player.getInventory().getContainerSize());
        for (int i = 0; i < slots; i++) {
            if (isCatAmulet(player.getInventory().getItem(i))) {
                return true;
            }
        }

        // Armor and body slots are read by equipment slot, as the loop above stops at the main
        // inventory size.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY}) {
            if (isCatAmulet(player.getItemBySlot(slot))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isCatAmulet(ItemStack stack) {
        return !stack.isEmpty() && stack.is(IxneNexFabric.CAT_AMULET);
    }

    private static void repelCreeper(ServerPlayer player, Creeper creeper) {
        if (creeper.getTarget() == player) {
            creeper.setTarget(null);
        }

        Vec3 away = creeper.position().subtract(player.position());
        // A creeper standing on the player's position gives a near-zero vector (length under 0.01)
        // with no usable direction, so it falls back to +X.
        if (away.lengthSqr() < 0.0001D) {
            away = new Vec3(1.0D, 0.0D, 0.0D);
        }

        Vec3 direction = away.normalize();
        // The destination is 6 blocks beyond the creeper along the away direction, so the creeper
        // walks further from the player.
        Vec3 destination = creeper.position().add(direction.scale(FORCE_DISTANCE));
        BlockPos destinationPos = BlockPos.containing(destination);

        // Aims at the horizontal centre of the destination block at its floor height, e.g. (10.7,
        // 64.2, -3.4) becomes block (10, 64, -4) and point (10.5, 64, -3.5).
        creeper.getNavigation().moveTo(
                destinationPos.getX() + 0.5D,
                destinationPos.getY(),
                destinationPos.getZ() + 0.5D,
                NAVIGATION_SPEED
        );
        // Adds an immediate push of 0.12 along the away direction on top of the path, once per
        // repel pass.
        creeper.setDeltaMovement(creeper.getDeltaMovement().add(direction.scale(0.12D)));
    }
}
