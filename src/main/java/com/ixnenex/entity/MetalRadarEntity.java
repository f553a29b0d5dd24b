package com.ixnenex.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The shared metal radar entity under the NeoForge entity type.
 */
public class MetalRadarEntity extends com.ixnenex.fabric.entity.MetalRadarEntity {
    public MetalRadarEntity(EntityType<? extends MetalRadarEntity> type, Level level) {
        super(type, level);
    }
}
