/*
 * An Item subclass that adds no behaviour and only passes its properties on to Item.
 */
package com.ixnenex.item;

import net.minecraft.world.item.Item;

public class CatAmuletItem extends Item {
    public CatAmuletItem(Properties properties) {
        super(properties);
    }
}
