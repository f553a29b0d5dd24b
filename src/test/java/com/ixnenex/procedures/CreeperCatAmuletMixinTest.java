/*
 * Checks the fuse reset that the mixin adds to Creeper, reached by casting the creeper to
 * CatAmuletCreeperAccess. The creeper is ignited and ticked until it has begun to swell. The reset
 * must then leave it not ignited, with swell direction -1 and swelling at zero.
 */
package com.ixnenex.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** The agent applies CreeperCatAmuletMixin to the Creeper stand-in: the fuse reset runs the mod's code. */
class CreeperCatAmuletMixinTest {
    @Test
    void resetFuseClearsIgnitionAndSwell() {
        Game game = Game.start();
        Creeper creeper = new Creeper(EntityType.CREEPER, game.level);
        creeper.setPos(5.5, 64, 5.5);
        game.level.addFreshEntity(creeper);
        creeper.ignite();
        game.tick(5);
        // Five ticks after ignite give a swell above zero, so the zero checked later can only come
        // from the reset.
        assertTrue(creeper.getSwelling(1.0F) > 0.0F);

        ((CatAmuletCreeperAccess) creeper).ixnenex$resetFuse();

        assertFalse(creeper.isIgnited());
        assertEquals(-1, creeper.getSwellDir());
        assertEquals(0.0F, creeper.getSwelling(1.0F));
    }
}
