// Stand-in for Minecraft 26.1 net.minecraft.world.entity.ExperienceOrb: an orb holding an XP value, picked up by a near player.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's orb, it never seeks players or merges with other orbs, and any damage
 * discards it where Minecraft's orb has 5 health.
 */
public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        this.setPos(x, y, z);
        this.setYRot((float) (this.random.nextDouble() * 360.0));
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        this.age++;
        if (this.age >= LIFETIME) {
            this.discard();
        }
    }

    /** Gives the value to the player and removes the orb. */
    public void playerTouch(Player player) {
        if (!this.level().isClientSide() && !this.isRemoved()) {
            player.giveExperiencePoints(this.value);
            this.discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        this.discard();
        return true;
    }
}
