/*
 * This is the hook that CatAmuletProcedure casts each creeper to, in order to reset its fuse.
 */
package com.ixnenex.procedures;

public interface CatAmuletCreeperAccess {
    void ixnenex$resetFuse();
}
