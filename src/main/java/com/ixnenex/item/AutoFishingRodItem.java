/*
 * A fishing rod that stores an auto-recast flag in custom data and uses right-click to toggle it.
 * performInternalUse lets other code trigger a plain vanilla cast or reel-in. It sets a
 * thread-local flag for the length of the call, so use() skips the toggle. With the flag off,
 * use() turns it on only if no hook is out, and always lets vanilla use run. With the flag on,
 * use() turns it off and runs vanilla use only if a hook is out.
 */
package com.ixnenex.item;

import com.ixnenex.util.PlayerMessageHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class AutoFishingRodItem extends FishingRodItem {
    /**
     * This key exists only while auto-recast is on. Turning it off removes the key.
     */
    public static final String NBT_AUTO_RECAST = "ixnenexAutoRecast";
    /**
     * A flag per thread, so a call on one thread never sees another thread's internal call. It
     * defaults to false.
     */
    private static final ThreadLocal<Boolean> INTERNAL_USE = ThreadLocal.withInitial(() -> false);

    public AutoFishingRodItem(Properties properties) {
        super(properties);
    }

    public static boolean isAutoRecastEnabled(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return customData.copyTag().getBooleanOr(NBT_AUTO_RECAST, false);
    }

    public static void setAutoRecastEnabled(ItemStack stack, boolean enabled) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (enabled) {
                tag.putBoolean(NBT_AUTO_RECAST, true);
            } else {
                tag.remove(NBT_AUTO_RECAST);
            }
        });
    }

    /**
     * Sets the flag before calling use and removes it in finally, so an exception cannot leave the
     * thread stuck in vanilla mode. Returns PASS if the hand does not hold this rod.
     */
    public static InteractionResult performInternalUse(Level level, Player player, InteractionHand hand) {
        INTERNAL_USE.set(true);
        try {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof AutoFishingRodItem autoFishingRodItem) {
                return autoFishingRodItem.use(level, player, hand);
            }
            return InteractionResult.PASS;
        } finally {
            INTERNAL_USE.remove();
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // ic kullanimda vanilla davranisi
        if (INTERNAL_USE.get()) {
            return super.use(level, player, hand);
        }

        // player.fishing holds the player's current hook, so non-null means a line is out.
        boolean hasHook = player.fishing != null;
        boolean enabled;
        boolean skipVanillaUse = false;
        // The four cases: on with no hook turns off and casts nothing. On with a hook turns off
        // and reels in. Off with no hook turns on and casts. Off with a hook stays off and reels
        // in.
        if (isAutoRecastEnabled(stack)) {
            // otomatik atma acik: kapatilir, olta atilmamissa vanilla atis yapilmaz
            enabled = false;
            if (!hasHook) {
                skipVanillaUse = true;
            }
        } else {
            // otomatik atma kapali: olta atilmamissa acilir
            enabled = !hasHook;
        }
        // The flag is written on both sides before any vanilla cast, so the result of the toggle
        // is already stored when the cast or reel runs.
        setAutoRecastEnabled(stack, enabled);

        if (!level.isClientSide()) {
            PlayerMessageHelper.send(
                player,
                Component.translatable("message.ixnenex.auto_fishing_rod.auto_recast", Component.translatable(enabled ? "common.ixnenex.on" : "common.ixnenex.off")),
                true
            );

            // yeni durumu sesle bildir
            level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                enabled ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.UI_BUTTON_CLICK.value(),
                SoundSource.PLAYERS,
                0.6f,
                enabled ? 1.2f : 0.9f
            );
        }

        // Only the case "on, no hook" ends here. Turning the feature off then does not also throw
        // a new line.
        if (skipVanillaUse) {
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        }

        // diger durumlarda vanilla davranisi
        return super.use(level, player, hand);
    }
}
