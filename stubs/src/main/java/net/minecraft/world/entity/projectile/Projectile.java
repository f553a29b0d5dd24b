// Stand-in for Minecraft 26.1 net.minecraft.world.entity.projectile.Projectile: an owned entity that flies by its motion and hits entities or blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    /** Ticks during which the projectile cannot hit its owner after leaving. */
    private static final int LEAVE_OWNER_TICKS = 5;
    protected EntityReference<Entity> owner;
    private Entity lastDeflectedBy;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.setOwner(owner == null ? null : EntityReference.of(owner));
    }

    public void setOwner(EntityReference<Entity> owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        return EntityReference.get(this.owner, this.level(), Entity.class);
    }

    public boolean ownedBy(Entity entity) {
        return this.owner != null && this.owner.matches(entity);
    }

    /** Sets the motion to the direction (normalized, spread by inaccuracy) times the speed, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 movement = this.getMovementToShoot(x, y, z, velocity, inaccuracy);
        this.setDeltaMovement(movement);
        double horizontal = movement.horizontalDistance();
        this.setYRot((float) (Mth.atan2(movement.x, movement.z) * (180.0F / (float) Math.PI)));
        this.setXRot((float) (Mth.atan2(movement.y, horizontal) * (180.0F / (float) Math.PI)));
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    public Vec3 getMovementToShoot(double x, double y, double z, float velocity, float inaccuracy) {
        return new Vec3(x, y, z).normalize()
                .add(this.random.nextGaussian() * 0.0172275 * inaccuracy,
                        this.random.nextGaussian() * 0.0172275 * inaccuracy,
                        this.random.nextGaussian() * 0.0172275 * inaccuracy)
                .scale(velocity);
    }

    /** Turns the projectile by the deflection; a new owner, if given, takes it over. */
    public boolean deflect(ProjectileDeflection deflection, Entity deflector, EntityReference<Entity> newOwner, boolean byAttack) {
        deflection.deflect(this, deflector, this.random);
        if (!this.level().isClientSide() && newOwner != null) {
            this.setOwner(newOwner);
        }
        this.onDeflection(byAttack);
        return true;
    }

    protected void onDeflection(boolean byAttack) {}

    protected double getDefaultGravity() {
        return 0.0;
    }

    /**
     * The owner cannot be hit during the first five ticks, counted by tickCount. Minecraft instead
     * tracks whether the projectile has left the owner's box before letting it hit the owner.
     */
    protected boolean canHitEntity(Entity target) {
        if (target == this || target.isSpectator() || !target.isAlive() || !target.isPickable()) {
            return false;
        }
        return !(this.ownedBy(target) && this.tickCount <= LEAVE_OWNER_TICKS);
    }

    /** Moves along the motion; the first entity or block on the way is hit. */
    @Override
    public void tick() {
        // Movement, the hit search and gravity all happen here for every subclass. In Minecraft
        // the base Projectile tick does not move the projectile; its subclasses do that
        // themselves.
        this.baseTick();
        Vec3 movement = this.getDeltaMovement();
        if (movement.lengthSqr() > 0.0) {
            HitResult hit = this.findHit(movement);
            if (hit != null) {
                this.hitTargetOrDeflectSelf(hit);
                if (this.isRemoved()) {
                    return;
                }
            }
            // after a hit the motion may have changed; move by the motion at the start of the tick only if unchanged
            if (this.getDeltaMovement() == movement) {
                this.move(movement);
            }
        }
        this.applyGravityAndDrag();
    }

    protected void applyGravityAndDrag() {
        double gravity = this.getDefaultGravity();
        if (gravity != 0.0) {
            this.setDeltaMovement(this.getDeltaMovement().add(0.0, -gravity, 0.0));
        }
    }

    protected HitResult findHit(Vec3 movement) {
        Vec3 from = this.position();
        Vec3 to = from.add(movement);
        HitResult blockHit = this.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit != null && blockHit.getType() != HitResult.Type.MISS) {
            to = blockHit.getLocation();
        }
        AABB sweep = this.getBoundingBox().expandTowards(movement).inflate(1.0);
        Entity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Entity candidate : this.level().getEntitiesOfClass(Entity.class, sweep, this::canHitEntity)) {
            AABB box = candidate.getBoundingBox().inflate(0.3);
            Vec3 point = box.contains(from) ? from : box.clip(from, to).orElse(null);
            if (point != null) {
                double dist = from.distanceToSqr(point);
                if (dist < nearestDist) {
                    nearest = candidate;
                    nearestDist = dist;
                }
            }
        }
        if (nearest != null) {
            return new EntityHitResult(nearest);
        }
        return blockHit != null && blockHit.getType() != HitResult.Type.MISS ? blockHit : null;
    }

    /** An entity that deflects the projectile turns it away; otherwise the hit lands. */
    protected ProjectileDeflection hitTargetOrDeflectSelf(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            ProjectileDeflection deflection = target.deflection(this);
            if (deflection != ProjectileDeflection.NONE) {
                if (target != this.lastDeflectedBy && this.deflect(deflection, target, this.owner, false)) {
                    this.lastDeflectedBy = target;
                }
                return deflection;
            }
        }
        this.onHit(hit);
        return ProjectileDeflection.NONE;
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            this.onHitEntity(entityHit);
        } else if (hit instanceof BlockHitResult blockHit) {
            this.onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult hit) {}

    protected void onHitBlock(BlockHitResult hit) {}

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
