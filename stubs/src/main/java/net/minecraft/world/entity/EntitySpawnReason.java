// Stand-in for Minecraft 26.1 net.minecraft.world.entity.EntitySpawnReason: the reasons the mod's callers pass.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    COMMAND,
    SPAWN_ITEM_USE,
    TRIGGERED,
    EVENT,
    LOAD
}
