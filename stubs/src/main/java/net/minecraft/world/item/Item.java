// Stand-in for Minecraft 26.1 net.minecraft.world.item.Item: plain state, nothing drawn.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import standin.host.LoaderHooks;

/** An item type: its default components and its use behaviour. */
public class Item implements ItemLike {
    /** Block to its item, filled by BlockItem (vanilla does it on registration). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    static {
        // Hooks the data-driven registries this package fills (enchantments, loot tables) onto the run's RegistryAccess.
        Enchantments.bootstrap();
        BuiltInLootTables.bootstrap();
    }

    private final ResourceKey<Item> key;
    private final String descriptionId;
    private DataComponentMap components;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new NullPointerException("Item id not set");
        }
        this.key = properties.id;
        this.descriptionId = properties.descriptionId != null
            ? properties.descriptionId
            : makeDescriptionId(properties.blockPrefix ? "block" : "item", properties.id.identifier());
        this.components = properties.buildComponents();
    }

    static String makeDescriptionId(String kind, Identifier id) {
        return kind + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    public static int getId(Item item) {
        return item == null ? 0 : BuiltInRegistries.ITEM.getId(item);
    }

    public static Item byId(int id) {
        return BuiltInRegistries.ITEM.byId(id);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ResourceKey<Item> getKey() {
        return key;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        // The holder is looked up in the registry, so an item that is not yet registered throws,
        // while the game's item creates its holder when it is constructed.
        return BuiltInRegistries.ITEM.get(key).orElseThrow(() -> new IllegalStateException("Item not registered: " + key));
    }

    /** The default components of every stack of this item. */
    public DataComponentMap components() {
        return components;
    }

    /**
     * Stand-in entry for the loaders' default-component events (Fabric DefaultItemComponentEvents,
     * NeoForge ModifyDefaultComponentsEvent): rebuilds the defaults with the given changes.
     */
    public void modifyDefaultComponents(Consumer<DataComponentMap.Builder> changes) {
        DataComponentMap.Builder builder = DataComponentMap.builder().addAll(components);
        changes.accept(builder);
        this.components = builder.build();
    }

    /** Stand-in entry: replaces the default components outright. */
    public void setDefaultComponents(DataComponentMap components) {
        this.components = components;
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    /** The stack's item_name component if it has one, else this item's translated name. */
    public Component getName(ItemStack stack) {
        Component name = stack.get(DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(descriptionId);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    // --- use ---

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only BLOCKS_ATTACKS is checked here, while the game's use first starts consuming a
        // CONSUMABLE stack and swaps a swappable EQUIPPABLE stack into its slot.
        if (stack.has(DataComponents.BLOCKS_ATTACKS)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, EquipmentSlot slot) {
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The stack comes back unchanged here, while the game applies a CONSUMABLE component's
        // effects and use-up at this point.
        return stack;
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) {
        return false;
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // A CONSUMABLE stack gets 0 here, while the game uses its consume time in ticks;
        // getUseAnimation likewise ignores that component's animation.
        return stack.has(DataComponents.BLOCKS_ATTACKS) ? 72000 : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.BLOCKS_ATTACKS) ? ItemUseAnimation.BLOCK : ItemUseAnimation.NONE;
    }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    /** A block was mined with the stack: a TOOL wears by its damage per block. Returns whether it counted. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) {
            return false;
        }
        // Every TOOL wears on each mined block here, even a block that breaks instantly, while the
        // game skips the damage when the block's destroy speed is 0.
        if (!level.isClientSide() && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    /** NeoForge IItemExtension#applyEnchantments: a book becomes an enchanted book. A Fabric runtime has no such member. */
    public ItemStack applyEnchantments(ItemStack stack, List<EnchantmentInstance> enchantments) {
        if ("fabric".equals(LoaderHooks.current().serverModName())) {
            throw new NoSuchMethodError("net.minecraft.world.item.Item.applyEnchantments is NeoForge's");
        }
        ItemStack result = stack.is(Items.BOOK) ? stack.transmuteCopy(Items.ENCHANTED_BOOK) : stack;
        for (EnchantmentInstance instance : enchantments) {
            result.enchant(instance.enchantment(), instance.level());
        }
        return result;
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    /** Item settings; the components are built when the item is made. */
    public static class Properties {
        private final DataComponentMap.Builder builder = DataComponentMap.builder();
        ResourceKey<Item> id;
        String descriptionId;
        boolean blockPrefix;

        public Properties() {
            // Only these three defaults start out set, while the game's builder also starts with
            // rarity, lore, attribute modifiers and other common components.
            builder.set(DataComponents.MAX_STACK_SIZE, 64);
            builder.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            builder.set(DataComponents.REPAIR_COST, 0);
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            component(DataComponents.DAMAGE, 0);
            return this;
        }

        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, new Enchantable(value));
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            builder.set(type, value);
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockPrefix = true;
            return this;
        }

        DataComponentMap buildComponents() {
            return builder.build();
        }

        /** The deferred form of these components (with the item name), as 26.1 builds them; reached by a Fabric invoker mixin. */
        private DataComponentInitializers.Initializer<Item> finalizeInitializer(Component name, Identifier modelId) {
            DataComponentMap built = builder.build();
            return (components, registries, item) -> components.addAll(built).set(DataComponents.ITEM_NAME, name);
        }
    }
}
