/*
 * Draws a chest and, when its custom name identifies a category, an item icon on the chest's
 * front. extractRenderState turns the name into a category id, the id into an item stack, and that
 * stack into item render state kept in a CategoryChestRenderState; submit draws the vanilla chest
 * and then places the icon using only that state. Double chests get a single icon, drawn from the
 * left half.
 */
package com.ixnenex.fabric.client.render;

import com.ixnenex.fabric.blockentity.CategoryChestBlockEntity;
import com.ixnenex.fabric.config.IxneNexCommonConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CategoryChestRenderer extends ChestRenderer<CategoryChestBlockEntity> {
	private static final String CATEGORY_TRANSLATION_PREFIX = "category.ixnenex.";
	/**
	 * Category ids whose icon is the matching vanilla creative tab's icon item; enchanted_books,
	 * potions and gems are absent because resolveIconStack handles them before this lookup.
	 */
	private static final Map<String, ResourceKey<CreativeModeTab>> CATEGORY_ID_TO_TAB = Map.ofEntries(
		Map.entry("tools", CreativeModeTabs.TOOLS_AND_UTILITIES),
		Map.entry("combat", CreativeModeTabs.COMBAT),
		Map.entry("food", CreativeModeTabs.FOOD_AND_DRINKS),
		Map.entry("materials", CreativeModeTabs.INGREDIENTS),
		Map.entry("building", CreativeModeTabs.BUILDING_BLOCKS),
		Map.entry("colored", CreativeModeTabs.COLORED_BLOCKS),
		Map.entry("natural", CreativeModeTabs.NATURAL_BLOCKS),
		Map.entry("functional", CreativeModeTabs.FUNCTIONAL_BLOCKS),
		Map.entry("redstone", CreativeModeTabs.REDSTONE_BLOCKS)
	);
	/**
	 * Exact display names, in two languages, mapped to category ids; a lookup hits only when the
	 * name's whole text matches a key, case included.
	 */
	private static final Map<String, String> LEGACY_NAME_TO_CATEGORY_ID = Map.ofEntries(
		Map.entry("道具と実用品", "tools"),
		Map.entry("戦闘", "combat"),
		Map.entry("食べ物と飲み物", "food"),
		Map.entry("エンチャント本", "enchanted_books"),
		Map.entry("ポーション", "potions"),
		Map.entry("ジェム", "gems"),
		Map.entry("材料", "materials"),
		Map.entry("建築ブロック", "building"),
		Map.entry("色付きブロック", "colored"),
		Map.entry("天然ブロック", "natural"),
		Map.entry("機能的ブロック", "functional"),
		Map.entry("レッドストーン系ブロック", "redstone"),
		Map.entry("Tools", "tools"),
		Map.entry("Combat", "combat"),
		Map.entry("Food", "food"),
		Map.entry("Enchanted Books", "enchanted_books"),
		Map.entry("Potions", "potions"),
		Map.entry("Gems", "gems"),
		Map.entry("Materials", "materials"),
		Map.entry("Building Blocks", "building"),
		Map.entry("Colored Blocks", "colored"),
		Map.entry("Natural Blocks", "natural"),
		Map.entry("Functional Blocks", "functional"),
		Map.entry("Redstone Blocks", "redstone")
	);

	private final ItemModelResolver itemModelResolver;

	public CategoryChestRenderer(BlockEntityRendererProvider.Context context) {
		super(context);
		this.itemModelResolver = context.itemModelResolver();
	}

	@Override
	public ChestRenderState createRenderState() {
		return new CategoryChestRenderState();
	}

	@Override
	public void extractRenderState(CategoryChestBlockEntity blockEntity, ChestRenderState renderState, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
		super.extractRenderState(blockEntity, renderState, partialTick, cameraPos, crumblingOverlay);
		CategoryChestRenderState state = (CategoryChestRenderState) renderState;
		// Cleared first so that every early return below leaves no icon from an earlier extraction
		// in the state.
		state.hasIcon = false;
		state.iconState.clear();

		String categoryId = resolveCategoryId(blockEntity.getCustomName());
		if (categoryId == null || categoryId.isBlank()) {
			return;
		}

		ItemStack iconCopy = resolveIconStack(categoryId);
		if (iconCopy == null || iconCopy.isEmpty()) {
			return;
		}

		// Casting the packed position to int keeps its low 32 bits, so the seed stays the same for
		// a given chest on every frame.
		int seed = (int) blockEntity.getBlockPos().asLong();
		itemModelResolver.updateForTopItem(state.iconState, iconCopy, ItemDisplayContext.FIXED, blockEntity.getLevel(), null, seed);
		state.hasIcon = !state.iconState.isEmpty();
	}

	@Nullable
	private static ItemStack resolveIconStack(String categoryId) {
		// Resolution order: a configured override item, then the three fixed ids below, then the
		// creative tab icon; null means the chest shows no icon.
		Identifier overrideItemId = IxneNexCommonConfig.iconOverrideItemId(categoryId);
		if (overrideItemId != null) {
			Holder.Reference<Item> holder = BuiltInRegistries.ITEM.get(overrideItemId).orElse(null);
			// An unknown override id, or one resolving to air, falls through to the default icon
			// for the category.
			if (holder != null && holder.value() != Items.AIR) {
				return new ItemStack(holder.value());
			}
		}

		if (categoryId.equals("enchanted_books")) {
			return new ItemStack(Items.ENCHANTED_BOOK);
		}
		if (categoryId.equals("potions")) {
			return new ItemStack(Items.POTION);
		}
		if (categoryId.equals("gems")) {
			return new ItemStack(Items.EMERALD);
		}

		ResourceKey<CreativeModeTab> tabKey = CATEGORY_ID_TO_TAB.get(categoryId);
		if (tabKey == null) {
			return null;
		}

		CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValueOrThrow(tabKey);
		ItemStack icon = tab.getIconItem();
		if (icon.isEmpty()) {
			return null;
		}

		// Copied so the tab's own icon stack is not handed to the rendering path.
		return icon.copy();
	}

	@Nullable
	private static String resolveCategoryId(@Nullable Component customName) {
		if (customName == null) {
			return null;
		}

		// Tried in order: a translatable name under the category key prefix, then the exact plain
		// text in the map, then the config's display-name lookup. E.g. the key
		// category.ixnenex.food yields food, and a literal name Combat yields combat.
		ComponentContents contents = customName.getContents();
		if (contents instanceof TranslatableContents translatable) {
			String key = translatable.getKey();
			if (key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX)) {
				String id = key.substring(CATEGORY_TRANSLATION_PREFIX.length());
				// A key that is just the prefix gives a blank id, so it falls through to matching
				// the rendered text.
				if (!id.isBlank()) {
					return id;
				}
			}
		}

		String legacyName = customName.getString();
		if (legacyName == null || legacyName.isBlank()) {
			return null;
		}

		String legacy = LEGACY_NAME_TO_CATEGORY_ID.get(legacyName);
		if (legacy != null) {
			return legacy;
		}

		return IxneNexCommonConfig.categoryIdFromDisplayName(legacyName);
	}

	@Override
	public void submit(ChestRenderState renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
		super.submit(renderState, poseStack, collector, cameraRenderState);
		CategoryChestRenderState state = (CategoryChestRenderState) renderState;
		if (!state.hasIcon) {
			return;
		}
		// For double chests, draw the icon only on the left half.
		if (state.type == ChestType.RIGHT) {
			return;
		}

		poseStack.pushPose();
		// Moves to the block centre and turns by the chest's facing, then pushes 0.47 toward the
		// front face and flips 180 degrees so the item faces outward.
		poseStack.translate(0.5F, 0.5F, 0.5F);
		poseStack.mulPose(Axis.YP.rotationDegrees(-state.facing.toYRot()));
		poseStack.translate(0.0F, 0.0F, 0.47F);
		poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
		poseStack.translate(0.0F, -0.25F, 0.001F);
		poseStack.scale(0.35F, 0.35F, 0.35F);
		if (state.type == ChestType.LEFT) {
			// Applied after the scale, so this moves the icon about 1.43 × 0.35 ≈ 0.5 block
			// sideways, toward the middle of the double chest.
			poseStack.translate(1.43F, 0.0F, 0.0F);
		}

		state.iconState.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
		poseStack.popPose();
	}

	/**
	 * Extends the vanilla chest state with the icon's item render state and whether to draw it;
	 * createRenderState supplies this type, which the casts in extractRenderState and submit
	 * depend on.
	 */
	private static final class CategoryChestRenderState extends ChestRenderState {
		final ItemStackRenderState iconState = new ItemStackRenderState();
		boolean hasIcon;
	}
}
