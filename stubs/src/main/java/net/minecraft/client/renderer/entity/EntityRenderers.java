// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.entity.EntityRenderers: the entity renderer providers, by entity type.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRenderers() {
    }

    public static synchronized <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        // Minecraft keeps this registration private and builds an immutable map in
        // createEntityRenderers, not a changeable one.
        PROVIDERS.put(type, provider);
    }

    public static synchronized Map<EntityType<?>, EntityRendererProvider<?>> providers() {
        return Map.copyOf(PROVIDERS);
    }

    /** One renderer per registered type. */
    public static synchronized Map<EntityType<?>, EntityRenderer<?, ?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
        PROVIDERS.forEach((type, provider) -> {
            try {
                renderers.put(type, provider.create(context));
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to create model for " + type, e);
            }
        });
        return renderers;
    }
}
