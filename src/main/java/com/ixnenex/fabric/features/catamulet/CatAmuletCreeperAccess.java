/*
 * Interface that a creeper is cast to so the amulet logic can reset its fuse.
 */
package com.ixnenex.fabric.features.catamulet;

public interface CatAmuletCreeperAccess {
    void ixnenex$resetFuse();
}
