package com.ixnenex.fabric.features.autosorter;

/**
 * The Fabric name of the auto distribution item; its use is com.ixnenex.item.AutoDistributionItem's.
 */
public final class AutoDistributionItem extends com.ixnenex.item.AutoDistributionItem {
    public AutoDistributionItem(Properties properties) {
        super(properties);
    }
}
