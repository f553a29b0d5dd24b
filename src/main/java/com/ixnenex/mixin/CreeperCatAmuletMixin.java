/*
 * Lets other code defuse a creeper: it clears the synced ignited flag, sets the swell direction to
 * -1 and zeroes both the current and previous swell counters, so the fuse starts again from
 * nothing.
 */
package com.ixnenex.mixin;

import com.ixnenex.procedures.CatAmuletCreeperAccess;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(Creeper.class)
public abstract class CreeperCatAmuletMixin implements CatAmuletCreeperAccess {
	@Shadow
	@Final
	private static EntityDataAccessor<Boolean> DATA_IS_IGNITED;

	@Shadow
	private int oldSwell;

	@Shadow
	private int swell;

	@Override
	public void ixnenex$resetFuse() {
		Creeper creeper = (Creeper) (Object) this;
		creeper.getEntityData().set(DATA_IS_IGNITED, false);
		creeper.setSwellDir(-1);
		this.swell = 0;
		this.oldSwell = 0;
	}
}
