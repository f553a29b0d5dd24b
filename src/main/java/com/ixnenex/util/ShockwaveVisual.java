package com.ixnenex.util;

/**
 * What the shockwave renderer reads from either loader's ShockwaveEntity.
 */
public interface ShockwaveVisual {
    float getRadius();

    float getPrevRadius();

    int getLifeTicks();

    float getCastPitch();

    boolean hasFireTint();
}
