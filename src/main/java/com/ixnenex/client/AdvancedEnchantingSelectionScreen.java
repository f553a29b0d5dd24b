/*
 * Lists the enchantments that the item in the enchanting menu's first slot can receive, shows them
 * six to a page, lets the player pick one with a chosen level, and sends that choice to the server
 * as a reroll request. The list is built once in the constructor from the client's enchantment
 * registry. Every click that changes the page, the selection or a level clears all widgets and
 * calls init again, which re-creates the header widgets, the rows for the current page and the
 * status labels from the fields. The lapis and emerald totals on screen add the player inventory,
 * menu slot 1 for lapis, and the nearby counts exposed through the menu's access interface.
 */
package com.ixnenex.client;

import com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess;
import com.ixnenex.network.StartEnchantRerollC2SPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public class AdvancedEnchantingSelectionScreen extends Screen {
    /**
     * Layout constants in GUI pixels; six rows of 22 starting at 72 end at 72+132=204, just above
     * the info text at 208.
     */
    private static final int PANEL_WIDTH = 308;
    private static final int PANEL_HEIGHT = 252;
    private static final int ENTRY_HEIGHT = 22;
    private static final int ENTRIES_PER_PAGE = 6;
    private static final int ENTRY_NAME_WIDTH = 184;
    private static final int HEADER_ROW_ONE_Y = 22;
    private static final int HEADER_ROW_TWO_Y = 46;
    private static final int ENTRY_START_Y = 72;
    private static final int INFO_TEXT_Y = 208;

    private final Screen parent;
    private final EnchantmentMenu menu;
    /**
     * Built once in the constructor from the item in slot 0 when the screen opened; rebuilding the
     * screen does not refresh it.
     */
    private final List<Entry> enchantments;
    /**
     * Maps an enchantment id to its chosen level; toggle keeps at most one key, and startReroll
     * sends a copy of it.
     */
    private final Map<Identifier, Integer> selectedLevels = new LinkedHashMap<>();

    private Button startButton;
    private Button pageStatusButton;
    private Button selectedStatusButton;
    private Button lapisStatusButton;
    private Button emeraldStatusButton;
    /**
     * Zero-based page index, kept within 0..pageCount()-1 by changePage; it survives rebuilds
     * because init reads it.
     */
    private int page;

    public AdvancedEnchantingSelectionScreen(Screen parent, EnchantmentMenu menu) {
        super(Component.translatable("gui.ixnenex.advanced_enchanting.selection.title"));
        this.parent = parent;
        this.menu = menu;
        // collectEnchantments reads this.menu, so the menu must be assigned before this call.
        this.enchantments = collectEnchantments();
    }

    @Override
    protected void init() {
        // Runs both when the screen opens and from rebuildScreen after clearWidgets, so every
        // widget is created fresh here and the button fields are overwritten each time.
        int left = this.panelLeft();
        int top = this.panelTop();
        // The action row sits 8 pixels above the bottom edge of the panel.
        int actionY = top + PANEL_HEIGHT - Button.DEFAULT_HEIGHT - 8;

        this.addRenderableWidget(new StringWidget(left, top + 8, PANEL_WIDTH, 9, this.title, this.font));
        this.addRenderableWidget(new StringWidget(
                left + 12,
                top + INFO_TEXT_Y,
                PANEL_WIDTH - 24,
                9,
                Component.translatable("gui.ixnenex.advanced_enchanting.selection.info"),
                this.font
        ));

        this.addRenderableWidget(Button.builder(Component.literal("<"), btn -> this.changePage(-1))
                .bounds(left + 12, actionY, 24, Button.DEFAULT_HEIGHT)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal(">"), btn -> this.changePage(1))
                .bounds(left + 40, actionY, 24, Button.DEFAULT_HEIGHT)
                .build());

        // The four status buttons are inactive and have empty handlers; they only display the text
        // that refreshLabels sets.
        this.pageStatusButton = this.addRenderableWidget(Button.builder(
                        Component.empty(),
                        btn -> {
                        })
                .bounds(left + 12, top + HEADER_ROW_ONE_Y, 86, Button.DEFAULT_HEIGHT)
                .build());
        this.pageStatusButton.active = false;
        this.selectedStatusButton = this.addRenderableWidget(Button.builder(
                        Component.empty(),
                        btn -> {
                        })
                .bounds(left + 104, top + HEADER_ROW_ONE_Y,
                        92, Button.DEFAULT_HEIGHT)
                .build());
        this.selectedStatusButton.active = false;

        // Two equal columns: (308-36)/2 = 136 pixels each, with a 4 pixel gap between them
        // starting at left+12.
        int fuelWidth = (PANEL_WIDTH - 36) / 2;
        this.lapisStatusButton = this.addRenderableWidget(Button.builder(
                        Component.empty(),
                        btn -> {
                        })
                .bounds(left + 12, top + HEADER_ROW_TWO_Y, fuelWidth, Button.DEFAULT_HEIGHT)
                .build());
        this.lapisStatusButton.active = false;
        this.emeraldStatusButton = this.addRenderableWidget(Button.builder(
                        Component.empty(),
                        btn -> {
                        })
                .bounds(left + 12 + fuelWidth + 4, top + HEADER_ROW_TWO_Y, fuelWidth, Button.DEFAULT_HEIGHT)
                .build());
        this.emeraldStatusButton.active = false;

        this.startButton = this.addRenderableWidget(Button.builder(
                        Component.translatable("gui.ixnenex.advanced_enchanting.selection.start"),
                        btn -> this.startReroll())
                .bounds(left + 168, actionY, 58, Button.DEFAULT_HEIGHT)
                .build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("gui.ixnenex.advanced_enchanting.selection.close"),
                        btn -> this.onClose())
                .bounds(left + 232, actionY, 56, Button.DEFAULT_HEIGHT)
                .build());

        // Entry rows are added after the fixed widgets, and refreshLabels then fills the status
        // texts and enables Start only when something is selected.
        this.rebuildEntryButtons();
        this.refreshLabels();
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one rather than closing every screen.
        this.minecraft.setScreenAndShow(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(guiGraphics);
        int left = this.panelLeft();
        int top = this.panelTop();
        // The two fills leave a 1 pixel dark border around a lighter panel; both are drawn before
        // super so the widgets render on top.
        guiGraphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xD0_14_14_18);
        guiGraphics.fill(left + 1, top + 1, left + PANEL_WIDTH - 1, top + PANEL_HEIGHT - 1, 0xE0_28_2C_32);
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Adds four widgets for each visible entry: the name toggle, minus, a disabled level display
     * and plus. Example: with 14 entries on page 2, start is 12 and end is min(14, 18) = 14, so
     * two rows are shown.
     */
    private void rebuildEntryButtons() {
        int left = this.panelLeft() + 12;
        int top = this.panelTop() + ENTRY_START_Y;
        int start = this.page * ENTRIES_PER_PAGE;
        int end = Math.min(this.enchantments.size(), start + ENTRIES_PER_PAGE);
        for (int index = start; index < end; index++) {
            Entry entry = this.enchantments.get(index);
            int rowY = top + (index - start) * ENTRY_HEIGHT;
            // Minus and plus are active only for the selected entry; adjustLevel would ignore
            // clicks on any other entry anyway.
            boolean selected = this.selectedLevels.containsKey(entry.id());
            this.addRenderableWidget(Button.builder(
                            this.labelFor(entry),
                            btn -> this.toggle(entry))
                    .bounds(left, rowY, ENTRY_NAME_WIDTH, Button.DEFAULT_HEIGHT)
                    .build());
            this.addRenderableWidget(Button.builder(Component.literal("-"), btn -> this.adjustLevel(entry, -1))
                    .bounds(left + ENTRY_NAME_WIDTH + 6, rowY, 20, Button.DEFAULT_HEIGHT)
                    .build()).active = selected;
            Button levelButton = this.addRenderableWidget(Button.builder(
                            Component.literal(this.levelLabel(entry)),
                            btn -> {
                            })
                    .bounds(left + ENTRY_NAME_WIDTH + 30, rowY, 40, Button.DEFAULT_HEIGHT)
                    .build());
            levelButton.active = false;
            this.addRenderableWidget(Button.builder(Component.literal("+"), btn -> this.adjustLevel(entry, 1))
                    .bounds(left + ENTRY_NAME_WIDTH + 74, rowY, 20, Button.DEFAULT_HEIGHT)
                    .build()).active = selected;
        }
    }

    /**
     * Clicking the selected entry deselects it, and clicking another clears the map first, so no
     * more than one enchantment is selected; a new pick starts at its max level.
     */
    private void toggle(Entry entry) {
        if (this.selectedLevels.containsKey(entry.id())) {
            this.selectedLevels.remove(entry.id());
        } else {
            this.selectedLevels.clear();
            this.selectedLevels.put(entry.id(), entry.maxLevel());
        }
        this.rebuildScreen();
    }

    /**
     * Does nothing for an unselected entry; otherwise it clamps the level to 1..maxLevel, so minus
     * at level 1 stays 1 and plus at max 3 stays 3.
     */
    private void adjustLevel(Entry entry, int delta) {
        Integer current = this.selectedLevels.get(entry.id());
        if (current == null) {
            return;
        }
        this.selectedLevels.put(entry.id(), Mth.clamp(current + delta, 1, entry.maxLevel()));
        this.rebuildScreen();
    }

    private void changePage(int delta) {
        // Clamps to the last page; with no entries pageCount is 1, so the page stays 0, and an
        // unchanged page skips the rebuild.
        int next = Mth.clamp(this.page + delta, 0, Math.max(0, this.pageCount() - 1));
        if (next != this.page) {
            this.page = next;
            this.rebuildScreen();
        }
    }

    /**
     * Rewrites the status texts from the current fields; each widget field is null-checked, so
     * widgets not yet created are skipped.
     */
    private void refreshLabels() {
        if (this.pageStatusButton != null) {
            this.pageStatusButton.setMessage(Component.translatable(
                    "gui.ixnenex.advanced_enchanting.selection.page",
                    this.page + 1,
                    this.pageCount()));
        }
        if (this.selectedStatusButton != null) {
            this.selectedStatusButton.setMessage(Component.translatable(
                    "gui.ixnenex.advanced_enchanting.selection.selected",
                    this.selectedLevels.size()));
        }
        if (this.lapisStatusButton != null) {
            this.lapisStatusButton.setMessage(Component.translatable(
                    "gui.ixnenex.advanced_enchanting.selection.lapis_total",
                    this.totalLapis()));
        }
        if (this.emeraldStatusButton != null) {
            this.emeraldStatusButton.setMessage(Component.translatable(
                    "gui.ixnenex.advanced_enchanting.selection.emerald_total",
                    this.totalEmeralds()));
        }
        if (this.startButton != null) {
            this.startButton.active = this.canStartReroll();
        }
    }

    /**
     * Removing and re-adding every widget is how the labels, active flags and page rows stay in
     * step with the selection and page.
     */
    private void rebuildScreen() {
        this.clearWidgets();
        this.init();
    }

    private void startReroll() {
        if (!this.canStartReroll()) {
            return;
        }
        // The payload gets a new copy of the map, and the screen then returns to its parent.
        this.sendReroll(new LinkedHashMap<>(this.selectedLevels));
        this.onClose();
    }

    /** Sends the reroll request to the server; Fabric overrides it. */
    protected void sendReroll(Map<Identifier, Integer> selection) {
        ClientPacketDistributor.sendToServer(new StartEnchantRerollC2SPayload(selection));
    }

    private boolean hasInfiniteMaterials() {
        return this.minecraft != null && this.minecraft.player != null && this.minecraft.player.hasInfiniteMaterials();
    }

    /**
     * Only a selection is required; the material totals are displayed but not checked here.
     */
    private boolean canStartReroll() {
        return !this.selectedLevels.isEmpty();
    }

    /**
     * Sums emerald stacks across every slot of the inventory container and gives 0 when there is
     * no player.
     */
    private int playerEmeralds() {
        if (this.minecraft == null || this.minecraft.player == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < this.minecraft.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = this.minecraft.player.getInventory().getItem(i);
            if (stack.is(Items.EMERALD)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * The nearby count is added only when the menu implements the access interface; otherwise only
     * the inventory counts.
     */
    private int totalEmeralds() {
        int total = this.playerEmeralds();
        if (this.menu instanceof com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess access) {
            total += access.ixnenex$getNearbyEmeraldCount();
        }
        return total;
    }

    private int playerLapis() {
        if (this.minecraft == null || this.minecraft.player == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < this.minecraft.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = this.minecraft.player.getInventory().getItem(i);
            if (stack.is(Items.LAPIS_LAZULI)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * Inventory lapis plus menu slot 1 plus the nearby count; slot 1 is checked for lapis, so any
     * other item there adds nothing.
     */
    private int totalLapis() {
        int total = this.playerLapis();
        ItemStack lapisSlot = this.menu.getSlot(1).getItem();
        if (!lapisSlot.isEmpty() && lapisSlot.is(Items.LAPIS_LAZULI)) {
            total += lapisSlot.getCount();
        }
        if (this.menu instanceof com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess access) {
            total += access.ixnenex$getNearbyLapisCount();
        }
        return total;
    }

    private int pageCount() {
        // Ceiling division with a minimum of 1: 0 entries give 1 page, 6 give 1 and 7 give 2.
        return Math.max(1, (this.enchantments.size() + ENTRIES_PER_PAGE - 1) / ENTRIES_PER_PAGE);
    }

    private int panelLeft() {
        // Centers the panel horizontally; on a window narrower than 308 the left edge becomes
        // negative.
        return (this.width - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        return (this.height - PANEL_HEIGHT) / 2;
    }

    private Component labelFor(Entry entry) {
        if (this.selectedLevels.containsKey(entry.id())) {
            return Component.literal("[x] ").append(entry.name());
        }
        return Component.literal("[ ] ").append(entry.name());
    }

    private String levelLabel(Entry entry) {
        Integer level = this.selectedLevels.get(entry.id());
        // Unselected entries show "-", and a selected one shows, for example, "Lv3".
        return level == null ? "-" : "Lv" + level;
    }

    /**
     * Returns an empty list when no level is loaded or slot 0 is empty. Curses are always
     * excluded. Below power 15, only enchantments tagged for the enchanting table are offered.
     * Books accept any enchantment, but other items must support it. The results are sorted by
     * display name.
     */
    private List<Entry> collectEnchantments() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return List.of();
        }
        ItemStack target = this.menu.getSlot(0).getItem();
        if (target.isEmpty()) {
            return List.of();
        }
        int enchantingPower = this.menu instanceof com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess access
                ? access.ixnenex$getEnchantingPowerLevel()
                : 0;
        // At power 15 or above, any non-curse enchantment is offered at its full max level and the
        // cost check is skipped.
        boolean unrestricted = enchantingPower >= 15;
        List<Entry> result = new ArrayList<>();
        minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .listElements()
                .filter(holder -> !holder.is(EnchantmentTags.CURSE))
                .filter(holder -> unrestricted || holder.is(EnchantmentTags.IN_ENCHANTING_TABLE))
                .filter(holder -> target.is(Items.BOOK) || target.supportsEnchantment(holder))
                .sorted(Comparator.comparing(holder -> holder.value().description().getString()))
                .forEach(holder -> {
                    // The registry is looked up again to get the id; entries with no id or a max
                    // level of 0 are left out.
                    Identifier id = minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getKey(holder.value());
                    int maxLevel = unrestricted
                            ? holder.value().getMaxLevel()
                            : maxSelectableLevel(target, holder, enchantingPower);
                    if (id != null && maxLevel > 0) {
                        result.add(new Entry(id, holder.value().description(), maxLevel));
                    }
                });
        return result;
    }

    // Highest level whose minimum cost fits the best possible table roll for this power and item enchantability.
    private static int maxSelectableLevel(ItemStack target, net.minecraft.core.Holder<Enchantment> holder, int enchantingPower) {
        Enchantable enchantable = target.get(DataComponents.ENCHANTABLE);
        int enchantability = enchantable == null ? 0 : enchantable.value();
        // The larger of 8 + power + power/2 and 2 × power; for example, power 10 gives max(23, 20)
        // = 23.
        int maxBaseCost = Math.max(8 + enchantingPower + (enchantingPower >> 1), enchantingPower * 2);
        // Adds 1 plus twice enchantability/4 (integer division), scales by 1.15 and rounds; a base
        // of 23 with enchantability 10 gives (23+1+4)×1.15 = 32.2, which rounds to 32.
        int maxModifiedCost = Math.max(1, Math.round((maxBaseCost + 1 + 2 * (enchantability / 4)) * 1.15F));
        // Walks down from the max level and returns the first level whose minimum cost is within
        // reach; 0 means no level fits, and collectEnchantments then drops the entry.
        for (int level = holder.value().getMaxLevel(); level >= holder.value().getMinLevel(); level--) {
            if (holder.value().getMinCost(level) <= maxModifiedCost) {
                return level;
            }
        }
        return 0;
    }

    /**
     * True only when a screen is open and the menu implements the access interface with advanced
     * enchanting enabled.
     */
    public static boolean canOpen(Screen currentScreen, EnchantmentMenu menu) {
        return currentScreen != null
                && menu instanceof AdvancedEnchantmentMenuAccess access
                && access.ixnenex$isAdvancedEnchantmentEnabled();
    }

    /**
     * One selectable enchantment: its registry id, display name and the highest level the player
     * may pick.
     */
    private record Entry(Identifier id, Component name, int maxLevel) {
    }
}
