/*
 * Runs the shared shockwave and shield tests on NeoForge's game, ShockwaveEntity and
 * SHOCKWAVE_LIGHT.
 */
package com.ixnenex;

import com.ixnenex.entity.ShockwaveEntity;
import com.ixnenex.init.ModBlocks;

/** Issue 11 on NeoForge. */
class ShockwaveShieldJobsTest extends ShockwaveShieldJobs {
    ShockwaveShieldJobsTest() {
        super(Hosts.neoforge(), ShockwaveEntity.class, ModBlocks.SHOCKWAVE_LIGHT.get());
    }
}
