// Stand-in for Minecraft 26.1 net.minecraft.world.entity.npc.villager.VillagerData: profession name and level (1 novice .. 5 master).
package net.minecraft.world.entity.npc.villager;

public record VillagerData(String profession, int level) {
}
