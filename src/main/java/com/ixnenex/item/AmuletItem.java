/*
 * An item with a purifying on/off state stored as a boolean in the stack's custom data. Using it
 * flips the state. On the server it also shows a status message and plays a sound. setActive
 * writes the flag and sets or removes the glint override, and isFoil also checks the flag, so an
 * active amulet shines. Both helpers are static so other code can read or set the state on any
 * stack.
 */
package com.ixnenex.item;

import com.ixnenex.util.PlayerMessageHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class AmuletItem extends Item {
    /**
     * This key exists only while the amulet is on. setActive removes it instead of storing false.
     */
    public static final String NBT_ACTIVE = "ixnenexPurifyingActive";

    public AmuletItem(Properties properties) {
        super(properties);
    }

    /**
     * Reads a copy of the custom data tag. A stack with no custom data, or with no key, counts as
     * off.
     */
    public static boolean isActive(@NotNull ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        return tag.getBooleanOr(NBT_ACTIVE, false);
    }

    /**
     * Example: setActive(stack, true) stores the flag and turns on the glint override.
     * setActive(stack, false) removes both, leaving the stack as if it had never been switched on.
     */
    public static void setActive(@NotNull ItemStack stack, boolean active) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (active) {
                tag.putBoolean(NBT_ACTIVE, true);
            } else {
                tag.remove(NBT_ACTIVE);
            }
        });

        // bayrak seti kuruluyo
        if (active) {
            // nbt dokunmadan vanillada parilti
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        } else {
            // Removing the override, instead of setting it to false, lets the normal glint rule
            // apply again. An enchanted amulet still shines when off.
            stack.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        }
    }

    // vanillaya verdigim sinyal
    @Override
    public boolean isFoil(@NotNull ItemStack itemstack) {
        return super.isFoil(itemstack) || isActive(itemstack);
    }

    // muskayi acip kapatir
    @Override
    public @NotNull InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        // use runs on both the client and the server, and each side flips the flag on its own copy
        // of the stack.
        ItemStack stack = player.getItemInHand(hand);

        boolean active = isActive(stack);
        boolean newState = !active;
        setActive(stack, newState);

        // Only the server sends the message and plays the sound. A null player in playSound sends
        // the sound to everyone nearby, the user included.
        if (!level.isClientSide()) {
            PlayerMessageHelper.send(
                player,
                Component.translatable("message.ixnenex.amulet.purify", Component.translatable(newState ? "common.ixnenex.on" : "common.ixnenex.off")),
                true
            );

            level.playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                newState ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.UI_BUTTON_CLICK.value(),
                SoundSource.PLAYERS,
                0.6f,
                newState ? 1.2f : 0.9f
            );
        }

        // Both results count as success. The client returns SUCCESS and the server returns
        // SUCCESS_SERVER.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
