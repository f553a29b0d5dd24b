/*
 * Hooks server-side damage on living entities for shield enchantments, with every call logged. At
 * the head of hurtServer, ShieldEnchantmentLogic can cancel a hit it classes as reflected
 * projectile damage. Any hit not cancelled goes to tryStartAutoGuard before vanilla damage
 * handling runs. When applyItemBlocking returns a positive blocked amount, that amount goes to
 * handleSuccessfulShieldBlock.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.features.shield.ShieldEnchantmentLogic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityShieldEnchantmentsMixin {
	private static final Logger LOGGER = LoggerFactory.getLogger(LivingEntityShieldEnchantmentsMixin.class);

	@Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
	private void ixnenex$tryAutoGuard(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
		// The mixin targets LivingEntity, so this check always matches at runtime; it only gives a
		// typed local.
		if ((Object) this instanceof LivingEntity living) {
			LOGGER.info(
				"[ShieldEnchant][Mixin] hurtServer/head target={} amount={} attacker={} direct={}",
				living.getName().getString(),
				amount,
				source.getEntity() == null ? "null" : source.getEntity().getType().toShortString(),
				source.getDirectEntity() == null ? "null" : source.getDirectEntity().getType().toShortString()
			);
			// Setting a return value on this cancellable HEAD inject makes hurtServer return false
			// without running its body, and tryStartAutoGuard is skipped for this hit.
			if (ShieldEnchantmentLogic.shouldIgnoreReflectedProjectileDamage(living, source)) {
				LOGGER.info("[ShieldEnchant][Mixin] hurtServer/cancel_reflected_self_hit target={}", living.getName().getString());
				cir.setReturnValue(false);
				return;
			}
		}
		ShieldEnchantmentLogic.tryStartAutoGuard((LivingEntity) (Object) this, source);
	}

	@Inject(method = "applyItemBlocking", at = @At("RETURN"))
	private void ixnenex$reflectBlockedProjectile(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
		if ((Object) this instanceof LivingEntity living) {
			LOGGER.info(
				"[ShieldEnchant][Mixin] applyItemBlocking/return target={} blockedAmount={}",
				living.getName().getString(),
				cir.getReturnValueF()
			);
		}
		// applyItemBlocking returns the amount the shield absorbed; zero or less means nothing was
		// blocked, so no block handling runs.
		if (cir.getReturnValueF() <= 0.0F) {
			return;
		}
		ShieldEnchantmentLogic.handleSuccessfulShieldBlock((LivingEntity) (Object) this, source, cir.getReturnValueF());
	}
}
