// Stand-in for Minecraft 26.1 net.minecraft.world.entity.EquipmentSlot: the equipment slots of a living entity.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;

/**
 * Only the slot type has a getter here; Minecraft's enum also exposes each slot's index and name.
 */
public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, "mainhand"),
    OFFHAND(Type.HAND, 1, "offhand"),
    FEET(Type.HUMANOID_ARMOR, 0, "feet"),
    LEGS(Type.HUMANOID_ARMOR, 1, "legs"),
    CHEST(Type.HUMANOID_ARMOR, 2, "chest"),
    HEAD(Type.HUMANOID_ARMOR, 3, "head"),
    BODY(Type.ANIMAL_ARMOR, 0, "body"),
    SADDLE(Type.SADDLE, 0, "saddle");

    private final Type type;
    private final int index;
    private final String name;

    EquipmentSlot(Type type, int index, String name) {
        this.type = type;
        this.index = index;
        this.name = name;
    }

    public Type getType() {
        return this.type;
    }

    public static EquipmentSlot forHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? MAINHAND : OFFHAND;
    }

    public enum Type {
        HAND,
        HUMANOID_ARMOR,
        ANIMAL_ARMOR,
        SADDLE
    }
}
