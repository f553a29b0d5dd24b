/*
 * Lets other code defuse a creeper. It clears the ignited flag, sets the swell direction to
 * shrink, and zeroes both the current and previous swell counters, so the fuse starts from nothing
 * on any later ignition.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.features.catamulet.CatAmuletCreeperAccess;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(Creeper.class)
public abstract class CreeperCatAmuletMixin implements CatAmuletCreeperAccess {

    @Shadow @Final private static EntityDataAccessor<Boolean> DATA_IS_IGNITED;
    @Shadow private int oldSwell;
    @Shadow private int swell;

    @Override
    public void ixnenex$resetFuse() {
        Creeper self = (Creeper) (Object) this;
        self.getEntityData().set(DATA_IS_IGNITED, false);
        self.setSwellDir(-1);
        // Both counters are zeroed so the swell value used for rendering does not jump back from
        // an old value.
        this.swell = 0;
        this.oldSwell = 0;
    }
}
