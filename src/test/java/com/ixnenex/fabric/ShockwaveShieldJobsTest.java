/*
 * Runs the shared ShockwaveShieldJobs cases on the Fabric host, with ShockwaveEntity and
 * SHOCKWAVE_LIGHT as its arguments.
 */
package com.ixnenex.fabric;

import com.ixnenex.Hosts;
import com.ixnenex.ShockwaveShieldJobs;
import com.ixnenex.fabric.entity.ShockwaveEntity;

/** Issue 11 on Fabric. */
class ShockwaveShieldJobsTest extends ShockwaveShieldJobs {
    ShockwaveShieldJobsTest() {
        super(Hosts.fabric(), ShockwaveEntity.class, IxneNexFabric.SHOCKWAVE_LIGHT);
    }
}
