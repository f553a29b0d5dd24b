/*
 * Changes projectile deflection for every entity: when the shield handler approves deflecting this
 * projectile off this entity, the deflection returned is AIM_DEFLECT instead of the vanilla
 * result; otherwise vanilla runs unchanged.
 */
package com.ixnenex.mixin;

import com.ixnenex.events.ShieldEnchantmentHandler;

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
		if (ShieldEnchantmentHandler.shouldDeflectFireball((Entity) (Object) this, projectile)) {
			cir.setReturnValue(ProjectileDeflection.AIM_DEFLECT);
		}
	}
}
