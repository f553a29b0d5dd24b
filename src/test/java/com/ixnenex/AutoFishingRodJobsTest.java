/*
 * Runs the shared fishing cases once per class on the NeoForge host, with this loader's registered
 * auto fishing rod.
 */
package com.ixnenex;

import com.ixnenex.init.ModItems;

import net.minecraft.world.item.Item;
import org.junit.jupiter.api.BeforeAll;

/** Issue 7 on NeoForge: AutoFishingRodItem, AutoFishingRodHandler (FishPlusHandler) and AutoFishingRodAnvilHandler. */
class AutoFishingRodJobsTest extends FishingJobs {
    @BeforeAll
    static void start() {
        init(Hosts.neoforge());
    }

    @Override
    protected Item autoRod() {
        return ModItems.AUTO_FISHING_ROD.get();
    }
}
