package com.ixnenex.fabric.features.amulet;

import com.ixnenex.item.AmuletItem;

/** The Fabric registration of the shared purifying amulet; isActive is inherited. */
public class PurifyingAmuletItem extends AmuletItem {
    public PurifyingAmuletItem(Properties properties) {
        super(properties);
    }
}
