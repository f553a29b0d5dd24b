// Stand-in for Minecraft 26.1 net.minecraft.world.damagesource.DamageType: a damage kind's message id and exhaustion.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) {
        this(msgId, 0.1F);
    }
}
