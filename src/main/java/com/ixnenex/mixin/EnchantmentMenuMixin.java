/*
 * Extends the game's enchanting menu with an advanced mode that draws lapis from the hidden lapis
 * slot, the player's inventory and storage near a center position, instead of only from the slot.
 * The constructor hook registers six extra data slots that carry the nearby lapis count, the
 * nearby emerald count (each split into low and high 16-bit halves), a bookshelf power level and
 * the enabled flag. refreshNearbyLapisCount fills these after slot changes, mode and center
 * changes and every consumption. clickMenuButton is taken over to check levels and lapis, build
 * the offer list (or a forced offer), spend lapis and write the enchanted item. runTargetedReroll
 * reseeds the player until an offer's clue matches a desired enchantment and level, charging one
 * lapis and one emerald per roll, and may force the wanted enchantment into an offer tied to that
 * exact item stack.
 */
package com.ixnenex.mixin;

import com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess;
import com.ixnenex.enchanting.NearbyEnchantingInventoryUtil;
import com.ixnenex.mixin.accessor.AbstractContainerMenuAccessor;
import com.ixnenex.mixin.accessor.PlayerAccessor;
import com.ixnenex.mixin.accessor.SlotAccessor;
import com.ixnenex.util.PlayerMessageHelper;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.IdMap;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.neoforged.neoforge.common.CommonHooks;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Members marked Unique are added to the game's menu class; fields marked Shadow refer to the
 * menu's own fields and methods.
 */
@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin implements AdvancedEnchantmentMenuAccess {

    /**
     * Screen position the item slot is moved to while the advanced mode is on.
     */
    @Unique
    private static final int ixnenex$targetSlotX = 25;

    @Unique
    private static final int ixnenex$targetSlotY = 22;

    /**
     * Coordinate far outside the screen, used for both axes of the lapis slot so it cannot be seen
     * or clicked.
     */
    @Unique
    private static final int ixnenex$hiddenSlot = -1000;

    @Shadow
    @Final
    private Container enchantSlots;

    @Shadow
    @Final
    private ContainerLevelAccess access;

    @Shadow
    @Final
    private DataSlot enchantmentSeed;

    /**
     * Per offer button: the level cost, the enchantment id shown as a clue, and the clue's level;
     * a cost of 0 or less means the button has no offer.
     */
    @Shadow
    public int[] costs;

    @Shadow
    public int[] enchantClue;

    @Shadow
    public int[] levelClue;

    @Shadow
    protected abstract void slotsChanged(Container inventory);

    /**
     * The body never runs, because calls are bound to the menu's own method; it builds the random
     * offer list for one button from the current seed.
     */
    @Shadow
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registries, ItemStack stack, int slotIndex, int level) {
        throw new AssertionError();
    }

    /**
     * Each holder is a one-element array because DataSlot.shared reads and writes index 0, and the
     * menu syncs that value to the client. A synced data slot carries only 16 bits, so every count
     * uses a low holder and a high holder.
     */
    @Unique
    private final int[] ixnenex$nearbyLapisHolder = new int[1];

    @Unique
    private final int[] ixnenex$nearbyLapisHighHolder = new int[1];

    @Unique
    private final int[] ixnenex$nearbyEmeraldHolder = new int[1];

    @Unique
    private final int[] ixnenex$nearbyEmeraldHighHolder = new int[1];

    /**
     * Number of valid bookshelves around the center, 0 to 15, synced so the client can show it.
     */
    @Unique
    private final int[] ixnenex$enchantingPowerHolder = new int[1];

    /**
     * Client-visible copy of the enabled flag as 1 or 0; the boolean field below is set only where
     * the setter is called.
     */
    @Unique
    private final int[] ixnenex$advancedEnabledHolder = new int[1];

    /**
     * Forced enchantment per offer button, null where the normal random list applies; cleared
     * before every reroll and every enchant.
     */
    @Unique
    private final EnchantmentInstance[] ixnenex$forcedOffers = new EnchantmentInstance[3];

    /** The item the forced offers were made for; another item in the slot gets its own offers. */
    @Unique
    private ItemStack ixnenex$forcedTarget = ItemStack.EMPTY;

    @Unique
    private boolean ixnenex$advancedEnchantmentEnabled;

    @Unique
    private BlockPos ixnenex$advancedEnchantmentCenter;

    /**
     * Kept because getGoldCount receives no player and must still count the player's own lapis.
     */
    @Unique
    private Player ixnenex$menuPlayer;

    /**
     * Runs after the menu's own constructor. Data slot indices follow registration order, and
     * client and server build the menu through the same constructor, so the six slots get matching
     * indices on both sides; reordering these calls shifts them on both sides equally.
     */
    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V", at = @At("TAIL"))
    private void ixnenex$addNearbyLapisDataSlot(
            int containerId,
            Inventory playerInventory,
            ContainerLevelAccess access,
            CallbackInfo callbackInfo
    ) {
        ixnenex$menuPlayer = playerInventory.player;
        ((AbstractContainerMenuAccessor) (Object) this)
                .ixnenex$invokeAddDataSlot(DataSlot.shared(ixnenex$nearbyLapisHolder, 0));
        ((AbstractContainerMenuAccessor) (Object) this)
                .ixnenex$invokeAddDataSlot(DataSlot.shared(ixnenex$nearbyLapisHighHolder, 0));
        ((AbstractContainerMenuAccessor) (Object) this)
                .ixnenex$invokeAddDataSlot(DataSlot.shared(ixnenex$nearbyEmeraldHolder, 0));
        ((AbstractContainerMenuAccessor) (Object) this)
                .ixnenex$invokeAddDataSlot(DataSlot.shared(ixnenex$nearbyEmeraldHighHolder, 0));
        ((AbstractContainerMenuAccessor) (Object) this)
                .ixnenex$invokeAddDataSlot(DataSlot.shared(ixnenex$enchantingPowerHolder, 0));
        ((AbstractContainerMenuAccessor) (Object) this)
                .ixnenex$invokeAddDataSlot(DataSlot.shared(ixnenex$advancedEnabledHolder, 0));
    }

    /**
     * Runs after the menu has recomputed costs and clues, so every change to the item slot also
     * recounts storage, emeralds and bookshelves.
     */
    @Inject(method = "slotsChanged", at = @At("TAIL"))
    private void ixnenex$refreshNearbyLapis(Container container, CallbackInfo callbackInfo) {
        refreshNearbyLapisCount();
    }

    @Inject(method = "stillValid", at = @At("HEAD"), cancellable = true)
    private void ixnenex$useAdvancedEnchantingStillValid(Player player, CallbackInfoReturnable<Boolean> callbackInfo) {
        // A menu that is not in advanced mode keeps the game's own validity check.
        if (!ixnenex$advancedEnchantmentEnabled) {
            return;
        }

        // When enabled, the menu stays valid only next to the advanced table within 4 blocks. With
        // no level access it stays valid. The table is matched by id, which both loaders register.
        callbackInfo.setReturnValue(access.evaluate(
                (level, pos) -> level.getBlockState(pos).is(ResourceKey.create(Registries.BLOCK,
                        Identifier.fromNamespaceAndPath("ixnenex", "advanced_enchanting_table")))
                        && player.isWithinBlockInteractionRange(pos, 4.0),
                true
        ));
    }

    /**
     * Shift-clicks from the player's slots (index 2 and above) that hold lapis return EMPTY, which
     * the shift-click loop takes as nothing moved, so lapis stays in the inventory instead of
     * entering the hidden lapis slot. Slots 0 and 1 keep the normal handling, so the item and any
     * lapis left in the hidden slot can still be moved out.
     */
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void ixnenex$blockLapisShiftClick(
            Player player,
            int index,
            CallbackInfoReturnable<ItemStack> callbackInfo
    ) {
        if (!ixnenex$isAdvancedEnchantmentEnabled()) {
            return;
        }

        if (index < 2) {
            return;
        }

        final Slot slot = ((AbstractContainerMenu) (Object) this).slots.get(index);
        if (slot.hasItem() && slot.getItem().is(Items.LAPIS_LAZULI)) {
            callbackInfo.setReturnValue(ItemStack.EMPTY);
        }
    }

    /**
     * Replaces the game's lapis count with slot plus inventory plus nearby storage, e.g. 2 in the
     * slot, 10 in the inventory and 50 nearby give 62. On the client the nearby part comes from
     * the synced data slots.
     */
    @Inject(method = "getGoldCount", at = @At("HEAD"), cancellable = true)
    private void ixnenex$includeNearbyLapis(CallbackInfoReturnable<Integer> callbackInfo) {
        if (!ixnenex$isAdvancedEnchantmentEnabled()) {
            return;
        }

        final ItemStack lapisSlot = enchantSlots.getItem(1);
        final int playerLapis = ixnenex$menuPlayer == null
                ? 0
                : NearbyEnchantingInventoryUtil.countPlayerItem(ixnenex$menuPlayer, Items.LAPIS_LAZULI);
        callbackInfo.setReturnValue(
                (lapisSlot.isEmpty() ? 0 : lapisSlot.getCount())
                        + playerLapis
                        + ixnenex$getNearbyLapisCount()
        );
    }

    /**
     * Takes over button clicks in advanced mode; the cancellable return value becomes the click
     * result, and ids outside the costs array fall through to the game's handler.
     */
    @Inject(method = "clickMenuButton", at = @At("HEAD"), cancellable = true)
    private void ixnenex$useNearbyLapisForEnchant(
            Player player,
            int buttonId,
            CallbackInfoReturnable<Boolean> callbackInfo
    ) {
        // Ids outside the costs array are left to the game's handler.
        if (!ixnenex$isAdvancedEnchantmentEnabled() || buttonId < 0 || buttonId >= costs.length) {
            return;
        }

        final ItemStack target = enchantSlots.getItem(0);

        if (target.isEmpty() || costs[buttonId] <= 0) {
            callbackInfo.setReturnValue(false);
            return;
        }

        // Button index 0, 1 or 2 needs 1, 2 or 3 lapis, and the player also needs at least that
        // many levels and the button's cost in levels.
        final int requiredLapis = buttonId + 1;
        // The server counts nearby storage afresh, since the synced count may be stale.
        refreshNearbyLapisCount();
        final int totalLapis = availableLapisForMenu(player);

        // Players with infinite materials skip the level check but not the lapis check below.
        if (player.experienceLevel < requiredLapis || player.experienceLevel < costs[buttonId]) {
            if (!player.hasInfiniteMaterials()) {
                callbackInfo.setReturnValue(false);
                return;
            }
        }

        if (totalLapis < requiredLapis) {
            callbackInfo.setReturnValue(false);
            return;
        }

        // The client only confirms that the checks passed; the item, lapis and levels change on
        // the server and are synced back.
        if (player.level().isClientSide()) {
            callbackInfo.setReturnValue(true);
            return;
        }

        // The lambda runs only where the menu has a level and position, and the ServerLevel check
        // keeps it to the server.
        access.execute((level, pos) -> {
            if (!(level instanceof ServerLevel serverLevel)) {
                return;
            }

            // A forced offer from a reroll replaces the random list for this button if the target
            // is the same stack object.
            final List<EnchantmentInstance> list = ixnenex$getOfferList(
                    level.registryAccess(),
                    target,
                    buttonId,
                    costs[buttonId]
            );

            if (list.isEmpty()) {
                return;
            }

            if (!consumeLapis(serverLevel, player, requiredLapis)) {
                return;
            }

            // Passes requiredLapis, 1 to 3, as the level charge rather than costs[buttonId].
            if (!player.hasInfiniteMaterials()) {
                player.onEnchantmentPerformed(target, requiredLapis);
            }

            // Forced offers belong to the item before enchanting; clearing them keeps them from
            // replacing the new random offers computed below.
            ixnenex$clearForcedOffers();

            // Item.applyEnchantments is NeoForge's; the server brand keeps it and the enchant event off
            // the Fabric program, which enchants as the game's own menu does.
            final boolean neoForge = "neoforge".equals(serverLevel.getServer().getServerModName());
            ItemStack enchanted;
            if (neoForge) {
                enchanted = target.getItem().applyEnchantments(target, list);
            } else {
                // A book becomes a new enchanted book stack by transmuteCopy; any other item is
                // enchanted in place on the same stack object.
                enchanted = target.is(Items.BOOK) ? target.transmuteCopy(Items.ENCHANTED_BOOK) : target;
                for (EnchantmentInstance instance : list) {
                    enchanted.enchant(instance.enchantment(), instance.level());
                }
            }
            enchantSlots.setItem(0, enchanted);

            if (neoForge) {
                CommonHooks.onPlayerEnchantItem(player, enchanted, list);
            }

            enchantSlots.setChanged();
            // Syncs the player's current seed to the client, then slotsChanged recomputes costs
            // and clues for the new slot content and recounts storage.
            enchantmentSeed.set(player.getEnchantmentSeed());
            slotsChanged(enchantSlots);

            // Pitch is random between 0.9 and 1.0; a null player means every nearby player hears
            // it.
            level.playSound(
                    null,
                    pos,
                    SoundEvents.ENCHANTMENT_TABLE_USE,
                    SoundSource.BLOCKS,
                    1.0F,
                    level.getRandom().nextFloat() * 0.1F + 0.9F
            );
        });

        callbackInfo.setReturnValue(true);
    }

    @Override
    public boolean ixnenex$isAdvancedEnchantmentEnabled() {
        // On the server the boolean is set; on the client only the synced holder is, so either one
        // counts as enabled.
        return ixnenex$advancedEnchantmentEnabled || ixnenex$advancedEnabledHolder[0] != 0;
    }

    @Override
    public void ixnenex$setAdvancedEnchantmentEnabled(boolean enabled) {
        ixnenex$advancedEnchantmentEnabled = enabled;
        // Writing the holder lets the next broadcast tell the client that the mode is on.
        ixnenex$advancedEnabledHolder[0] = enabled ? 1 : 0;

        if (enabled) {
            // Slot 0 is the item slot and slot 1 the lapis slot, in the order the menu adds them.
            final Slot itemSlot = ((AbstractContainerMenu) (Object) this).slots.get(0);
            ((SlotAccessor) itemSlot).ixnenex$setX(ixnenex$targetSlotX);
            ((SlotAccessor) itemSlot).ixnenex$setY(ixnenex$targetSlotY);

            // The lapis slot is moved off-screen; lapis is drawn from the player and nearby storage instead
            final Slot lapisSlot = ((AbstractContainerMenu) (Object) this).slots.get(1);
            ((SlotAccessor) lapisSlot).ixnenex$setX(ixnenex$hiddenSlot);
            ((SlotAccessor) lapisSlot).ixnenex$setY(ixnenex$hiddenSlot);
        }

        // Recounts at once so the synced values match the new mode, and zeroes them when the mode
        // is off.
        refreshNearbyLapisCount();
    }

    @Override
    public BlockPos ixnenex$getAdvancedEnchantmentCenter() {
        return ixnenex$advancedEnchantmentCenter;
    }

    @Override
    public void ixnenex$setAdvancedEnchantmentCenter(BlockPos pos) {
        // Stores an immutable copy, so a mutable position passed in cannot move the center later;
        // null sends later counts back to the menu's own position.
        ixnenex$advancedEnchantmentCenter = pos == null ? null : pos.immutable();
        refreshNearbyLapisCount();
    }

    @Override
    public int ixnenex$getNearbyLapisCount() {
        return ixnenex$readPackedCount(ixnenex$nearbyLapisHolder, ixnenex$nearbyLapisHighHolder);
    }

    @Override
    public int ixnenex$getNearbyEmeraldCount() {
        return ixnenex$readPackedCount(ixnenex$nearbyEmeraldHolder, ixnenex$nearbyEmeraldHighHolder);
    }

    @Override
    public int ixnenex$getEnchantingPowerLevel() {
        return ixnenex$enchantingPowerHolder[0];
    }

    @Override
    public boolean ixnenex$runTargetedReroll(ServerPlayer player, Map<Identifier, Integer> desiredEnchantments) {
        // Reads only the server-side boolean, not the synced holder, and needs at least one
        // desired enchantment.
        if (!ixnenex$advancedEnchantmentEnabled || desiredEnchantments.isEmpty()) {
            return false;
        }

        final ItemStack target = enchantSlots.getItem(0);
        // Only an empty-of-enchantments item that can still take enchantments qualifies; enchanted
        // books are refused.
        if (target.isEmpty() || !target.isEnchantable() || target.isEnchanted() || target.is(Items.ENCHANTED_BOOK)) {
            PlayerMessageHelper.send(player, Component.translatable("message.ixnenex.advanced_enchanting.no_item"), true);
            return false;
        }

        if (!ixnenex$areDesiredEnchantmentsAllowed(target, desiredEnchantments, player.level().registryAccess())) {
            return false;
        }

        // One-element arrays so the lambda below can write results that are read after it returns.
        final boolean[] found = {false};
        final int[] rolls = {0};

        access.execute((level, pos) -> {
            if (!(level instanceof ServerLevel serverLevel)) {
                return;
            }

            // With one desired enchantment at level L the pity limit is 10 × L, e.g. level 3 gives
            // 30; with several desired enchantments it is 0 and no pity applies.
            final int pityRollLimit = ixnenex$getPityRollLimit(desiredEnchantments);
            // Each roll costs one lapis and one emerald, so stock bounds the roll count: 12 lapis,
            // 40 emeralds and a pity limit of 30 allow 12 rolls.
            final int maxRolls = maxAffordableRerolls(serverLevel, player, pityRollLimit);
            ixnenex$clearForcedOffers();

            // 256 is a hard cap on the rolls, whatever the stock.
            while (rolls[0] < 256 && rolls[0] < maxRolls) {
                ixnenex$clearForcedOffers();
                ((PlayerAccessor) player).ixnenex$setEnchantmentSeed(player.getRandom().nextInt());
                enchantmentSeed.set(player.getEnchantmentSeed());
                slotsChanged(enchantSlots);
                refreshNearbyLapisCount();
                rolls[0]++;

                if (hasDesiredOffer(serverLevel.registryAccess(), desiredEnchantments)) {
                    found[0] = true;
                    break;
                }
            }

            // After enough unlucky rolls, the desired enchantment is placed into an offer directly
            if (!found[0] && pityRollLimit > 0 && rolls[0] >= pityRollLimit) {
                found[0] = ixnenex$forceDesiredOffer(serverLevel, target, desiredEnchantments);
            }

            // With no roll made, such as with no lapis or no emeralds, nothing is charged and the
            // offers stay as they were.
            if (rolls[0] <= 0) {
                return;
            }

            // The charge covers every roll, including the one that found the match.
            consumeRerollCost(serverLevel, player, rolls[0]);
            enchantSlots.setChanged();
            // slotsChanged recomputes clues from the seed and overwrites a forced clue, so the
            // forced offers are written back onto the clues afterwards.
            slotsChanged(enchantSlots);
            ixnenex$applyForcedOffersToClues(serverLevel.registryAccess());
        });

        // Pushes the new counts, offers and the changed inventory to the client.
        refreshNearbyLapisCount();
        player.containerMenu.broadcastChanges();
        player.inventoryMenu.broadcastChanges();
        player.getInventory().setChanged();

        if (found[0]) {
            PlayerMessageHelper.send(
                    player,
                    Component.translatable(
                            "message.ixnenex.advanced_enchanting.reroll_found",
                            rolls[0]
                    ),
                    true
            );
        } else {
            PlayerMessageHelper.send(
                    player,
                    Component.translatable(
                            "message.ixnenex.advanced_enchanting.reroll_stopped",
                            rolls[0]
                    ),
                    true
            );
        }

        return found[0];
    }

    @Unique
    private boolean consumeLapis(ServerLevel level, Player player, int amount) {
        // True only if the whole amount was taken.
        return consumeLapisExact(level, player, amount) >= amount;
    }

    /**
     * Takes lapis from the lapis slot first, then the player's inventory, then storage around the
     * center, and returns how much was taken. For 3 with 1 in the slot and 1 in the inventory, 1
     * comes from storage.
     */
    @Unique
    private int consumeLapisExact(ServerLevel level, Player player, int amount) {
        int remaining = amount;
        int consumed = 0;

        final ItemStack lapisSlot = enchantSlots.getItem(1);
        final int fromSlot = Math.min(remaining, lapisSlot.isEmpty() ? 0 : lapisSlot.getCount());
        if (fromSlot > 0) {
            lapisSlot.shrink(fromSlot);
            // A stack shrunk to nothing is replaced by EMPTY, and setItem lets the container
            // register the change.
            enchantSlots.setItem(1, lapisSlot.isEmpty() ? ItemStack.EMPTY : lapisSlot);
            remaining -= fromSlot;
            consumed += fromSlot;
        }

        if (remaining > 0) {
            final int fromInventory = NearbyEnchantingInventoryUtil.consumePlayerItem(
                    player,
                    Items.LAPIS_LAZULI,
                    remaining
            );
            remaining -= fromInventory;
            consumed += fromInventory;
        }

        // When the slot and inventory cover the amount, nearby storage is not touched.
        if (remaining <= 0) {
            refreshNearbyLapisCount();
            return consumed;
        }

        final BlockPos center = NearbyEnchantingInventoryUtil.getCenter(player, this);
        final int fromOutside = NearbyEnchantingInventoryUtil.extractItem(
                level,
                center,
                NearbyEnchantingInventoryUtil.DEFAULT_RADIUS,
                Items.LAPIS_LAZULI,
                remaining
        );
        consumed += fromOutside;
        refreshNearbyLapisCount();
        return consumed;
    }

    /**
     * Uses the synced nearby count, which clickMenuButton refreshes just before calling this.
     */
    @Unique
    private int availableLapisForMenu(Player player) {
        final ItemStack lapisSlot = enchantSlots.getItem(1);
        final int lapisInSlot = lapisSlot.isEmpty() ? 0 : lapisSlot.getCount();
        return lapisInSlot + NearbyEnchantingInventoryUtil.countPlayerItem(player, Items.LAPIS_LAZULI)
                + ixnenex$getNearbyLapisCount();
    }

    @Unique
    private int maxAffordableRerolls(ServerLevel level, ServerPlayer player, int pityRollLimit) {
        // The smaller of the two stocks is the number of rolls that can be paid for.
        final int stockLimit = Math.min(
                totalLapisAvailable(level, player),
                totalEmeraldsAvailable(level, player)
        );
        return pityRollLimit > 0 ? Math.min(stockLimit, pityRollLimit) : stockLimit;
    }

    @Unique
    private int ixnenex$getPityRollLimit(Map<Identifier, Integer> desiredEnchantments) {
        final Map.Entry<Identifier, Integer> desired = ixnenex$getSingleDesired(desiredEnchantments);
        if (desired == null) {
            return 0;
        }

        // Levels below 1 still give a limit of 10.
        return Math.max(1, desired.getValue()) * 10;
    }

    /**
     * Counts nearby storage live rather than reading the synced value, so the reroll budget
     * reflects storage at this moment.
     */
    @Unique
    private int totalLapisAvailable(ServerLevel level, ServerPlayer player) {
        int lapisInSlot = 0;
        final ItemStack lapisSlot = enchantSlots.getItem(1);
        if (!lapisSlot.isEmpty() && lapisSlot.is(Items.LAPIS_LAZULI)) {
            lapisInSlot = lapisSlot.getCount();
        }

        final BlockPos center = NearbyEnchantingInventoryUtil.getCenter(player, this);
        return lapisInSlot
                + NearbyEnchantingInventoryUtil.countPlayerItem(player, Items.LAPIS_LAZULI)
                + NearbyEnchantingInventoryUtil.countItem(level, center, NearbyEnchantingInventoryUtil.DEFAULT_RADIUS, Items.LAPIS_LAZULI);
    }

    /**
     * Emeralds have no menu slot, so only the inventory and nearby storage are counted.
     */
    @Unique
    private int totalEmeraldsAvailable(ServerLevel level, ServerPlayer player) {
        final BlockPos center = NearbyEnchantingInventoryUtil.getCenter(player, this);
        return NearbyEnchantingInventoryUtil.countPlayerItem(player, Items.EMERALD)
                + NearbyEnchantingInventoryUtil.countItem(level, center, NearbyEnchantingInventoryUtil.DEFAULT_RADIUS, Items.EMERALD);
    }

    @Unique
    private ConsumptionResult consumeRerollCost(ServerLevel level, ServerPlayer player, int rolls) {
        if (rolls <= 0) {
            return new ConsumptionResult(0, 0);
        }

        // Lapis follows the same slot, inventory, storage order as enchanting.
        final int lapisConsumed = consumeLapisExact(level, player, rolls);
        // Emeralds come from the player's inventory first; only the shortfall is taken from nearby
        // storage.
        int consumed = NearbyEnchantingInventoryUtil.consumePlayerItem(player, Items.EMERALD, rolls);
        if (consumed < rolls) {
            final BlockPos center = NearbyEnchantingInventoryUtil.getCenter(player, this);
            consumed += NearbyEnchantingInventoryUtil.extractItem(
                    level,
                    center,
                    NearbyEnchantingInventoryUtil.DEFAULT_RADIUS,
                    Items.EMERALD,
                    rolls - consumed
            );
        }
        refreshNearbyLapisCount();
        return new ConsumptionResult(lapisConsumed, consumed);
    }

    @Unique
    private record ConsumptionResult(int lapisConsumed, int emeraldsConsumed) {
    }

    /**
     * Checks only the clue each offer shows, by registry id, and needs the exact desired level: a
     * wanted level 3 matches a level 3 clue but not level 4. Buttons without a cost or with no
     * clue are skipped.
     */
    @Unique
    private boolean hasDesiredOffer(RegistryAccess registries, Map<Identifier, Integer> desired) {
        final Registry<Enchantment> enchantmentLookup = registries.lookupOrThrow(Registries.ENCHANTMENT);
        final IdMap<Holder<Enchantment>> enchantmentIds = enchantmentLookup.asHolderIdMap();

        for (int index = 0; index < costs.length; index++) {
            if (costs[index] <= 0 || enchantClue[index] < 0 || levelClue[index] < 1) {
                continue;
            }

            final Holder<Enchantment> clueHolder = enchantmentIds.byId(enchantClue[index]);
            if (clueHolder == null) {
                continue;
            }

            final Identifier key = enchantmentLookup.getKey(clueHolder.value());
            final Integer targetLevel = key == null ? null : desired.get(key);
            if (targetLevel != null && levelClue[index] == targetLevel) {
                return true;
            }
        }

        return false;
    }

    @Unique
    private List<EnchantmentInstance> ixnenex$getOfferList(
            RegistryAccess registries,
            ItemStack stack,
            int index,
            int level
    ) {
        // A forced offer replaces the whole offer list with that single enchantment, for the item
        // it was forced for only.
        final EnchantmentInstance forced = ixnenex$forcedOffers[index];
        // The target is compared by object identity, so a different stack in the slot, even an
        // equal one, gets its normal random list.
        if (forced != null && stack == ixnenex$forcedTarget) {
            return List.of(forced);
        }

        return getEnchantmentList(registries, stack, index, level);
    }

    @Unique
    private boolean ixnenex$forceDesiredOffer(
            ServerLevel level,
            ItemStack target,
            Map<Identifier, Integer> desiredEnchantments
    ) {
        final Map.Entry<Identifier, Integer> desired = ixnenex$getSingleDesired(desiredEnchantments);
        if (desired == null) {
            return false;
        }

        final Holder<Enchantment> holder = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, desired.getKey()))
                .orElse(null);
        if (holder == null) {
            return false;
        }

        // Books accept any enchantment here; other items must support it.
        if (!target.is(Items.BOOK) && !target.supportsEnchantment(holder)) {
            return false;
        }

        // Returns -1 when no button has an offer, and then nothing is forced.
        final int slot = ixnenex$pickForcedOfferSlot();
        if (slot < 0) {
            return false;
        }

        // The level comes straight from the request, which areDesiredEnchantmentsAllowed has
        // already bounded.
        ixnenex$forcedOffers[slot] = new EnchantmentInstance(holder, desired.getValue());
        ixnenex$forcedTarget = target;
        // The clue is set so the player sees the forced enchantment and level on that button.
        enchantClue[slot] = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .asHolderIdMap()
                .getId(holder);
        levelClue[slot] = desired.getValue();

        return true;
    }

    @Unique
    private Map.Entry<Identifier, Integer> ixnenex$getSingleDesired(Map<Identifier, Integer> desiredEnchantments) {
        // Null for an empty map or for several entries; only one desired enchantment can get a
        // pity limit or a forced offer.
        if (desiredEnchantments.size() != 1) {
            return null;
        }

        return desiredEnchantments.entrySet().iterator().next();
    }

    @Unique
    private int ixnenex$pickForcedOfferSlot() {
        // Picks the highest button that has an offer, e.g. costs {5, 12, 0} give index 1.
        for (int index = costs.length - 1; index >= 0; index--) {
            if (costs[index] > 0) {
                return index;
            }
        }

        return -1;
    }

    @Unique
    private void ixnenex$clearForcedOffers() {
        for (int index = 0; index < ixnenex$forcedOffers.length; index++) {
            ixnenex$forcedOffers[index] = null;
        }
    }

    /**
     * Writes each forced offer's id and level back over the clues that slotsChanged produced from
     * the seed.
     */
    @Unique
    private void ixnenex$applyForcedOffersToClues(RegistryAccess registries) {
        final IdMap<Holder<Enchantment>> enchantmentIds = registries.lookupOrThrow(Registries.ENCHANTMENT)
                .asHolderIdMap();

        for (int index = 0; index < ixnenex$forcedOffers.length; index++) {
            final EnchantmentInstance forced = ixnenex$forcedOffers[index];
            if (forced == null) {
                continue;
            }

            enchantClue[index] = enchantmentIds.getId(forced.enchantment());
            levelClue[index] = forced.level();
        }
    }

    @Unique
    private void refreshNearbyLapisCount() {
        // Disabled menus sync zeros so the client shows no nearby stock or power.
        if (!ixnenex$isAdvancedEnchantmentEnabled()) {
            ixnenex$writePackedCount(0, ixnenex$nearbyLapisHolder, ixnenex$nearbyLapisHighHolder);
            ixnenex$writePackedCount(0, ixnenex$nearbyEmeraldHolder, ixnenex$nearbyEmeraldHighHolder);
            ixnenex$enchantingPowerHolder[0] = 0;
            return;
        }

        access.execute((level, pos) -> {
            if (level instanceof ServerLevel serverLevel) {
                // Counts around the set center, or around the menu's own position when none is
                // set.
                final BlockPos center = ixnenex$advancedEnchantmentCenter != null ? ixnenex$advancedEnchantmentCenter : pos;
                ixnenex$writePackedCount(
                        NearbyEnchantingInventoryUtil.countItem(serverLevel, center, NearbyEnchantingInventoryUtil.DEFAULT_RADIUS, Items.LAPIS_LAZULI),
                        ixnenex$nearbyLapisHolder,
                        ixnenex$nearbyLapisHighHolder
                );
                ixnenex$writePackedCount(
                        NearbyEnchantingInventoryUtil.countItem(serverLevel, center, NearbyEnchantingInventoryUtil.DEFAULT_RADIUS, Items.EMERALD),
                        ixnenex$nearbyEmeraldHolder,
                        ixnenex$nearbyEmeraldHighHolder
                );
                ixnenex$enchantingPowerHolder[0] = ixnenex$countEnchantingPower(serverLevel, center);
            }
        });
    }

    @Unique
    private boolean ixnenex$areDesiredEnchantmentsAllowed(
            ItemStack target,
            Map<Identifier, Integer> desiredEnchantments,
            RegistryAccess registries
    ) {
        // Uses the last counted power, so the levels allowed follow the bookshelves found by the
        // most recent refresh.
        final int enchantingPower = ixnenex$getEnchantingPowerLevel();
        final Registry<Enchantment> lookup = registries.lookupOrThrow(Registries.ENCHANTMENT);

        for (Map.Entry<Identifier, Integer> desired : desiredEnchantments.entrySet()) {
            final Holder.Reference<Enchantment> holder = lookup
                    .get(ResourceKey.create(Registries.ENCHANTMENT, desired.getKey()))
                    .orElse(null);

            // Unknown ids, curses and enchantments the table never offers are refused.
            if (holder == null || holder.is(EnchantmentTags.CURSE) || !holder.is(EnchantmentTags.IN_ENCHANTING_TABLE)) {
                return false;
            }

            if (!target.is(Items.BOOK) && !target.supportsEnchantment(holder)) {
                return false;
            }

            // A null level counts as 0 and is refused along with any level below 1.
            final int requestedLevel = desired.getValue() == null ? 0 : desired.getValue();
            if (requestedLevel < 1 || requestedLevel > ixnenex$getMaxSelectableLevel(target, holder, enchantingPower)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts positions around the center that the game's table accepts as bookshelves, capped at
     * 15 like the table's own limit.
     */
    @Unique
    private static int ixnenex$countEnchantingPower(ServerLevel level, BlockPos center) {
        int power = 0;

        for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS) {
            if (EnchantingTableBlock.isValidBookShelf(level, center, offset)) {
                power++;
            }
        }

        return Math.min(15, power);
    }

    @Unique
    private static int ixnenex$getMaxSelectableLevel(
            ItemStack target,
            Holder<Enchantment> holder,
            int enchantingPower
    ) {
        // With full power any level up to the enchantment's maximum is allowed.
        if (enchantingPower >= 15) {
            return holder.value().getMaxLevel();
        }

        // Highest cost the table can offer with this bookshelf count, including the enchantability bonus
        final Enchantable enchantable = target.get(DataComponents.ENCHANTABLE);
        final int enchantability = enchantable == null ? 0 : enchantable.value();
        // Estimates the highest modified cost the table could reach. With power 10 and
        // enchantability 10: base max(8 + 10 + 5, 20) = 23, then (23 + 1 + 2 × 2) × 1.15 = 32.2,
        // rounded to 32.
        final int maxBaseCost = Math.max(8 + enchantingPower + (enchantingPower >> 1), enchantingPower * 2);
        final int maxModifiedCost = Math.max(1, Math.round((maxBaseCost + 1 + 2 * (enchantability / 4)) * 1.15F));

        // Returns the highest level whose minimum cost fits that estimate; 0 means none fits, and
        // the caller then refuses the request.
        for (int level = holder.value().getMaxLevel(); level >= holder.value().getMinLevel(); level--) {
            if (holder.value().getMinCost(level) <= maxModifiedCost) {
                return level;
            }
        }

        return 0;
    }

    // Counts are split across two data slots holding the low and high 16 bits
    @Unique
    private static int ixnenex$readPackedCount(int[] lowHolder, int[] highHolder) {
        // Masking the low half undoes sign extension if it arrives as a negative 16-bit value. For
        // 70000 the holders hold 4464 and 1, and (1 << 16) | 4464 gives 70000.
        return (highHolder[0] << 16) | (lowHolder[0] & 0xFFFF);
    }

    @Unique
    private static void ixnenex$writePackedCount(int value, int[] lowHolder, int[] highHolder) {
        lowHolder[0] = value & 0xFFFF;
        // The unsigned shift puts bits 16 and up into the high half, e.g. 70000 gives 1.
        highHolder[0] = value >>> 16;
    }
}
