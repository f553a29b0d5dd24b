// Stand-in for Minecraft 26.1 net.minecraft.world.damagesource.DamageSources: the factory of damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;

public class DamageSources {
    private final RegistryAccess registryAccess;

    public DamageSources(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    /**
     * Builds a fresh DamageType with the key's path as message id and exhaustion 0.1F, whereas
     * Minecraft looks the type up in the registry, where the message id can differ from the path
     * (player_attack uses player).
     */
    private static DamageType type(ResourceKey<DamageType> key) {
        return new DamageType(key.identifier().getPath());
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(key, type(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(key, type(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(key, type(key), direct, causing);
    }

    public DamageSource onFire() {
        return this.source(DamageTypes.ON_FIRE);
    }

    public DamageSource playerAttack(Player player) {
        return this.source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource arrow(AbstractArrow arrow, Entity owner) {
        return this.source(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource thrown(Entity projectile, Entity owner) {
        return this.source(DamageTypes.THROWN, projectile, owner);
    }

    public DamageSource fireball(Fireball fireball, Entity owner) {
        return owner == null
                ? this.source(DamageTypes.UNATTRIBUTED_FIREBALL, fireball)
                : this.source(DamageTypes.FIREBALL, fireball, owner);
    }

    public DamageSource thorns(Entity entity) {
        return this.source(DamageTypes.THORNS, entity);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        return this.source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
