// Stand-in for Minecraft 26.1 net.minecraft.world.entity.npc.villager.VillagerData: profession name and level (1 novice .. 5 master).
package net.minecraft.world.entity.npc.villager;

public record VillagerData(String profession, int level) {
    public static final int MIN_VILLAGER_LEVEL = 1;
    public static final int MAX_VILLAGER_LEVEL = 5;

    public VillagerData withLevel(int level) {
        return new VillagerData(this.profession, level);
    }

    public VillagerData withProfession(String profession) {
        return new VillagerData(profession, this.level);
    }
}
