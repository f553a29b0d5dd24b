/*
 * Item type for the cat amulet that adds no behaviour beyond the base item.
 */
package com.ixnenex.fabric.features.catamulet;

import net.minecraft.world.item.Item;

public final class CatAmuletItem extends Item {
    public CatAmuletItem(Properties properties) {
        super(properties);
    }
}
