package com.ixnenex.fabric.mixin;

import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_9323;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Lets outside code call getValidatedComponents on class_1792.class_1793.
 */
@Mixin(class_1792.class_1793.class)
public interface ItemSettingsInvoker {

	@Invoker("getValidatedComponents")
	class_9323 ixnenex$invokeGetValidatedComponents(class_2561 name, class_2960 id);
}
