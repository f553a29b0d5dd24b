package com.ixnenex.mixin;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the registration of max_stack_size so its codec accepts values up to Integer.MAX_VALUE;
 * every other component registers unchanged.
 */
@Mixin(value = DataComponents.class, remap = false)
public abstract class DataComponentsMixin {
	private static final int IXNENEX_MAX_STACK_SIZE = Integer.MAX_VALUE;

	@Inject(method = "register(Ljava/lang/String;Ljava/util/function/UnaryOperator;)Lnet/minecraft/core/component/DataComponentType;", at = @At("HEAD"), cancellable = true)
	private static <T> void ixnenex$overrideMaxStackSizeComponentType(String name, UnaryOperator<DataComponentType.Builder<T>> operator, CallbackInfoReturnable<DataComponentType<T>> cir) {
		if (!"max_stack_size".equals(name)) {
			return;
		}

		// Registers the type here and returns it, so the original call is skipped and the name is
		// registered only once.
		// The builder is typed for Integer, the type of its codecs; max_stack_size's T is Integer.
		DataComponentType<Integer> type = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, DataComponentType.<Integer>builder().persistent(ExtraCodecs.intRange(1, IXNENEX_MAX_STACK_SIZE)).networkSynchronized(ByteBufCodecs.VAR_INT).build());
		cir.setReturnValue((DataComponentType<T>) (Object) type);
	}
}
