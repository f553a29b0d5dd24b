/*
 * Builds an anvil result when one auto fishing rod is combined with one vanilla fishing rod, in
 * either slot order. The auto rod is copied as the output. The donor rod's remaining durability
 * repairs the copy, and the donor's enchantments are merged into it unless they conflict. The
 * rename text, prior-work penalty, XP cost and a material cost of one are then set on the event.
 * If nothing is repaired and no enchantment applies, the event is left untouched.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModItems;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.StringUtil;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

@EventBusSubscriber(modid = "ixnenex")
public class AutoFishingRodAnvilHandler {
	@SubscribeEvent
	public static void onAnvilUpdate(AnvilUpdateEvent event) {
		ItemStack left = event.getLeft();
		ItemStack right = event.getRight();
		if (left.isEmpty() || right.isEmpty())
			return;

		// A player with instabuild passes the enchantment support check for every enchantment and
		// is not held to the 39-level cap. A missing player counts as not instabuild.
		boolean instabuild = event.getPlayer() != null && event.getPlayer().getAbilities().instabuild;

		boolean leftAuto = left.is(ModItems.AUTO_FISHING_ROD.get());
		boolean rightAuto = right.is(ModItems.AUTO_FISHING_ROD.get());
		boolean leftVanillaRod = left.is(Items.FISHING_ROD);
		boolean rightVanillaRod = right.is(Items.FISHING_ROD);

		// Only auto plus vanilla pairings pass. Two auto rods or two vanilla rods return without
		// setting an output.
		if (!((leftAuto && rightVanillaRod) || (rightAuto && leftVanillaRod)))
			return;

		ItemStack baseAutoRod = leftAuto ? left : right;
		// One side is known to be auto and the other vanilla, so this picks the stack that
		// baseAutoRod did not.
		ItemStack donorRod = leftVanillaRod ? left : right;
		if (baseAutoRod.isEmpty() || donorRod.isEmpty())
			return;

		ItemEnchantments donorEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(donorRod);

		ItemStack output = baseAutoRod.copy();
		ItemEnchantments.Mutable outEnchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(output));
		int extraCost = 0;
		boolean anyApplied = false;
		boolean anyIncompatible = false;

		int baseDamage = baseAutoRod.getDamageValue();
		boolean repairHappens = baseDamage > 0;
		if (repairHappens) {
			// Combined remaining durability plus a 12% bonus of the base rod's max durability
			int baseRemaining = baseAutoRod.getMaxDamage() - baseDamage;
			int donorRemaining = donorRod.getMaxDamage() - donorRod.getDamageValue();
			// Example with both maxima at 64: base damage 40 leaves 24, donor remaining 30, bonus
			// 64*12/100 = 7 by integer division, repaired 61, new damage 3.
			int repaired = baseRemaining + donorRemaining + (baseAutoRod.getMaxDamage() * 12) / 100;
			// Durability beyond full is discarded by clamping damage at zero.
			int newDamage = Math.max(baseAutoRod.getMaxDamage() - repaired, 0);
			output.setDamageValue(newDamage);
			// The repair surcharge applies only when the damage actually went down.
			if (newDamage < baseDamage)
				extraCost += 2;
		}

		for (Object2IntMap.Entry<Holder<Enchantment>> entry : donorEnchantments.entrySet()) {
			Holder<Enchantment> enchantmentHolder = entry.getKey();
			int existingLevel = outEnchantments.getLevel(enchantmentHolder);
			int donorLevel = entry.getIntValue();
			// Equal levels step up by one, for example II and II give III. Otherwise the higher
			// level wins, so a missing existing level of 0 with a donor at 2 gives 2. The result
			// is clamped to the enchantment's max below.
			int targetLevel = existingLevel == donorLevel ? donorLevel + 1 : Math.max(donorLevel, existingLevel);
			Enchantment enchantment = enchantmentHolder.value();
			boolean canApply = donorRod.supportsEnchantment(enchantmentHolder);
			if (instabuild)
				canApply = true;

			// The check runs against the output's enchantments, including ones added earlier in
			// this loop. Each conflict adds one to the cost and blocks the enchantment, even for
			// instabuild.
			for (Holder<Enchantment> other : outEnchantments.keySet()) {
				if (!other.equals(enchantmentHolder) && !Enchantment.areCompatible(enchantmentHolder, other)) {
					canApply = false;
					extraCost++;
				}
			}

			if (!canApply) {
				anyIncompatible = true;
				continue;
			}
			anyApplied = true;
			if (targetLevel > enchantment.getMaxLevel())
				targetLevel = enchantment.getMaxLevel();
			outEnchantments.set(enchantmentHolder, targetLevel);
			// The cost uses the final, clamped level.
			extraCost += enchantment.getAnvilCost() * targetLevel;
		}

		// No result when nothing would change: nothing applied (an unenchanted donor, or every
		// enchantment refused) and nothing repaired.
		if (!anyApplied && !repairHappens)
			return;

		EnchantmentHelper.setEnchantments(output, outEnchantments.toImmutable());

		String name = event.getName();
		// A null name keeps whatever name the copied rod had. A blank name clears the custom name.
		if (name != null) {
			if (StringUtil.isBlank(name))
				output.remove(DataComponents.CUSTOM_NAME);
			else
				output.set(DataComponents.CUSTOM_NAME, Component.literal(name));
		}

		int repairCost = output.getOrDefault(DataComponents.REPAIR_COST, 0);
		int donorRepairCost = donorRod.getOrDefault(DataComponents.REPAIR_COST, 0);
		if (repairCost < donorRepairCost)
			repairCost = donorRepairCost;
		// The higher of the two prior-work penalties is raised by the vanilla anvil step, so 0
		// becomes 1 and 1 becomes 3.
		repairCost = AnvilMenu.calculateIncreasedRepairCost(repairCost);
		output.set(DataComponents.REPAIR_COST, repairCost);

		// For players without instabuild the cost stays in 1..39, below the 40 at which the anvil
		// refuses the result.
		int xpCost = Mth.clamp(extraCost, 1, 39);
		if (instabuild)
			xpCost = Math.max(1, extraCost);

		event.setOutput(output);
		event.setXpCost(xpCost);
		// Only one item is taken from the second slot.
		event.setMaterialCost(1);
	}
}
