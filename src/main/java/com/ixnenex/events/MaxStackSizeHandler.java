/*
 * While default item components are built, raises the max stack size of each item whose current
 * maximum is above 1 to the configured value, clamped to between 1 and
 * StackSizeLimits.ABSOLUTE_MAX_STACK_SIZE, and records every tested item's previous value.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;
import com.ixnenex.crafting.VanillaMaxStackSizeTracker;
import com.ixnenex.util.StackSizeLimits;

import net.minecraft.core.component.DataComponents;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

public final class MaxStackSizeHandler {

    private MaxStackSizeHandler() {}

    public static void onModifyDefaultComponents(ModifyDefaultComponentsEvent event) {
        int configured = IxneNexConfig.maxStackSize();
        int target = Math.max(1, Math.min(StackSizeLimits.ABSOLUTE_MAX_STACK_SIZE, configured));

        event.modifyMatching((item, components) -> {
            int current = components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
            // Recorded for every item tested, including unstackable ones the predicate leaves
            // unchanged.
            VanillaMaxStackSizeTracker.record(item, current);
            return current > 1;
        }, builder -> builder.set(DataComponents.MAX_STACK_SIZE, target));
    }
}
