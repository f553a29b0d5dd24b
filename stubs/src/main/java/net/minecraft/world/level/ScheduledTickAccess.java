// Stand-in for Minecraft 26.1 net.minecraft.world.level.ScheduledTickAccess: scheduled block ticks (none are run here).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
