package com.ixnenex.fabric;

import com.ixnenex.FishingJobs;
import com.ixnenex.Hosts;

import net.minecraft.world.item.Item;
import org.junit.jupiter.api.BeforeAll;

/** Issue 7 on Fabric: AutoFishingRodItem/Logic, the FishingHook mixin (FishPlusExtras) and the anvil mixin. */
class AutoFishingRodJobsTest extends FishingJobs {
    @BeforeAll
    static void start() {
        init(Hosts.fabric());
    }

    @Override
    protected Item autoRod() {
        return IxneNexFabric.AUTO_FISHING_ROD;
    }
}
