/*
 * Runs on the server only, for a player carrying a cat amulet in the hands, inventory or armor
 * slots. On every call, creepers within 8 blocks lose the player as target and have a running fuse
 * reset. Every fifth tick of the player, creepers within 16 blocks also lose the target, get a
 * path 6 blocks further away and a small outward push. The fuse reset casts each creeper to
 * CatAmuletCreeperAccess, so a Creeper that does not implement it throws ClassCastException.
 */
package com.ixnenex.procedures;

import com.ixnenex.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CatAmuletProcedure {
    private static final int EFFECT_INTERVAL_TICKS = 5;
    private static final double REPEL_RADIUS = 16.0D;
    private static final double FUSE_CANCEL_RADIUS = 8.0D;
    private static final double FORCE_DISTANCE = 6.0D;
    private static final double NAVIGATION_SPEED = 1.15D;

    private CatAmuletProcedure() {
    }

    public static void execute(Player player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        if (!hasCatAmulet(player)) {
            return;
        }

        Vec3 center = player.position();
        // This runs before the interval check, so an ignited creeper nearby is reset every tick
        // rather than every fifth one.
        cancelNearbyFuse(player, center);

        if (player.tickCount % EFFECT_INTERVAL_TICKS != 0) {
            return;
        }

        AABB box = new AABB(center, center).inflate(REPEL_RADIUS);
        // The box is a cube, so creepers up to 16 blocks away on each axis are included, not just
        // those within a 16-block sphere.
        for (Creeper creeper : player.level().getEntitiesOfClass(Creeper.class, box)) {
            repelCreeper(player, creeper);
        }
    }

    private static void cancelNearbyFuse(Player player, Vec3 center) {
        AABB box = new AABB(center, center).inflate(FUSE_CANCEL_RADIUS);
        for (Creeper creeper : player.level().getEntitiesOfClass(Creeper.class, box)) {
            if (creeper.getTarget() == player) {
                creeper.setTarget(null);
            }
            // Both conditions are needed, because a creeper can be ignited directly or be swelling
            // on its own as it approaches.
            if (creeper.isIgnited() || creeper.getSwellDir() > 0) {
                ((CatAmuletCreeperAccess) creeper).ixnenex$resetFuse();
            }
        }
    }

    private static boolean hasCatAmulet(Player player) {
        if (isCatAmulet(player.getMainHandItem()) || isCatAmulet(player.getOffhandItem())) {
            return true;
        }

        Inventory inventory = player.getInventory();
        for (ItemStack stack : inventory.getNonEquipmentItems()) {
            if (isCatAmulet(stack)) {
                return true;
            }
        }

        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY}) {
            if (isCatAmulet(player.getItemBySlot(slot))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isCatAmulet(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ModItems.CAT_AMULET.get());
    }

    private static void repelCreeper(Player player, Creeper creeper) {
        if (creeper.getTarget() == player) {
            creeper.setTarget(null);
        }

        Vec3 offset = creeper.position().subtract(player.position());
        // A creeper standing at the player's exact position would have no direction to be pushed
        // in, so a fixed +X direction is used instead.
        if (offset.lengthSqr() < 0.0001D) {
            offset = new Vec3(1.0D, 0.0D, 0.0D);
        }

        Vec3 direction = offset.normalize();
        // The target is 6 blocks beyond the creeper, away from the player. For example, offset
        // (3,0,4) gives direction (0.6,0,0.8) and a destination 3.6 and 4.8 blocks further out
        // on X and Z.
        Vec3 destination = creeper.position().add(direction.scale(FORCE_DISTANCE));
        // containing floors each coordinate to a block; the +0.5 offsets below then aim the path
        // at that block's center.
        BlockPos targetPos = BlockPos.containing(destination);
        creeper.getNavigation().moveTo(
                targetPos.getX() + 0.5D,
                targetPos.getY(),
                targetPos.getZ() + 0.5D,
                NAVIGATION_SPEED
        );
        // The push adds 0.12 × direction to the current velocity; for example, direction
        // (0.6,0,0.8) adds (0.072,0,0.096).
        creeper.setDeltaMovement(creeper.getDeltaMovement().add(direction.scale(0.12D)));
    }
}
