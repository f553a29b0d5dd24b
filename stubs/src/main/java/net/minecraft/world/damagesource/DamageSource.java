// Stand-in for Minecraft 26.1 net.minecraft.world.damagesource.DamageSource: a damage type with the causing and direct entities.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    /**
     * Takes the type key and a bare DamageType, where Minecraft takes a registry Holder of the
     * type, so is() only compares keys and no damage type tags can be checked.
     */
    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.typeKey = typeKey;
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type, Entity directEntity, Entity causingEntity) {
        this(typeKey, type, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type, Entity entity) {
        this(typeKey, type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type) {
        this(typeKey, type, null, null, null);
    }

    /** The entity responsible (the shooter of a projectile, the attacker). */
    public Entity getEntity() {
        return this.causingEntity;
    }

    /** The entity that touched the victim (the projectile itself, or the attacker in melee). */
    public Entity getDirectEntity() {
        return this.directEntity;
    }

    public Vec3 getSourcePosition() {
        if (this.damageSourcePosition != null) {
            return this.damageSourcePosition;
        }
        return this.directEntity != null ? this.directEntity.position() : null;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return this.typeKey.equals(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.type.msgId() + ")";
    }
}
