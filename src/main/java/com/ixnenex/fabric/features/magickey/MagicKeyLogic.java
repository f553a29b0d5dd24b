/*
 * Opens doors around a player who holds a given key item in either hand, and closes them again
 * once the player moves away or lets go of the key. It is meant to be called once per server tick
 * per player. Each call scans a box around the player, opens any closed door it finds, and records
 * each door by its lower half and dimension in a per-player set kept in a static map. Doors
 * recorded earlier but not found in the current scan are closed and dropped. Opening and closing
 * both go through one helper that updates both halves and plays the matching sound.
 */
package com.ixnenex.fabric.features.magickey;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Applies Magic Key player-tick authority in isolated feature behavior.
 *
 * <p>Authority contract: server passive tick logic only (no client authority).
 */
public final class MagicKeyLogic {

    /**
     * Per-player memory of doors to close later, keyed by UUID. A player's set is created on first
     * use by computeIfAbsent and is reused across ticks, so it must persist between calls.
     */
    private static final Map<UUID, Set<DoorRef>> OPENED_DOORS_BY_PLAYER = new ConcurrentHashMap<>();

    private MagicKeyLogic() {
    }

    /**
     * Applies open/close mechanics for doors near a player. Each loader passes its own key item.
     */
    public static void tickPlayer(ServerPlayer player, Item magicKey) {
        // Returns early on any level that is not a ServerLevel, so client-side calls change
        // nothing.
        if (!((Object) player.level() instanceof ServerLevel level)) {
            return;
        }

        boolean hasMagicKey = isHoldingMagicKey(player, magicKey);
        UUID uuid = player.getUUID();
        Set<DoorRef> openedDoors = OPENED_DOORS_BY_PLAYER.computeIfAbsent(uuid, ignored -> new ObjectOpenHashSet<>());

        // Without the key in either hand, every remembered door is closed in its own dimension and
        // the whole set is forgotten.
        if (!hasMagicKey) {
            closeAllRememberedDoors(level, openedDoors);
            openedDoors.clear();
            return;
        }

        BlockPos basePos = player.blockPosition();
        Set<DoorRef> foundThisTick = new ObjectOpenHashSet<>();

        // The box spans 5 x 7 x 5 = 175 positions. For a player at (10, 64, 10) it covers x 8..12,
        // y 61..67 and z 8..12.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos pos = basePos.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);

                    if (!(state.getBlock() instanceof DoorBlock) || !state.hasProperty(DoorBlock.HALF)) {
                        continue;
                    }

                    // Both halves resolve to the lower block, so one door gives one DoorRef. A
                    // door with its lower half at y=64 is found at y=64 and y=65, and both give
                    // lowerPos y=64; the set stores it once.
                    BlockPos lowerPos = state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER
                        ? pos.below()
                        : pos;
                    BlockState lowerState = level.getBlockState(lowerPos);
                    if (!(lowerState.getBlock() instanceof DoorBlock) || !lowerState.hasProperty(DoorBlock.OPEN)) {
                        continue;
                    }

                    // immutable() gives the set a fixed position key that later changes to a
                    // mutable position cannot alter.
                    DoorRef doorRef = new DoorRef(level.dimension(), lowerPos.immutable());
                    foundThisTick.add(doorRef);

                    // Only a closed door is opened, and particles appear only then. A door that
                    // was already open is still remembered below, so it is closed later like the
                    // others.
                    if (!lowerState.getValue(DoorBlock.OPEN)) {
                        setDoorOpen(level, lowerPos, true);
                        level.sendParticles(
                            ParticleTypes.HAPPY_VILLAGER,
                            lowerPos.getX() + 0.5,
                            lowerPos.getY() + 1.0,
                            lowerPos.getZ() + 0.5,
                            1,
                            0.0,
                            0.1,
                            0.0,
                            0.0
                        );
                    }

                    openedDoors.add(doorRef);
                }
            }
        }

        // Iterates over a copy because entries are removed from openedDoors inside the loop.
        for (DoorRef remembered : new ObjectOpenHashSet<>(openedDoors)) {
            if (foundThisTick.contains(remembered)) {
                continue;
            }

            // A remembered door missing from this tick's scan has left the box or the dimension.
            // It is closed if still open in its own dimension, then forgotten.
            closeDoorIfOpen(level, remembered);
            openedDoors.remove(remembered);
        }
    }

    private static boolean isHoldingMagicKey(ServerPlayer player, Item magicKey) {
        return player.getMainHandItem().is(magicKey)
            || player.getOffhandItem().is(magicKey);
    }

    private static void closeAllRememberedDoors(ServerLevel level, Set<DoorRef> openedDoors) {
        for (DoorRef remembered : new ObjectOpenHashSet<>(openedDoors)) {
            closeDoorIfOpen(level, remembered);
        }
    }

    /**
     * The currentLevel parameter is reassigned to the door's own level. If the server has no level
     * for that dimension key, nothing happens.
     */
    private static void closeDoorIfOpen(ServerLevel currentLevel, DoorRef doorRef) {
        // A door from another dimension is looked up in its own level.
        if (!doorRef.dimension().equals(currentLevel.dimension())) {
            currentLevel = currentLevel.getServer().getLevel(doorRef.dimension());
            if (currentLevel == null) {
                return;
            }
        }

        BlockState state = currentLevel.getBlockState(doorRef.pos());
        if (!(state.getBlock() instanceof DoorBlock) || !state.hasProperty(DoorBlock.OPEN)) {
            return;
        }

        if (state.getValue(DoorBlock.OPEN)) {
            setDoorOpen(currentLevel, doorRef.pos(), false);
        }
    }

    /**
     * Accepts either half. It writes OPEN on the lower half, then on the block above only if that
     * block is the same door block and is marked as the upper half. It always plays a sound, but
     * both callers call it only when the state actually changes.
     */
    private static void setDoorOpen(ServerLevel level, BlockPos anyHalfPos, boolean open) {
        BlockState state = level.getBlockState(anyHalfPos);
        if (!(state.getBlock() instanceof DoorBlock)
            || !state.hasProperty(DoorBlock.HALF)
            || !state.hasProperty(DoorBlock.OPEN)) {
            return;
        }

        BlockPos lowerPos = state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER
            ? anyHalfPos.below()
            : anyHalfPos;
        BlockState lowerState = level.getBlockState(lowerPos);
        if (!(lowerState.getBlock() instanceof DoorBlock) || !lowerState.hasProperty(DoorBlock.OPEN)) {
            return;
        }

        if (lowerState.getValue(DoorBlock.OPEN) != open) {
            level.setBlock(lowerPos, lowerState.setValue(DoorBlock.OPEN, open), Block.UPDATE_ALL);
        }

        BlockPos upperPos = lowerPos.above();
        BlockState upperState = level.getBlockState(upperPos);
        if (upperState.getBlock() == lowerState.getBlock()
            && upperState.hasProperty(DoorBlock.HALF)
            && upperState.hasProperty(DoorBlock.OPEN)
            && upperState.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER
            && upperState.getValue(DoorBlock.OPEN) != open) {
            level.setBlock(upperPos, upperState.setValue(DoorBlock.OPEN, open), Block.UPDATE_ALL);
        }

        // Only the exact iron door block gets iron sounds; every other door uses the wooden open
        // and close sounds.
        boolean ironLike = lowerState.is(Blocks.IRON_DOOR);
        level.playSound(
            null,
            lowerPos,
            open
                ? (ironLike ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.WOODEN_DOOR_OPEN)
                : (ironLike ? SoundEvents.IRON_DOOR_CLOSE : SoundEvents.WOODEN_DOOR_CLOSE),
            SoundSource.BLOCKS,
            1.0F,
            1.0F
        );
    }

    /**
     * Record equality compares dimension and position, so the same door in two dimensions counts
     * as two entries, and repeated adds of one door keep a single entry.
     */
    private record DoorRef(ResourceKey<Level> dimension, BlockPos pos) {
    }
}
