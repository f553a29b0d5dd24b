// Stand-in for Minecraft 26.1 net.minecraft.world.entity.monster.Skeleton: a plain hostile mob for runs and tests.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }
}
