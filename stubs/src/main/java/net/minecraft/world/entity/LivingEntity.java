// Stand-in for Minecraft 26.1 net.minecraft.world.entity.LivingEntity: health, equipment, item use, shield blocking, attributes; nothing drawn.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import standin.host.LoaderHooks;

/**
 * Health and item use sit in plain fields here, where Minecraft keeps them in synched entity data.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public int hurtTime;
    public int invulnerableTime;
    protected float lastHurt;
    public float yBodyRot;
    public float yHeadRot;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = this.getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // attributes

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Makes an instance at the attribute's default for any attribute asked for; Minecraft's
        // lookup gives null for attributes the entity lacks.
        return this.attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return this.getAttribute(attribute).getValue();
    }

    // health

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.getMaxHealth()));
    }

    public final float getMaxHealth() {
        return (float) this.getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return this.getHealth() <= 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !this.isRemoved();
    }

    @Override
    public boolean isPushable() {
        // Minecraft also refuses pushing while the entity is on a climbable block.
        return this.isAlive() && !this.isSpectator();
    }

    @Override
    public boolean isAlive() {
        return !this.isRemoved() && this.getHealth() > 0.0F;
    }

    // equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return this.getItemBySlot(EquipmentSlot.forHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.setItemSlot(EquipmentSlot.forHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return this.getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return this.getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /**
     * The break callback of ItemStack.hurtAndBreak(int, LivingEntity, EquipmentSlot): a player's held item
     * that broke is reported to the loader (with a fresh stack of the broken item); a broken item in use ends the use.
     */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
        if (this instanceof Player player && slot.getType() == EquipmentSlot.Type.HAND) {
            InteractionHand hand = slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            LoaderHooks.current().playerDestroyItem(player, new ItemStack(item), hand);
        }
        if (this.isUsingItem() && EquipmentSlot.forHand(this.usedHand) == slot) {
            this.stopUsingItem();
        }
    }

    // rotation of head and body

    @Override
    public float getYHeadRot() {
        return this.yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // swinging

    public void swing(InteractionHand hand) {
        this.swing(hand, false);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        if (!this.swinging || this.swingTime < 0) {
            this.swingTime = -1;
            this.swinging = true;
            this.swingingArm = hand;
        }
    }

    // item use

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = this.getItemInHand(hand);
        if (!stack.isEmpty() && !this.isUsingItem()) {
            this.useItem = stack;
            this.useItemRemaining = stack.getUseDuration(this);
            this.usedHand = hand;
        }
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
    }

    public void releaseUsingItem() {
        if (!this.useItem.isEmpty()) {
            this.useItem.releaseUsing(this.level(), this, this.getUseItemRemainingTicks());
        }
        this.stopUsingItem();
    }

    public boolean isUsingItem() {
        return !this.useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return this.useItem;
    }

    public int getUseItemRemainingTicks() {
        return this.useItemRemaining;
    }

    public int getTicksUsingItem() {
        return this.isUsingItem() ? this.useItem.getUseDuration(this) - this.useItemRemaining : 0;
    }

    protected void updatingUsingItem() {
        if (!this.isUsingItem()) {
            return;
        }
        // Compares by identity: a replaced stack ends the use here, while Minecraft continues if
        // the new stack holds the same item.
        if (this.getItemInHand(this.usedHand) != this.useItem) {
            this.stopUsingItem();
            return;
        }
        if (--this.useItemRemaining == 0 && !this.level().isClientSide()) {
            this.completeUsingItem();
        }
    }

    protected void completeUsingItem() {
        InteractionHand hand = this.usedHand;
        ItemStack result = this.useItem.finishUsingItem(this.level(), this);
        if (result != this.useItem) {
            this.setItemInHand(hand, result);
        }
        this.stopUsingItem();
    }

    /** The stack raised as a shield, once its block delay has passed; else null. */
    public ItemStack getItemBlockingWith() {
        if (!this.isUsingItem()) {
            return null;
        }
        BlocksAttacks blocksAttacks = this.useItem.get(DataComponents.BLOCKS_ATTACKS);
        if (blocksAttacks == null) {
            return null;
        }
        return this.getTicksUsingItem() >= blocksAttacks.blockDelayTicks() ? this.useItem : null;
    }

    // damage

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.tickCount;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        amount = LoaderHooks.current().livingIncomingDamage(this, source, amount);
        if (amount < 0.0F) {
            return false;
        }
        if (this.isInvulnerableTo(level, source) || this.isDeadOrDying()) {
            return false;
        }
        float blocked = this.applyItemBlocking(level, source, amount);
        amount -= blocked;
        boolean fullyBlocked = blocked > 0.0F && amount <= 0.0F;
        if (fullyBlocked) {
            return false;
        }
        // Minecraft skips this cooldown for damage types tagged to bypass it; here every hit is
        // subject to it.
        if (this.invulnerableTime > 10) {
            if (amount <= this.lastHurt) {
                return false;
            }
            this.actuallyHurt(level, source, amount - this.lastHurt);
        } else {
            this.actuallyHurt(level, source, amount);
            this.invulnerableTime = 20;
            this.hurtTime = 10;
        }
        this.lastHurt = amount;
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity livingAttacker) {
            this.setLastHurtByMob(livingAttacker);
            livingAttacker.setLastHurtMob(this);
        }
        if (this.isDeadOrDying()) {
            this.die(source);
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Damage comes straight off health here; Minecraft first reduces it by armor, effects,
        // enchantments and absorption.
        if (amount > 0.0F) {
            this.setHealth(this.getHealth() - amount);
        }
    }

    /**
     * Returns the damage a raised shield takes off this hit: all of it when the hit comes from in front,
     * nothing otherwise. The loader's shield-block listeners may let the hit through.
     */
    protected float applyItemBlocking(ServerLevel level, DamageSource source, float amount) {
        if (amount <= 0.0F) {
            return 0.0F;
        }
        ItemStack blockingWith = this.getItemBlockingWith();
        if (blockingWith == null) {
            return 0.0F;
        }
        Vec3 sourcePos = source.getSourcePosition();
        if (sourcePos == null) {
            return 0.0F;
        }
        Vec3 view = this.calculateViewVector(0.0F, this.getYHeadRot() != 0.0F ? this.getYHeadRot() : this.getYRot());
        Vec3 toSource = new Vec3(sourcePos.x - this.getX(), 0.0, sourcePos.z - this.getZ());
        // Minecraft also applies the component's damage reductions and its bypass tag; here every
        // hit from the front half is blocked in full.
        if (toSource.lengthSqr() > 1.0E-7 && toSource.normalize().dot(view) <= 0.0) {
            return 0.0F;
        }
        float blocked = amount;
        if (!LoaderHooks.current().shieldBlock(this, source, blocked, true)) {
            return 0.0F;
        }
        this.hurtBlockingItem(blockingWith, blocked);
        return blocked;
    }

    /** The raised shield takes durability damage for a blocked hit of 3 or more. */
    protected void hurtBlockingItem(ItemStack blockingWith, float blocked) {
        if (blocked < 3.0F) {
            return;
        }
        blockingWith.hurtAndBreak(1 + (int) Math.floor(blocked), this, EquipmentSlot.forHand(this.usedHand));
    }

    public void die(DamageSource source) {
        if (this.dead) {
            return;
        }
        this.dead = true;
        if (!(this instanceof Player)) {
            // Minecraft drops loot and removes the entity after its death animation; here a
            // non-player goes at once, dropping nothing.
            this.remove(RemovalReason.KILLED);
        }
    }

    // ticking

    @Override
    public void tick() {
        super.tick();
        if (this.invulnerableTime > 0) {
            this.invulnerableTime--;
        }
        if (this.hurtTime > 0) {
            this.hurtTime--;
        }
        // Fixed at 6 ticks; Minecraft's swing length varies with Haste and Mining Fatigue.
        if (this.swinging && ++this.swingTime >= 6) {
            this.swingTime = 0;
            this.swinging = false;
        }
        this.updatingUsingItem();
        this.aiStep();
        // motion fades like air drag
        this.setDeltaMovement(this.getDeltaMovement().scale(0.91));
    }

    public void aiStep() {}
}
