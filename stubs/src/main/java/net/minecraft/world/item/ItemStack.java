// Stand-in for Minecraft 26.1 net.minecraft.world.item.ItemStack: plain state, nothing drawn.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.StandInRegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * A count of an item with its components: the item's defaults overlaid by this stack's own changes
 * (the patch: a set value, or a removal of a default).
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, null);
    private static final Object REMOVED = new Object();
    /**
     * Saves {"id", "count", "components": {type id: value, "!type id": removed}}. Component values are
     * written through their type's codec; enchantments as {enchantment id: level}; types without a codec
     * (custom_data, tool, blocks_attacks...) are not saved.
     */
    public static final Codec<ItemStack> CODEC = new StackCodec();

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch;

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch == null ? new LinkedHashMap<>() : new LinkedHashMap<>(patch);
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, null);
    }

    // --- item and count ---

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && getCount() > max) {
            setCount(max);
        }
    }

    /** Takes the amount unless the entity has infinite materials (creative). */
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.hasInfiniteMaterials()) {
            shrink(amount);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count, patch);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    /** The same count and component changes on another item. */
    public ItemStack transmuteCopy(ItemLike newItem) {
        return transmuteCopy(newItem, getCount());
    }

    public ItemStack transmuteCopy(ItemLike newItem, int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(newItem.asItem(), newCount, patch);
    }

    // --- components ---

    public DataComponentMap getPrototype() {
        return isEmpty() ? DataComponentMap.EMPTY : item.components();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        if (patch.containsKey(type)) {
            Object value = patch.get(type);
            return value == REMOVED ? null : (T) value;
        }
        return (T) item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a component; returns the previous value. A null value removes it. */
    public <T> T set(DataComponentType<T> type, T value) {
        if (value == null) {
            return remove(type);
        }
        if (isEmpty()) {
            return null;
        }
        T previous = get(type);
        Object prototypeValue = item.components().get(type);
        if (value.equals(prototypeValue)) {
            patch.remove(type);
        } else {
            patch.put(type, value);
        }
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        T previous = get(type);
        if (item.components().has(type)) {
            patch.put(type, REMOVED);
        } else {
            patch.remove(type);
        }
        return previous;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch getComponentsPatch() {
        if (isEmpty() || patch.isEmpty()) {
            return DataComponentPatch.EMPTY;
        }
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Object> entry : patch.entrySet()) {
            if (entry.getValue() == REMOVED) {
                builder.remove(entry.getKey());
            } else {
                builder.set((DataComponentType) entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentPatch changes) {
        if (changes == null) {
            return;
        }
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : changes.entrySet()) {
            if (entry.getValue().isPresent()) {
                set((DataComponentType) entry.getKey(), entry.getValue().get());
            } else {
                remove(entry.getKey());
            }
        }
    }

    public void applyComponentsAndValidate(DataComponentPatch changes) {
        applyComponents(changes);
        limitSize(getMaxStackSize());
    }

    // --- stack size ---

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    // --- damage ---

    public boolean isDamageableItem() {
        // The unbreakable component is ignored here. In vanilla a stack carrying it is not
        // damageable, so in this stub such a stack still takes damage and can break.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        int damage = getOrDefault(DataComponents.DAMAGE, 0);
        return Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isBroken() {
        return isDamageableItem() && getDamageValue() >= getMaxDamage();
    }

    /** Damages the stack (Unbreaking may spare points); when it breaks it shrinks by one and onBreak gets the item. */
    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity owner, Consumer<Item> onBreak) {
        if (!isDamageableItem()) {
            return;
        }
        if (owner instanceof Player player && player.hasInfiniteMaterials()) {
            return;
        }
        int change = amount > 0 ? EnchantmentHelper.processDurabilityChange(level, this, amount) : amount;
        if (change == 0) {
            return;
        }
        // Sets the damage directly. Vanilla also fires the item-durability-changed advancement
        // criterion at this point when the owner is a server player; this stub skips that.
        setDamageValue(getDamageValue() + change);
        if (isBroken()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel serverLevel) {
            hurtAndBreak(amount, serverLevel, entity, brokenItem -> entity.onEquippedItemBroken(brokenItem, slot));
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // --- enchantments ---

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    public boolean isEnchantable() {
        if (!has(DataComponents.ENCHANTABLE)) {
            return false;
        }
        ItemEnchantments enchantments = get(DataComponents.ENCHANTMENTS);
        return enchantments != null && enchantments.isEmpty();
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        EnchantmentHelper.updateEnchantments(this, mutable -> mutable.upgrade(enchantment, level));
    }

    public boolean supportsEnchantment(Holder<Enchantment> enchantment) {
        return enchantment.value().isSupportedItem(this);
    }

    // --- names ---

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItemName();
    }

    public Component getItemName() {
        return getItem().getName(this);
    }

    public Component getDisplayName() {
        // Gives only the name in brackets. Vanilla also italicises a custom name, colours the
        // result by the stack's rarity and attaches a hover event that shows the item.
        return Component.literal("[").append(getHoverName()).append("]");
    }

    // --- use, each handed to the item ---

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        // Hands the context straight to the item. Vanilla first returns PASS when a player who may
        // not build is not allowed to place on the clicked block in adventure mode. It also awards
        // the item-used statistic after a successful item interaction.
        return getItem().useOn(context);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public void releaseUsing(Level level, LivingEntity entity, int remainingTime) {
        getItem().releaseUsing(this, level, entity, remainingTime);
    }

    public void postHurtEnemy(LivingEntity target, LivingEntity attacker) {
        getItem().postHurtEnemy(this, target, attacker);
    }

    // --- comparison ---

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    private static final class StackCodec implements Codec<ItemStack> {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            map.put("count", ops.createInt(stack.getCount()));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> entry : stack.patch.entrySet()) {
                Identifier typeId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey());
                if (typeId == null) {
                    continue;
                }
                if (entry.getValue() == REMOVED) {
                    components.put("!" + typeId, ops.createMap(Map.of()));
                } else if (entry.getValue() instanceof ItemEnchantments enchantments) {
                    Map<String, T> levels = new LinkedHashMap<>();
                    for (Holder<Enchantment> holder : enchantments.keySet()) {
                        levels.put(holder.getRegisteredName(), ops.createInt(enchantments.getLevel(holder)));
                    }
                    components.put(typeId.toString(), ops.createMap(levels));
                } else if (entry.getKey().codec() != null) {
                    DataResult<T> value = ((Codec) entry.getKey().codec()).encodeStart(ops, entry.getValue());
                    value.result().ifPresent(v -> components.put(typeId.toString(), v));
                }
            }
            if (!components.isEmpty()) {
                map.put("components", ops.createMap(components));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T idValue = map.get("id");
                if (idValue == null) {
                    return DataResult.error(() -> "Item stack without id");
                }
                Optional<String> id = ops.getStringValue(idValue).result();
                Item item = id.map(text -> BuiltInRegistries.ITEM.getValue(Identifier.parse(text))).orElse(null);
                if (item == null || item == Items.AIR) {
                    return DataResult.error(() -> "Unknown item " + id.orElse("?"));
                }
                // Any number is kept as the count here, even 0, a negative number or one above 99.
                // Vanilla's codec limits the count to the range 1 to 99.
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
                ItemStack stack = new ItemStack(item, count);
                T components = map.get("components");
                if (components != null) {
                    for (Map.Entry<String, T> entry : ops.getMap(components).result().orElse(Map.of()).entrySet()) {
                        String key = entry.getKey();
                        boolean removed = key.startsWith("!");
                        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(removed ? key.substring(1) : key));
                        // An unknown component id is skipped here and the rest of the stack still
                        // loads; vanilla's component codec reports an error for an id it does not
                        // know.
                        if (type == null) {
                            continue;
                        }
                        if (removed) {
                            stack.remove(type);
                        } else if (type == DataComponents.ENCHANTMENTS || type == DataComponents.STORED_ENCHANTMENTS) {
                            Registry<Enchantment> registry = StandInRegistryAccess.get().lookupOrThrow(Registries.ENCHANTMENT);
                            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                            for (Map.Entry<String, T> level : ops.getMap(entry.getValue()).result().orElse(Map.of()).entrySet()) {
                                registry.get(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(level.getKey()))).ifPresent(holder ->
                                    mutable.set(holder, ops.getNumberValue(level.getValue()).result().map(Number::intValue).orElse(1)));
                            }
                            stack.set((DataComponentType<ItemEnchantments>) type, mutable.toImmutable());
                        } else if (type.codec() != null) {
                            ((Codec) type.codec()).parse(ops, entry.getValue()).result()
                                .ifPresent(value -> stack.set((DataComponentType) type, value));
                        }
                    }
                }
                return DataResult.success(stack);
            });
        }
    }
}
