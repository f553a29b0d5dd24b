// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.state.properties.BlockSetType: door material (hand-openable, sounds).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Only the name, the hand-open flag and the door sounds are kept; Minecraft's record carries more,
 * such as the block sound type and trapdoor and button sounds.
 */
public record BlockSetType(String name, boolean canOpenByHand, SoundEvent doorOpen, SoundEvent doorClose) {
    public static final BlockSetType IRON = new BlockSetType("iron", false, SoundEvents.IRON_DOOR_OPEN, SoundEvents.IRON_DOOR_CLOSE);
    public static final BlockSetType OAK = new BlockSetType("oak", true, SoundEvents.WOODEN_DOOR_OPEN, SoundEvents.WOODEN_DOOR_CLOSE);
}
