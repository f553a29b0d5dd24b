/*
 * Registers the mod's two entity types, the shockwave and the metal radar, in a deferred register
 * for the "ixnenex" namespace. Calling register with the mod event bus attaches that register to
 * the bus. Each type is built lazily by the shared build helper when the registry event fires.
 * SHOCKWAVE and METAL_RADAR therefore hold no value until then, and get() can only be called after
 * registration has run.
 */
package com.ixnenex.init;

import com.ixnenex.entity.MetalRadarEntity;
import com.ixnenex.entity.ShockwaveEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity type registrations, attached to the mod event bus like ModBlocks.
 */
public final class ModEntities {
    private ModEntities() {
    }

    /**
     * The name given to register here and the name passed to build must match, because build
     * creates the type's resource key from its own argument rather than from the holder.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "ixnenex");

    public static final DeferredHolder<EntityType<?>, EntityType<ShockwaveEntity>> SHOCKWAVE = ENTITIES.register(
        "shockwave",
        () -> build("shockwave", ShockwaveEntity::new)
    );

    public static final DeferredHolder<EntityType<?>, EntityType<MetalRadarEntity>> METAL_RADAR = ENTITIES.register(
        "metal_radar",
        () -> build("metal_radar", MetalRadarEntity::new)
    );

    /**
     * Without this call the register never runs, and both holders stay unbound.
     */
    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }

    /**
     * As on Fabric: miscellaneous, snowball-sized, tracked within 96 blocks (6 chunks) and updated
     * every tick.
     */
    private static <T extends Entity> EntityType<T> build(String name, EntityType.EntityFactory<T> factory) {
        // The size is copied from the vanilla snowball type, so the hitbox follows whatever that
        // type declares.
        return EntityType.Builder.of(factory, MobCategory.MISC)
            .sized(EntityType.SNOWBALL.getWidth(), EntityType.SNOWBALL.getHeight())
            .clientTrackingRange(6)
            .updateInterval(1)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("ixnenex", name)));
    }
}
