// Stand-in for Minecraft 26.1 net.minecraft.world.entity.Entity: plain state (position, rotation, motion, synched data), nothing drawn.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public boolean noPhysics;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private int remainingFireTicks;
    private Component customName;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = this.dimensions.makeBoundingBox(0.0, 0.0, 0.0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    // SyncedDataHolder: nothing reacts by default
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {}

    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    // identity

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return this.uuid.toString();
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public Level level() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public DamageSources damageSources() {
        // Builds a new DamageSources from the registries on every call; the game returns the
        // level's shared instance.
        return new DamageSources(this.level.registryAccess());
    }

    // position

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public double getY(double scale) {
        return this.position.y + this.getBbHeight() * scale;
    }

    public BlockPos blockPosition() {
        return this.blockPosition;
    }

    public BlockPos getOnPos() {
        // Probes 0.2 below the feet, as the game's legacy variant does; the game's getOnPos looks
        // 1.0E-5 below, or uses the supporting block when one is known.
        return BlockPos.containing(this.position.x, this.position.y - 0.2, this.position.z);
    }

    public float getEyeHeight() {
        return this.dimensions.eyeHeight();
    }

    public double getEyeY() {
        return this.position.y + this.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(this.getX(), this.getEyeY(), this.getZ());
    }

    public Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, this.xo, this.getX());
        double y = Mth.lerp(partialTick, this.yo, this.getY()) + this.getEyeHeight();
        double z = Mth.lerp(partialTick, this.zo, this.getZ());
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.setPosRaw(x, y, z);
        this.bb = this.dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        this.setPos(pos.x, pos.y, pos.z);
    }

    public void setPosRaw(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
    }

    public void setOldPosAndRot() {
        this.xo = this.xOld = this.getX();
        this.yo = this.yOld = this.getY();
        this.zo = this.zOld = this.getZ();
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    /** Places the entity without interpolation from its last spot. */
    public void snapTo(double x, double y, double z) {
        this.setPos(x, y, z);
        this.setOldPosAndRot();
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        this.setYRot(yRot);
        this.setXRot(xRot);
        this.snapTo(x, y, z);
    }

    public void snapTo(Vec3 pos) {
        this.snapTo(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z) {
        this.snapTo(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.snapTo(x, y, z, yRot, xRot);
    }

    public void moveTo(Vec3 pos) {
        this.snapTo(pos.x, pos.y, pos.z);
    }

    // rotation

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        // A non-finite yaw becomes 0 here; the game logs it and keeps the old yaw. The pitch
        // setter below does the same with pitch.
        this.yRot = Float.isFinite(yRot) ? yRot : 0.0F;
    }

    public float getXRot() {
        return this.xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Float.isFinite(xRot) ? Mth.clamp(xRot % 360.0F, -90.0F, 90.0F) : 0.0F;
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {}

    public void setYBodyRot(float yBodyRot) {}

    public float getViewYRot(float partialTick) {
        // Ignores partialTick and returns the current yaw; the game blends from yRotO unless
        // partialTick is 1. getViewXRot below does the same with pitch.
        return this.yRot;
    }

    public float getViewXRot(float partialTick) {
        return this.xRot;
    }

    public Vec3 getLookAngle() {
        return this.calculateViewVector(this.getXRot(), this.getYRot());
    }

    public Vec3 getViewVector(float partialTick) {
        return this.calculateViewVector(this.getViewXRot(partialTick), this.getViewYRot(partialTick));
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        float sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // size

    public AABB getBoundingBox() {
        return this.bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public EntityDimensions getDimensions() {
        return this.dimensions;
    }

    public void refreshDimensions() {
        // Re-reads the type's one fixed size; the game picks the size for the current pose.
        this.dimensions = this.type.getDimensions();
        this.setPos(this.getX(), this.getY(), this.getZ());
    }

    public float getBbWidth() {
        return this.dimensions.width();
    }

    public float getBbHeight() {
        return this.dimensions.height();
    }

    // motion

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 add) {
        this.setDeltaMovement(this.deltaMovement.add(add));
    }

    public void push(double x, double y, double z) {
        this.setDeltaMovement(this.deltaMovement.add(x, y, z));
    }

    public void push(Vec3 push) {
        this.push(push.x, push.y, push.z);
    }

    public boolean onGround() {
        return this.onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** In water: the block at the entity's position is minecraft:water (the stand-in level has no fluid states). */
    public boolean isInWater() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this.level.getBlockState(this.blockPosition).getBlock());
        return id != null && id.getNamespace().equals("minecraft") && id.getPath().equals("water");
    }

    /** Moves by the given amount; no block collision in the stand-in. */
    public void move(Vec3 movement) {
        if (movement.lengthSqr() > 0.0) {
            this.setPos(this.getX() + movement.x, this.getY() + movement.y, this.getZ() + movement.z);
        }
    }

    // ticking

    /** A player using this entity with a hand; plain entities do nothing. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void tick() {
        this.baseTick();
        // Also applies the motion each tick, which the game's Entity.tick leaves to subclasses;
        // move skips a zero motion.
        if (!this.noPhysics || this.deltaMovement.lengthSqr() > 0.0) {
            this.move(this.deltaMovement);
        }
    }

    public void baseTick() {
        this.setOldPosAndRot();
        this.tickCount++;
        if (this.remainingFireTicks > 0) {
            // Fire hurts 1 point on each tick whose remaining count is a multiple of 20, on the
            // server only: 60 ticks hit at 60, 40 and 20. Unlike the game, fire immunity and water
            // are not checked.
            if (this.remainingFireTicks % 20 == 0 && this.level instanceof ServerLevel serverLevel) {
                this.hurtServer(serverLevel, this.damageSources().onFire(), 1.0F);
            }
            this.remainingFireTicks--;
        }
    }

    // fire

    public void igniteForSeconds(float seconds) {
        this.igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (this.remainingFireTicks < ticks) {
            this.remainingFireTicks = ticks;
        }
    }

    public int getRemainingFireTicks() {
        return this.remainingFireTicks;
    }

    public void clearFire() {
        this.remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return this.remainingFireTicks > 0;
    }

    // removal

    public void discard() {
        this.remove(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        this.remove(RemovalReason.KILLED);
    }

    public void remove(RemovalReason reason) {
        this.setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        // Keeps the first reason and runs only the hook; the game also dismounts the entity and
        // tells the level's entity callback.
        this.onRemoval(reason);
    }

    /** Called by setRemoved on every removal: remove(), a chunk unload, a change of dimension. */
    public void onRemoval(RemovalReason reason) {
    }

    public boolean isRemoved() {
        return this.removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return this.removalReason;
    }

    public boolean isAlive() {
        return !this.isRemoved();
    }

    public boolean canInteractWithLevel() {
        return this.isAlive() && !this.isRemoved() && !this.isSpectator();
    }

    // names

    public Component getName() {
        Component custom = this.getCustomName();
        return custom != null ? custom : this.type.getDescription();
    }

    public Component getDisplayName() {
        return this.getName();
    }

    public Component getCustomName() {
        return this.customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return this.customName != null;
    }

    // save data

    public void saveWithoutId(ValueOutput output) {
        // Writes only the subclass data; the game also saves position, motion, rotation, UUID,
        // fire ticks and other base fields, which load here never reads.
        this.addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        this.readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {}

    protected void readAdditionalSaveData(ValueInput input) {}

    // distance

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(this.distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return this.distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return this.distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.getX() - x;
        double dy = this.getY() - y;
        double dz = this.getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // sounds

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** Plays the sound at the entity for everyone (recorded by the level). */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        this.level.playSound((Entity) null, this.getX(), this.getY(), this.getZ(), sound, this.getSoundSource(), volume, pitch);
    }

    // state

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCrouching() {
        // Follows the shift key here; the game reads the crouching pose.
        return this.shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        // Always false; the game compares the two entities' teams.
        return false;
    }

    public boolean isInvulnerable() {
        return this.invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Ignores the source: an invulnerable entity resists every source here, while the game
        // lets bypass-invulnerability damage and creative players through and adds fire and fall
        // immunity.
        return this.isRemoved() || this.invulnerable;
    }

    // damage

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /** Client-side hurt does nothing; on the server this is hurtServer. */
    public final boolean hurtOrSimulate(DamageSource source, float amount) {
        if (this.level instanceof ServerLevel serverLevel) {
            return this.hurtServer(serverLevel, source, amount);
        }
        return false;
    }

    @Deprecated
    public boolean hurt(DamageSource source, float amount) {
        return this.hurtOrSimulate(source, amount);
    }

    /** How a projectile that reaches this entity is turned away; NONE lets it hit. */
    public ProjectileDeflection deflection(Projectile projectile) {
        return ProjectileDeflection.NONE;
    }

    /** Ray from the eyes along the view, blocks only. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = this.getEyePosition(partialTick);
        Vec3 view = this.getViewVector(partialTick);
        Vec3 to = from.add(view.x * distance, view.y * distance, view.z * distance);
        return this.level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.getName().getString() + ", id=" + this.id
                + ", x=" + String.format("%.2f", this.getX()) + ", y=" + String.format("%.2f", this.getY())
                + ", z=" + String.format("%.2f", this.getZ()) + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }
    }
}
