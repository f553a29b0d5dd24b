// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.FishingHook: a bobber that floats in water, bites after a while and is reeled in for a catch from the fishing loot table.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import standin.host.LoaderHooks;

public class FishingHook extends Projectile {
    private static final EntityDataAccessor<Integer> DATA_HOOKED_ENTITY =
            SynchedEntityData.defineId(FishingHook.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_BITING =
            SynchedEntityData.defineId(FishingHook.class, EntityDataSerializers.BOOLEAN);
    private static final double MAX_DISTANCE_SQR = 1024.0;
    private boolean biting;
    private int outOfWaterTime;
    private int life;
    private int nibble;
    private int timeUntilLured;
    private int timeUntilHooked;
    private Entity hookedIn;
    private FishHookState currentState = FishHookState.FLYING;
    private final int luck;
    private final int lureSpeed;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        this(type, level, 0, 0);
    }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
    }

    /** Cast by the player: starts at the eyes and flies along the view. */
    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level, luck, lureSpeed);
        this.setOwner(player);
        float xRot = player.getXRot();
        float yRot = player.getYRot();
        float cosY = Mth.cos(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float sinY = Mth.sin(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float cosX = -Mth.cos(-xRot * ((float) Math.PI / 180F));
        float sinX = Mth.sin(-xRot * ((float) Math.PI / 180F));
        double x = player.getX() - sinY * 0.3;
        double y = player.getEyeY();
        double z = player.getZ() - cosY * 0.3;
        this.snapTo(x, y, z, yRot, xRot);
        Vec3 movement = new Vec3(-sinY, Mth.clamp(-(sinX / cosX), -5.0F, 5.0F), -cosY);
        double length = movement.length();
        movement = movement.multiply(0.6 / length + this.random.nextGaussian() * 0.0045,
                0.6 / length + this.random.nextGaussian() * 0.0045,
                0.6 / length + this.random.nextGaussian() * 0.0045);
        this.setDeltaMovement(movement);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HOOKED_ENTITY, 0);
        builder.define(DATA_BITING, false);
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player player) {
            player.fishing = this;
        }
    }

    public Player getPlayerOwner() {
        Entity owner = this.getOwner();
        return owner instanceof Player player ? player : null;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        Player player = this.getPlayerOwner();
        if (player == null) {
            this.discard();
            return;
        }
        if (!this.level().isClientSide() && this.shouldStopFishing(player)) {
            return;
        }
        boolean inWater = this.isInWater();
        if (this.currentState == FishHookState.FLYING) {
            if (this.hookedIn != null) {
                this.setDeltaMovement(Vec3.ZERO);
                this.currentState = FishHookState.HOOKED_IN_ENTITY;
                return;
            }
            if (inWater) {
                this.setDeltaMovement(this.getDeltaMovement().multiply(0.3, 0.2, 0.3));
                this.currentState = FishHookState.BOBBING;
                return;
            }
            super.tick();
            // Here the count never resets and also runs while the hook is nearly still in the air;
            // the game counts only while the hook is on the ground and restarts from 0 once it
            // leaves it.
            if (this.onGround() || this.getDeltaMovement().lengthSqr() < 1.0E-7) {
                if (++this.life >= 1200) {
                    this.discard();
                }
            }
        } else if (this.currentState == FishHookState.HOOKED_IN_ENTITY) {
            this.baseTick();
            if (this.hookedIn != null) {
                if (!this.hookedIn.isRemoved()) {
                    this.setPos(this.hookedIn.getX(), this.hookedIn.getY(0.8), this.hookedIn.getZ());
                    return;
                }
                this.setHookedEntity(null);
                this.currentState = FishHookState.FLYING;
            }
        } else {
            this.baseTick();
            if (inWater) {
                this.outOfWaterTime = 0;
                this.setDeltaMovement(Vec3.ZERO);
                if (!this.level().isClientSide()) {
                    this.catchingFish();
                }
            } else {
                this.outOfWaterTime = Math.min(10, this.outOfWaterTime + 1);
                this.currentState = FishHookState.FLYING;
            }
        }
    }

    /** Counts down to a fish being lured, then hooked; while hooked (nibble) the bobber bites. */
    private void catchingFish() {
        // Every countdown falls by exactly one per tick here; in the game rain can speed the hook
        // and lure countdowns and a spot without open sky can slow them.
        if (this.nibble > 0) {
            this.nibble--;
            if (this.nibble <= 0) {
                this.timeUntilLured = 0;
                this.timeUntilHooked = 0;
                this.biting = false;
                this.entityData.set(DATA_BITING, false);
            }
        } else if (this.timeUntilHooked > 0) {
            this.timeUntilHooked--;
            if (this.timeUntilHooked <= 0) {
                this.nibble = Mth.nextInt(this.random, 20, 40);
                this.biting = true;
                this.entityData.set(DATA_BITING, true);
            }
        } else if (this.timeUntilLured > 0) {
            this.timeUntilLured--;
            if (this.timeUntilLured <= 0) {
                this.timeUntilHooked = Mth.nextInt(this.random, 20, 80);
            }
        } else {
            this.timeUntilLured = Math.max(1, Mth.nextInt(this.random, 100, 600) - this.lureSpeed);
        }
    }

    /**
     * Whether the hook must go: the owner cannot act, holds no fishing rod (as the loader tells it), or is
     * more than 32 blocks away. The hook is discarded then.
     */
    private boolean shouldStopFishing(Player player) {
        boolean mainRod = LoaderHooks.current().canFishWith(player.getMainHandItem());
        boolean offRod = LoaderHooks.current().canFishWith(player.getOffhandItem());
        if (player.canInteractWithLevel() && (mainRod || offRod) && this.distanceToSqr(player) <= MAX_DISTANCE_SQR) {
            return false;
        }
        this.discard();
        return true;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) || target.isAlive() && target instanceof ItemEntity;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (!this.level().isClientSide()) {
            this.setHookedEntity(hit.getEntity());
        }
    }

    private void setHookedEntity(Entity entity) {
        this.hookedIn = entity;
        this.entityData.set(DATA_HOOKED_ENTITY, entity == null ? 0 : entity.getId() + 1);
    }

    /**
     * Reels in: a hooked entity is pulled toward the player; a biting fish gives the fishing loot (unless the
     * loader cancels it) as item entities flying to the player, plus experience. Returns the rod damage.
     */
    public int retrieve(ItemStack rod) {
        Player player = this.getPlayerOwner();
        if (this.level().isClientSide() || player == null || this.shouldStopFishing(player)) {
            return 0;
        }
        int rodDamage = 0;
        if (this.hookedIn != null) {
            this.pullEntity(this.hookedIn);
            rodDamage = this.hookedIn instanceof ItemEntity ? 3 : 5;
        } else if (this.nibble > 0) {
            ServerLevel serverLevel = (ServerLevel) this.level();
            // The luck given to the loot table is the hook's own only; the game adds the player's
            // luck attribute to it.
            LootParams params = new LootParams.Builder(serverLevel)
                    .withParameter(LootContextParams.ORIGIN, this.position())
                    .withParameter(LootContextParams.TOOL, rod)
                    .withParameter(LootContextParams.THIS_ENTITY, this)
                    .withLuck(this.luck)
                    .create(LootContextParamSets.FISHING);
            LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
            List<ItemStack> drops = table.getRandomItems(params);
            if (LoaderHooks.current().itemFished(drops, this.onGround() ? 2 : 1, this)) {
                this.discard();
                return this.onGround() ? 2 : 1;
            }
            Level level = this.level();
            for (ItemStack drop : drops) {
                ItemEntity entity = new ItemEntity(level, this.getX(), this.getY(), this.getZ(), drop);
                double dx = player.getX() - this.getX();
                double dy = player.getY() - this.getY();
                double dz = player.getZ() - this.getZ();
                entity.setDeltaMovement(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
                level.addFreshEntity(entity);
                level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY() + 0.5, player.getZ() + 0.5,
                        this.random.nextInt(6) + 1));
            }
            // No fish-caught statistic is awarded here, unlike the game, which awards one for each
            // catch in the fishes tag.
            rodDamage = 1;
        }
        if (this.onGround()) {
            rodDamage = 2;
        }
        this.discard();
        return rodDamage;
    }

    protected void pullEntity(Entity entity) {
        Entity owner = this.getOwner();
        if (owner != null) {
            Vec3 pull = new Vec3(owner.getX() - this.getX(), owner.getY() - this.getY(), owner.getZ() - this.getZ()).scale(0.1);
            entity.setDeltaMovement(entity.getDeltaMovement().add(pull));
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        Player player = this.getPlayerOwner();
        if (player != null && player.fishing == this) {
            player.fishing = null;
        }
        super.remove(reason);
    }

    enum FishHookState {
        FLYING,
        HOOKED_IN_ENTITY,
        BOBBING
    }
}
