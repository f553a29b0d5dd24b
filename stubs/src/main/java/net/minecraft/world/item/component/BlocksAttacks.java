// Stand-in for Minecraft 26.1 net.minecraft.world.item.component.BlocksAttacks: plain state, nothing drawn.
package net.minecraft.world.item.component;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The minecraft:blocks_attacks component: an item in use blocks hits from the front once it has been
 * raised for blockDelaySeconds.
 *
 * @param blockDelaySeconds time raised before it blocks
 * @param disableCooldownScale scale of the cooldown when an attack disables it
 * @param horizontalBlockingAngle widest angle (degrees, from the look direction) a hit is blocked at
 * @param itemDamageThreshold least blocked damage that wears the item
 */
public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, float horizontalBlockingAngle, float itemDamageThreshold) {
    /** What vanilla gives the shield. */
    public static final BlocksAttacks SHIELD = new BlocksAttacks(0.25F, 1.0F, 90.0F, 3.0F);

    public int blockDelayTicks() {
        return Math.round(blockDelaySeconds * 20.0F);
    }

    /** The part of the damage that is blocked, given the angle (radians) between the look and the hit. */
    public float resolveBlockedDamage(DamageSource source, float dealtDamage, double angle) {
        return angle <= Math.toRadians(horizontalBlockingAngle) ? dealtDamage : 0.0F;
    }

    /** Wears the blocking item by 1 + the blocked damage, when that reaches the threshold. */
    public void hurtBlockingItem(Level level, ItemStack stack, LivingEntity user, InteractionHand hand, float damage) {
        if (damage >= itemDamageThreshold) {
            stack.hurtAndBreak(1 + (int) Math.floor(damage), user, hand);
        }
    }

    /** Puts the item on cooldown (an axe hit), for the given seconds times the scale. */
    public void disable(ServerLevel level, LivingEntity user, float seconds, ItemStack stack) {
        int ticks = Math.round(seconds * 20.0F * disableCooldownScale);
        if (ticks > 0 && user instanceof Player player) {
            player.getCooldowns().addCooldown(stack, ticks);
            player.stopUsingItem();
        }
    }
}
