package com.ixnenex.fabric.features.eggifier;

/** The Fabric registration of the shared eggifier; EggifierUseHandler routes entity uses to it. */
public class EggifierItem extends com.ixnenex.item.EggifierItem {
    public EggifierItem(Properties properties) {
        super(properties);
    }
}
