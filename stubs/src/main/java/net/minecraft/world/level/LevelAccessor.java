// Stand-in for Minecraft 26.1 net.minecraft.world.level.LevelAccessor: a level as seen by world code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter, ScheduledTickAccess {
    RandomSource getRandom();

    long getGameTime();

    MinecraftServer getServer();

    void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch);

    void levelEvent(Entity source, int type, BlockPos pos, int data);

    default void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }
}
