// Stand-in for Minecraft 26.1 net.minecraft.world.entity.item.ItemEntity: a stack lying in the level, picked up after its delay; no merging.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Any damage removes the item at once; Minecraft's item entity has 5 health and ignores damage its
 * stack resists.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        this.setPos(x, y, z);
        this.setDeltaMovement(dx, dy, dz);
        this.setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() {
        return this.item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setNoPickUpDelay() {
        this.pickupDelay = 0;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    @Override
    public void tick() {
        if (this.getItem().isEmpty()) {
            this.discard();
            return;
        }
        super.tick();
        // motion fades like air drag
        this.setDeltaMovement(this.getDeltaMovement().scale(0.98));
        if (this.pickupDelay > 0) {
            this.pickupDelay--;
        }
        if (!this.level().isClientSide() && ++this.age >= LIFETIME) {
            this.discard();
        }
    }

    /** Moves what fits into the player's inventory once the pickup delay has passed. */
    public void playerTouch(Player player) {
        if (this.level().isClientSide() || this.pickupDelay > 0 || this.isRemoved()) {
            return;
        }
        if (this.target != null && !this.target.equals(player.getUUID())) {
            return;
        }
        ItemStack stack = this.getItem();
        int before = stack.getCount();
        // No pickup animation, statistic or pickup trigger follows as in Minecraft; only the stack
        // count changes.
        player.getInventory().add(stack);
        if (stack.getCount() != before) {
            this.setItem(stack);
        }
        if (stack.isEmpty()) {
            this.discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        this.discard();
        return true;
    }
}
