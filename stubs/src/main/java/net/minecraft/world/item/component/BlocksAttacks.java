// Stand-in for Minecraft 26.1 net.minecraft.world.item.component.BlocksAttacks: plain state, nothing drawn.
package net.minecraft.world.item.component;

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
}
