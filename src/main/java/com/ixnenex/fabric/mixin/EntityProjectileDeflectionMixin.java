/*
 * When the shield enchantment logic says this entity should deflect an incoming projectile,
 * deflection returns AIM_DEFLECT, which sends the projectile along the entity's aim as a melee hit
 * would. Otherwise the vanilla deflection result is used.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.features.shield.ShieldEnchantmentLogic;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityProjectileDeflectionMixin {

    @Inject(method = "deflection", at = @At("HEAD"), cancellable = true)
    private void ixnenex$deflectFireballLikeMelee(Projectile projectile, CallbackInfoReturnable<ProjectileDeflection> cir) {
        // Only the positive case is overridden. A false result lets the vanilla method pick the
        // deflection.
        if (ShieldEnchantmentLogic.shouldDeflectFireball((Entity) (Object) this, projectile)) {
            cir.setReturnValue(ProjectileDeflection.AIM_DEFLECT);
        }
    }
}
