// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ServerboundInteractPacket: attacking or using an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

/** An attack when the hand is null, else a use of the entity with that hand. */
public class ServerboundInteractPacket implements Packet<ServerGamePacketListener> {
    private final int entityId;
    private final boolean usingSecondaryAction;
    private final InteractionHand hand;

    private ServerboundInteractPacket(int entityId, boolean usingSecondaryAction, InteractionHand hand) {
        this.entityId = entityId;
        this.usingSecondaryAction = usingSecondaryAction;
        this.hand = hand;
    }

    public static ServerboundInteractPacket createAttackPacket(Entity entity, boolean usingSecondaryAction) {
        return new ServerboundInteractPacket(entity.getId(), usingSecondaryAction, null);
    }

    public static ServerboundInteractPacket createInteractionPacket(Entity entity, boolean usingSecondaryAction, InteractionHand hand) {
        return new ServerboundInteractPacket(entity.getId(), usingSecondaryAction, hand);
    }

    public InteractionHand getHand() {
        return hand;
    }

    public int getEntityId() {
        return entityId;
    }

    public void handle(ServerGamePacketListener listener) {
        listener.handleInteract(this);
    }
}
