package com.ixnenex.item;

import com.ixnenex.Hosts;

import standin.host.Game;

/** NeoForge: the same jobs (category chest, auto distribution, item lock) through the NeoForge mod's start and mixins. */
class CategoryChestSorterLockJobsTest extends com.ixnenex.fabric.CategoryChestSorterLockJobsTest {
    @Override
    protected Game start() {
        return Hosts.neoforge();
    }
}
