// Stand-in for Fabric API net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder (object-builder-api-v1).
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Collects the settings and builds the type through the game's EntityType.Builder. */
public final class FabricEntityTypeBuilder<T extends Entity> {
    private final MobCategory category;
    private final EntityType.EntityFactory<T> factory;
    private EntityDimensions dimensions;
    private int trackRangeBlocks = -1;
    private int trackedUpdateRate = -1;

    private FabricEntityTypeBuilder(MobCategory category, EntityType.EntityFactory<T> factory) {
        this.category = category;
        this.factory = factory;
    }

    public static <T extends Entity> FabricEntityTypeBuilder<T> create(MobCategory category, EntityType.EntityFactory<T> factory) {
        return new FabricEntityTypeBuilder<>(category, factory);
    }

    public FabricEntityTypeBuilder<T> dimensions(EntityDimensions dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    /** Range in blocks; the game keeps it in chunks, rounded up. */
    public FabricEntityTypeBuilder<T> trackRangeBlocks(int range) {
        this.trackRangeBlocks = range;
        return this;
    }

    /** Ticks between tracked updates. */
    public FabricEntityTypeBuilder<T> trackedUpdateRate(int rate) {
        this.trackedUpdateRate = rate;
        return this;
    }

    public EntityType<T> build(ResourceKey<EntityType<?>> key) {
        EntityType.Builder<T> builder = EntityType.Builder.of(factory, category);
        if (dimensions != null) {
            // The game's sized makes scalable dimensions, so dimensions built with
            // EntityDimensions.fixed stop being fixed here, unlike Fabric, which keeps the given
            // EntityDimensions.
            builder = builder.sized(dimensions.width(), dimensions.height()).eyeHeight(dimensions.eyeHeight());
        }
        if (trackRangeBlocks >= 0) {
            builder = builder.clientTrackingRange((trackRangeBlocks + 15) / 16);
        }
        if (trackedUpdateRate >= 0) {
            builder = builder.updateInterval(trackedUpdateRate);
        }
        return builder.build(key);
    }
}
