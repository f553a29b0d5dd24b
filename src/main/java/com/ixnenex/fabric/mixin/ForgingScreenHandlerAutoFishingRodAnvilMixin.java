/*
 * Takes over the anvil result when one input is an auto fishing rod and the other a vanilla
 * fishing rod, in either order. The auto rod is repaired from the donor's durability plus a 12%
 * bonus, the donor's enchantments are merged in, and the rename field and repair cost are applied.
 * The result, XP cost and material count are written to the menu, and vanilla createResult is
 * cancelled. Any other pair, or a merge with no repair and no applied enchantment, falls back to
 * vanilla.
 */
package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.mixin.accessor.AnvilScreenHandlerAccessor;
import com.ixnenex.fabric.mixin.accessor.ForgingScreenHandlerAccessor;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public abstract class ForgingScreenHandlerAutoFishingRodAnvilMixin {
    @Inject(method = "createResult()V", at = @At("HEAD"), cancellable = true)
    private void ixnenex$createResultForAutoFishingRod(CallbackInfo ci) {
        AnvilMenu anvil = (AnvilMenu) (Object) this;
        ForgingScreenHandlerAccessor forging = (ForgingScreenHandlerAccessor) this;

        ItemStack left = forging.ixnenex$getInputSlots().getItem(0);
        ItemStack right = forging.ixnenex$getInputSlots().getItem(1);
        if (left.isEmpty() || right.isEmpty()) {
            return;
        }

        Player player = forging.ixnenex$getPlayer();
        // Creative players skip the conflict check and the upper cost cap.
        boolean instabuild = player != null && player.getAbilities().instabuild;

        boolean leftAuto = left.is(IxneNexFabric.AUTO_FISHING_ROD);
        boolean rightAuto = right.is(IxneNexFabric.AUTO_FISHING_ROD);
        boolean leftVanillaRod = left.is(Items.FISHING_ROD);
        boolean rightVanillaRod = right.is(Items.FISHING_ROD);

        // Only the mixed pair qualifies; two auto rods or two vanilla rods go to vanilla.
        if (!(leftAuto && rightVanillaRod) && !(rightAuto && leftVanillaRod)) {
            return;
        }

        ItemStack baseAutoRod = leftAuto ? left : right;
        ItemStack donorRod = leftVanillaRod ? left : right;

        ItemEnchantments donorEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(donorRod);
        ItemStack output = baseAutoRod.copy();
        ItemEnchantments.Mutable outEnchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(output));
        int extraCost = 0;
        boolean anyApplied = false;
        boolean anyIncompatible = false;

        int baseDamage = baseAutoRod.getDamageValue();
        boolean repairHappens = baseDamage > 0;
        if (repairHappens) {
            int baseRemaining = baseAutoRod.getMaxDamage() - baseDamage;
            int donorRemaining = donorRod.getMaxDamage() - donorRod.getDamageValue();
            // Remaining durabilities add up, plus 12% of max, using integer division. Example: max
            // 64, base damage 40, donor undamaged gives 24 + 64 + 7 = 95, so the damage becomes
            // max(64 - 95, 0) = 0.
            int repaired = baseRemaining + donorRemaining + (baseAutoRod.getMaxDamage() * 12 / 100);
            int newDamage = Math.max(baseAutoRod.getMaxDamage() - repaired, 0);
            output.setDamageValue(newDamage);
            if (newDamage < baseDamage) {
                extraCost += 2;
            }
        }

        for (Object2IntMap.Entry<Holder<Enchantment>> entry : donorEnchantments.entrySet()) {
            Holder<Enchantment> enchantmentHolder = entry.getKey();
            int existingLevel = outEnchantments.getLevel(enchantmentHolder);
            int donorLevel = entry.getIntValue();
            // Equal levels combine to one higher, otherwise the higher level wins. Example: Lure
            // II with Lure II becomes III, then the cap below applies.
            int targetLevel = existingLevel == donorLevel ? donorLevel + 1 : Math.max(donorLevel, existingLevel);
            Enchantment enchantment = enchantmentHolder.value();

            boolean canApply = true;
            // Each conflicting enchantment already on the output adds 1 to the cost, even if this
            // enchantment is then skipped; this includes ones applied earlier in this loop.
            for (Holder<Enchantment> other : outEnchantments.keySet()) {
                if (!other.equals(enchantmentHolder) && !Enchantment.areCompatible(enchantmentHolder, other)) {
                    canApply = false;
                    extraCost++;
                }
            }

            if (instabuild) {
                canApply = true;
            }

            if (!canApply) {
                anyIncompatible = true;
                continue;
            }

            anyApplied = true;
            if (targetLevel > enchantment.getMaxLevel()) {
                targetLevel = enchantment.getMaxLevel();
            }
            outEnchantments.set(enchantmentHolder, targetLevel);
            // Each applied enchantment costs its anvil cost times its final level.
            extraCost += enchantment.getAnvilCost() * targetLevel;
        }

        // Leaves vanilla handling when nothing would change: no donor enchantment applies (none,
        // or all conflict) and there is no repair.
        if (!anyApplied && !repairHappens) {
            return;
        }

        EnchantmentHelper.setEnchantments(output, outEnchantments.toImmutable());

        // A null name leaves the custom name as it is; a blank one removes it.
        String name = ((AnvilScreenHandlerAccessor) anvil).ixnenex$getItemName();
        if (name != null) {
            if (name.isBlank()) {
                output.remove(DataComponents.CUSTOM_NAME);
            } else {
                output.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            }
        }

        // Starts from the higher of the two prior repair costs, then raises it with the vanilla
        // anvil formula.
        int repairCost = output.getOrDefault(DataComponents.REPAIR_COST, 0);
        int donorRepairCost = donorRod.getOrDefault(DataComponents.REPAIR_COST, 0);
        if (repairCost < donorRepairCost) {
            repairCost = donorRepairCost;
        }
        repairCost = AnvilMenu.calculateIncreasedRepairCost(repairCost);
        output.set(DataComponents.REPAIR_COST, repairCost);

        // Survival cost stays within 1 to 39; creative keeps only the lower bound of 1.
        int xpCost = Mth.clamp(extraCost, 1, 39);
        if (instabuild) {
            xpCost = Math.max(1, extraCost);
        }

        // One donor item is consumed, broadcastChanges syncs the slots, and cancelling keeps
        // vanilla from overwriting this result.
        forging.ixnenex$getResultSlots().setItem(0, output);
        ((AnvilScreenHandlerAccessor) anvil).ixnenex$getCost().set(xpCost);
        ((AnvilScreenHandlerAccessor) anvil).ixnenex$setRepairItemCountCost(1);
        ((ItemCombinerMenu) (Object) this).broadcastChanges();
        ci.cancel();
    }
}
