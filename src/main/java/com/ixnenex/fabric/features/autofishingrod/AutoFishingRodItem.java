package com.ixnenex.fabric.features.autofishingrod;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A fishing rod whose manual right-click toggles auto recast. The state is kept as a boolean in
 * the stack's custom data.
 */
public final class AutoFishingRodItem extends FishingRodItem {
    public AutoFishingRodItem(Item.Properties properties) {
        super(properties);
    }

    public static final String NBT_AUTO_RECAST = "ixnenexAutoRecast";
    /**
     * Marks calls made through performInternalUse so that use() skips the toggle. It is cleared in
     * finally, so the flag does not stay set after an exception.
     */
    private static final ThreadLocal<Boolean> INTERNAL_USE = ThreadLocal.withInitial(() -> false);

    public static boolean isAutoRecastEnabled(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        return tag.getBooleanOr(NBT_AUTO_RECAST, false);
    }

    /**
     * Disabling removes the key instead of storing false. An absent key reads as off.
     */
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
     * Only acts when the item in that hand is this rod. Otherwise it returns PASS and changes
     * nothing.
     */
    public static InteractionResult performInternalUse(Level level, Player player, InteractionHand hand) {
        INTERNAL_USE.set(true);
        try {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof AutoFishingRodItem autoRod) {
                return autoRod.use(level, player, hand);
            }
            return InteractionResult.PASS;
        } finally {
            INTERNAL_USE.remove();
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Internal recasts from tick logic must behave like vanilla (launch a hook).
        if (INTERNAL_USE.get()) {
            return super.use(level, player, hand);
        }

        // Right click toggles AutoRecast; a hook that is out gets reeled in.
        boolean hasHook = player.fishing != null;
        boolean newState;
        boolean shouldCancelRecast = false;
        // Outcomes: on with a hook out turns off and super.use reels it in. On with no hook turns
        // off with no cast. Off with no hook turns on and casts. Off with a hook out stays off and
        // reels in.
        if (isAutoRecastEnabled(stack)) {
            // Off.
            newState = false;
            // If we disable while a hook is out, also reel it in (like vanilla cancel).
            if (hasHook) {
                // Let the normal use() path handle reeling in vanilla/mod behavior.
                shouldCancelRecast = false;
            } else {
                // No hook out: just turn off without casting.
                shouldCancelRecast = true;
            }
        } else {
            // On only when no hook is out; otherwise the hook is reeled in and it stays off.
            newState = !hasHook;
            shouldCancelRecast = false;
        }

        // The new state is written on both client and server. Only the server sends the message
        // and plays the sound.
        setAutoRecastEnabled(stack, newState);

        if (!level.isClientSide()) {
            if (player instanceof ServerPlayer sp) {
                sp.sendSystemMessage(
                        Component.translatable(
                                "message.ixnenex.auto_fishing_rod.auto_recast",
                                Component.translatable(newState ? "common.ixnenex.on" : "common.ixnenex.off")
                        ),
                        true
                );
            }
            // A null player argument means the sound also reaches the player who toggled.
            level.playSound(
                    null,
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    newState ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.UI_BUTTON_CLICK.value(),
                    SoundSource.PLAYERS,
                    0.6f,
                    newState ? 1.2f : 0.9f
            );
        }

        if (shouldCancelRecast) {
            // Only consume when turning off from "idle" state (no hook).
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        }

        // Normal fishing (launch/retract hook), so toggling with a hook out still cancels the cast.
        return super.use(level, player, hand);
    }
}
