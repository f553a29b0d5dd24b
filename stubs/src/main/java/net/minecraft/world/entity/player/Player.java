// Stand-in for Minecraft 26.1 net.minecraft.world.entity.player.Player: inventory, menus, cooldowns, experience, pickup; nothing drawn.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import standin.host.LoaderHooks;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns;
    private final Map<Identifier, Integer> customStats = new HashMap<>();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public FishingHook fishing;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected int enchantmentSeed;
    protected int attackStrengthTicker;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.setUUID(gameProfile.id());
        this.cooldowns = this.createItemCooldowns();
        this.inventoryMenu = new InventoryMenu(this.inventory, !level.isClientSide(), this);
        this.containerMenu = this.inventoryMenu;
        this.enchantmentSeed = this.random.nextInt();
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        this.setHealth(this.getMaxHealth());
    }

    protected ItemCooldowns createItemCooldowns() {
        return new ItemCooldowns();
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(this.gameProfile.name());
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    public ItemCooldowns getCooldowns() {
        return this.cooldowns;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    /**
     * Creative here means the instabuild ability flag; in the game it follows the player's game
     * mode.
     */
    public boolean isCreative() {
        return this.abilities.instabuild;
    }

    public boolean hasInfiniteMaterials() {
        return this.abilities.instabuild;
    }

    // equipment: the main hand is the selected hotbar slot

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return this.inventory.getSelectedItem();
        }
        return super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            this.inventory.setSelectedItem(stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    // ticking

    @Override
    public void tick() {
        LoaderHooks.current().playerTickStart(this);
        super.tick();
        this.attackStrengthTicker++;
        this.cooldowns.tick();
        if (!this.level().isClientSide()) {
            if (this.containerMenu != this.inventoryMenu && !this.containerMenu.stillValid(this)) {
                this.closeContainer();
            }
            this.touchNearbyItems();
        }
        LoaderHooks.current().playerTickEnd(this);
    }

    /** Picks up item entities and experience orbs that the player's box (grown by 1, 0.5, 1) reaches. */
    protected void touchNearbyItems() {
        // Only item entities and experience orbs are touched here, and every orb in reach is
        // touched each tick; the game touches every entity in reach, such as arrows to pick up,
        // and only one random orb per tick.
        if (this.isSpectator() || !this.isAlive()) {
            return;
        }
        AABB box = this.getBoundingBox().inflate(1.0, 0.5, 1.0);
        for (ItemEntity item : this.level().getEntitiesOfClass(ItemEntity.class, box, e -> !e.isRemoved())) {
            item.playerTouch(this);
        }
        for (ExperienceOrb orb : this.level().getEntitiesOfClass(ExperienceOrb.class, box, e -> !e.isRemoved())) {
            orb.playerTouch(this);
        }
    }

    // menus

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        this.doCloseContainer();
    }

    public void doCloseContainer() {
        this.containerMenu.removed(this);
        this.containerMenu = this.inventoryMenu;
    }

    // messages; the server player records and sends them

    public void sendSystemMessage(Component message) {}

    public void sendOverlayMessage(Component message) {}

    // dropping

    public ItemEntity drop(ItemStack stack, boolean traceItem) {
        return this.drop(stack, false, traceItem);
    }

    /** Throws the stack from the eyes along the view (or randomly) and adds it to the level on the server. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean traceItem) {
        if (stack.isEmpty() || this.level().isClientSide()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(this.level(), this.getX(), this.getEyeY() - 0.3, this.getZ(), stack);
        entity.setPickUpDelay(40);
        if (traceItem) {
            entity.setThrower(this);
        }
        if (throwRandomly) {
            float power = this.random.nextFloat() * 0.5F;
            float angle = this.random.nextFloat() * ((float) Math.PI * 2F);
            entity.setDeltaMovement(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else {
            // The aimed throw has no random spread here; the game adds a small random offset to
            // its direction.
            Vec3 look = this.getLookAngle();
            entity.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        this.level().addFreshEntity(entity);
        return entity;
    }

    // experience and enchanting

    public int getXpNeededForNextLevel() {
        if (this.experienceLevel >= 30) {
            return 112 + (this.experienceLevel - 30) * 9;
        }
        return this.experienceLevel >= 15 ? 37 + (this.experienceLevel - 15) * 5 : 7 + this.experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        this.experienceProgress += (float) points / this.getXpNeededForNextLevel();
        this.totalExperience = Math.max(0, this.totalExperience + points);
        while (this.experienceProgress < 0.0F) {
            float progress = this.experienceProgress * this.getXpNeededForNextLevel();
            if (this.experienceLevel > 0) {
                this.giveExperienceLevels(-1);
                this.experienceProgress = 1.0F + progress / this.getXpNeededForNextLevel();
            } else {
                this.giveExperienceLevels(-1);
                this.experienceProgress = 0.0F;
            }
        }
        while (this.experienceProgress >= 1.0F) {
            this.experienceProgress = (this.experienceProgress - 1.0F) * this.getXpNeededForNextLevel();
            this.giveExperienceLevels(1);
            this.experienceProgress = this.experienceProgress / this.getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // Any call that ends at level 0 clears progress and total experience here, even one
        // landing on exactly 0 or losing the last level in giveExperiencePoints; the game clears
        // them only when the sum goes below 0, and it also plays a sound every fifth level gained.
        this.experienceLevel = Math.max(0, this.experienceLevel + levels);
        if (this.experienceLevel == 0) {
            this.experienceProgress = 0.0F;
            this.totalExperience = 0;
        }
    }

    public int getEnchantmentSeed() {
        return this.enchantmentSeed;
    }

    /** Pays the levels of an enchanting and rolls a new seed. */
    public void onEnchantmentPerformed(ItemStack enchantedItem, int levels) {
        this.experienceLevel -= levels;
        if (this.experienceLevel < 0) {
            this.experienceLevel = 0;
            this.experienceProgress = 0.0F;
            this.totalExperience = 0;
        }
        this.enchantmentSeed = this.random.nextInt();
    }

    // statistics

    public void awardStat(Identifier stat, int amount) {
        // Every player keeps these counts here; in the game the base player ignores awards and a
        // server player records them in its statistics.
        this.customStats.merge(stat, amount, Integer::sum);
    }

    public void awardStat(Identifier stat) {
        this.awardStat(stat, 1);
    }

    public int getCustomStat(Identifier stat) {
        return this.customStats.getOrDefault(stat, 0);
    }

    // combat and reach

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / this.getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float adjustTicks) {
        return Math.max(0.0F, Math.min(1.0F, (this.attackStrengthTicker + adjustTicks) / this.getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        this.attackStrengthTicker = 0;
    }

    public double blockInteractionRange() {
        return this.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Whether the block's cube lies within reach (plus buffer) of the eyes. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double buffer) {
        Vec3 eye = this.getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - (pos.getX() + 1)), 0.0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - (pos.getY() + 1)), 0.0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - (pos.getZ() + 1)), 0.0);
        double reach = this.blockInteractionRange() + buffer;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) {
            return true;
        }
        Tool tool = this.getMainHandItem().get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    /** Mining speed of the held item on the block (1 with no fitting tool). */
    public float getDestroySpeed(BlockState state) {
        // Only the tool's speed counts here; the game also applies efficiency, haste, mining
        // fatigue and the penalties for being under water or off the ground.
        Tool tool = this.getMainHandItem().get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    /** A melee hit: attack damage scaled by the attack strength, then the weapon's and enchantments' after-effects. */
    /** Using an entity: the loader's hook, then the entity's own interaction, then the held item on a living target. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        InteractionResult hooked = standin.host.LoaderHooks.current().useEntity(this, level(), hand, target);
        if (hooked != null) {
            return hooked;
        }
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) {
            return result;
        }
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            return stack.interactLivingEntity(this, living, hand);
        }
        return InteractionResult.PASS;
    }

    public void attack(Entity target) {
        if (!(this.level() instanceof ServerLevel level) || !target.isAlive() || target == this) {
            return;
        }
        // Only damage is dealt here, and the enchantment bonus is scaled like the base damage; the
        // game scales that bonus linearly by the charge and adds critical hits, sweeping,
        // knockback and sprint effects.
        float strength = this.getAttackStrengthScale(0.5F);
        ItemStack weapon = this.getMainHandItem();
        DamageSource source = this.damageSources().playerAttack(this);
        float base = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float damage = EnchantmentHelper.modifyDamage(level, weapon, target, source, base) * (0.2F + strength * strength * 0.8F);
        this.resetAttackStrengthTicker();
        if (target.hurtServer(level, source, damage)) {
            this.setLastHurtMob(target);
            if (target instanceof LivingEntity living) {
                weapon.postHurtEnemy(living, this);
            }
            EnchantmentHelper.doPostAttackEffects(level, target, source);
        }
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (super.isInvulnerableTo(level, source)) {
            return true;
        }
        return this.abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL);
    }
}
