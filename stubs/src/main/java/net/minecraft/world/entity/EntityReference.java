// Stand-in for Minecraft 26.1 net.minecraft.world.entity.EntityReference: a UUID reference to an entity, holding the entity itself while known (one JVM).
package net.minecraft.world.entity;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;
    private T entity;

    private EntityReference(UUID uuid, T entity) {
        this.uuid = uuid;
        this.entity = entity;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID(), entity);
    }

    public boolean matches(Entity other) {
        return other != null && this.uuid.equals(other.getUUID());
    }

    /** The referenced entity if it is known and of the class asked for, else null. */
    public T getEntity(Level level, Class<T> cls) {
        if (this.entity != null && cls.isInstance(this.entity)) {
            return this.entity;
        }
        return null;
    }

    public static <T extends Entity> T get(EntityReference<T> reference, Level level, Class<T> cls) {
        return reference == null ? null : reference.getEntity(level, cls);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EntityReference<?> ref && ref.uuid.equals(this.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.uuid);
    }
}
