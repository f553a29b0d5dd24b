// Stand-in for Minecraft 26.1 net.minecraft.world.entity.vehicle.boat.ChestBoat: the oak chest boat.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ChestBoat extends AbstractChestBoat {
    public ChestBoat(EntityType<? extends ChestBoat> type, Level level) {
        super(type, level);
    }
}
