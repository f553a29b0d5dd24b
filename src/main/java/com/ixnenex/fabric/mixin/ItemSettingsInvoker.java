/*
 * An Item.Properties cast to this interface calls finalizeInitializer through
 * ixnenex$invokeFinalizeInitializer. It passes a display name Component and an Identifier, and
 * gets back the Item initializer that finalizeInitializer builds.
 */
package com.ixnenex.fabric.mixin;

import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Lets outside code call finalizeInitializer on Item.Properties.
 */
@Mixin(Item.Properties.class)
public interface ItemSettingsInvoker {

	@Invoker("finalizeInitializer")
	DataComponentInitializers.Initializer<Item> ixnenex$invokeFinalizeInitializer(Component name, Identifier id);
}
