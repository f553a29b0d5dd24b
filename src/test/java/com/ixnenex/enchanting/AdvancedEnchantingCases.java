/*
 * Abstract tests for an advanced enchanting table, with each subclass supplying the Game, the
 * table block and a way to send a reroll request. Helpers place blocks and record them, fill
 * chests, set experience levels on both the server and client player, and drive the client screen
 * with clicks and shift-clicks. Assertions read the server menu, the inventory and the overlay
 * messages. open() places the table, puts the player 2 blocks south and presses use on it. The
 * tests cover nearby lapis, emerald and shelf counts, enchant costs, lapis taken from the
 * inventory and then from chests, creative rules, and the reroll charges, stop and pity. reset
 * removes all placed blocks and restores survival mode with zero levels.
 */
package com.ixnenex.enchanting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issue 10's jobs, run for each loader by a subclass that starts it. */
public abstract class AdvancedEnchantingCases {
    static final BlockPos TABLE = new BlockPos(0, 64, 0);
    /**
     * start() runs from this initializer during construction, so implementations must not rely on
     * their own instance fields.
     */
    final Game game = start();
    /**
     * Every position set through put(), so reset can empty containers and then clear the blocks.
     * Emptying chests first keeps setting them to air from spilling their items.
     */
    final List<BlockPos> placed = new ArrayList<>();

    protected abstract Game start();

    protected abstract Block table();

    protected abstract void sendReroll(Map<Identifier, Integer> wish);

    @AfterEach
    void reset() {
        game.serverPlayer.closeContainer();
        game.tick();
        for (BlockPos pos : placed) {
            if (game.level.getBlockEntity(pos) instanceof Container chest) {
                chest.clearContent();
            }
            game.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        placed.clear();
        game.serverPlayer.getInventory().clearContent();
        levels(0);
        game.serverPlayer.setGameMode(GameType.SURVIVAL);
        // Copies survival abilities to the client player, undoing the creative switch made in one
        // test.
        game.player.copyAbilitiesFrom(game.serverPlayer);
    }

    /** Sets the level on both sides (the stand-in has no experience packet). */
    void levels(int level) {
        // Both sides are set directly, so the client screen and the server menu see the same
        // level.
        game.serverPlayer.experienceLevel = level;
        game.player.experienceLevel = level;
    }

    void shelves(int count) {
        // Uses the first count entries of the vanilla bookshelf offsets around TABLE. subList
        // throws if count exceeds the list size.
        for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS.subList(0, count)) {
            put(TABLE.offset(offset), Blocks.BOOKSHELF);
        }
    }

    void give(Item item, int count) {
        game.serverPlayer.getInventory().add(new ItemStack(item, count));
    }

    int count(Item item) {
        int n = 0;
        // Counts only non-equipment slots, so armour and the off hand are left out.
        for (ItemStack stack : game.serverPlayer.getInventory().getNonEquipmentItems()) {
            n += stack.is(item) ? stack.getCount() : 0;
        }
        return n;
    }

    String lastMessage() {
        List<net.minecraft.network.chat.Component> all = game.serverPlayer.getOverlayMessages();
        // Returns "" when no message has been sent, so string checks never meet an empty list.
        return all.isEmpty() ? "" : all.get(all.size() - 1).getString();
    }

    /** Shift-clicks the first inventory stack of the item on the client screen. */
    void shiftClick(EnchantmentMenu menu, Item item) {
        // Starts at slot 2 to skip the table's item and lapis slots. Only the first matching stack
        // is moved, and nothing happens when none is found.
        for (int i = 2; i < menu.slots.size(); i++) {
            if (menu.getSlot(i).getItem().is(item)) {
                game.minecraft.gameMode.handleContainerInput(menu.containerId, i, 0, ContainerInput.QUICK_MOVE, game.player);
                game.tick();
                return;
            }
        }
    }

    AbstractWidget widget(String text) {
        // Takes the first renderable whose label contains the text, which may be a partial match,
        // and fails the test if there is none.
        return game.minecraft.screen.renderables().stream().filter(w -> w.getMessage().getString().contains(text))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + text));
    }

    /** Clicks the screen widget whose label contains the text. */
    void clickWidget(String text) {
        AbstractWidget widget = widget(text);
        assertTrue(widget.active, text);
        // Clicks one pixel inside the top-left corner, after asserting that the widget is active.
        click(game.minecraft.screen, widget.getX() + 1, widget.getY() + 1);
    }

    /** Clicks enchant option i on the vanilla screen (176x166, options at 60,14 + 19*i). */
    void clickOption(int option) {
        Screen screen = game.minecraft.screen;
        // The screen is centred, so on a 320x240 window option 2 lands at x 72 + 61 = 133 and y 37
        // + 15 + 38 = 90.
        click(screen, (screen.width - 176) / 2 + 61, (screen.height - 166) / 2 + 15 + 19 * option);
    }

    void click(Screen screen, int x, int y) {
        // Button 0 without a double click. The two ticks that follow let the server handle what
        // the click sends.
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
        game.tick(2);
    }

    int enchantLevel(ItemStack stack, String id) {
        // Looks up the enchantment by its full id. The level is 0 when the stack lacks it, and an
        // unknown id throws.
        return EnchantmentHelper.getItemEnchantmentLevel(game.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id))), stack);
    }

    EnchantmentMenu serverMenu() {
        return (EnchantmentMenu) game.serverPlayer.containerMenu;
    }

    void put(BlockPos pos, Block block) {
        game.level.setBlock(pos, block.defaultBlockState(), 3);
        placed.add(pos);
    }

    void chest(BlockPos pos, ItemStack... stacks) {
        put(pos, Blocks.CHEST);
        Container chest = (Container) game.level.getBlockEntity(pos);
        for (int i = 0; i < stacks.length; i++) {
            chest.setItem(i, stacks[i]);
        }
    }

    /** Places the table and uses it with the use key, as a player looking at it does. */
    EnchantmentScreen open() {
        put(TABLE, table());
        // Two blocks south of the table on both sides, with the hit result aimed at it, so the use
        // key opens it.
        game.serverPlayer.setPos(0.5, 64, 2.5);
        game.player.setPos(0.5, 64, 2.5);
        game.minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(TABLE), Direction.UP, TABLE, false);
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(2);
        return assertInstanceOf(EnchantmentScreen.class, game.minecraft.screen);
    }

    @Test
    void tableOpensAdvancedMenuCountingNearbyLapisAndShelves() {
        // Both shelves lie on the bookshelf ring, giving power 2. The chest 15 blocks away counts
        // with 7 lapis and 4 emeralds, and the one at 16 does not.
        put(TABLE.offset(2, 0, 0), Blocks.BOOKSHELF);
        put(TABLE.offset(-2, 1, 1), Blocks.BOOKSHELF);
        chest(new BlockPos(15, 64, 0), new ItemStack(Items.LAPIS_LAZULI, 7), new ItemStack(Items.EMERALD, 4));
        chest(new BlockPos(16, 64, 0), new ItemStack(Items.LAPIS_LAZULI, 50));
        game.serverPlayer.getInventory().add(new ItemStack(Items.LAPIS_LAZULI, 3));
        EnchantmentScreen screen = open();

        EnchantmentMenu menu = screen.getMenu();
        AdvancedEnchantmentMenuAccess client = (AdvancedEnchantmentMenuAccess) menu;
        assertTrue(client.ixnenex$isAdvancedEnchantmentEnabled());
        assertEquals(7, client.ixnenex$getNearbyLapisCount());
        assertEquals(4, client.ixnenex$getNearbyEmeraldCount());
        assertEquals(2, client.ixnenex$getEnchantingPowerLevel());
        // The gold count shows 7 chest lapis plus 3 in the inventory. The lapis slot is moved to x
        // -1000, off screen, and the item slot sits at x 25.
        assertEquals(10, menu.getGoldCount());
        assertEquals(-1000, menu.getSlot(1).x);
        assertEquals(25, menu.getSlot(0).x);
    }

    @Test
    void enchantTakesButtonPlusOneLapisFromInventoryThenChestsAndLevels() {
        shelves(15);
        chest(new BlockPos(0, 64, -6), new ItemStack(Items.LAPIS_LAZULI, 5));
        give(Items.IRON_SWORD, 1);
        give(Items.LAPIS_LAZULI, 1);
        levels(30);
        EnchantmentMenu menu = open().getMenu();
        // Shift-clicked lapis must stay in the inventory, as the lapis slot is not used.
        shiftClick(menu, Items.LAPIS_LAZULI);
        assertEquals(1, count(Items.LAPIS_LAZULI), "shift-clicked lapis stays in the inventory");
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        shiftClick(menu, Items.IRON_SWORD);
        assertEquals(30, serverMenu().costs[2]);

        // Option 2 costs 3 levels (30 to 27) and 3 lapis: the single inventory lapis first, then 2
        // from the chest, which drops from 5 to 3.
        clickOption(2);

        assertTrue(serverMenu().getSlot(0).getItem().isEnchanted());
        assertEquals(27, game.serverPlayer.experienceLevel);
        assertEquals(0, count(Items.LAPIS_LAZULI));
        assertEquals(3, ((Container) game.level.getBlockEntity(new BlockPos(0, 64, -6))).getItem(0).getCount());
    }

    @Test
    void enchantingABookGivesAnEnchantedBook() {
        shelves(15);
        give(Items.BOOK, 1);
        give(Items.LAPIS_LAZULI, 3);
        levels(30);
        shiftClick(open().getMenu(), Items.BOOK);
        clickOption(2);
        ItemStack book = serverMenu().getSlot(0).getItem();
        assertTrue(book.is(Items.ENCHANTED_BOOK));
        assertFalse(book.get(net.minecraft.core.component.DataComponents.STORED_ENCHANTMENTS).isEmpty());
    }

    /**
     * At 29 levels the cost-30 option fails. In creative the level check is skipped but lapis is
     * not: option 2 needs 3 and fails with 2, while option 1 uses both and keeps the 29 levels.
     */
    @Test
    void creativeSkipsOnlyTheLevelChecks() {
        shelves(15);
        give(Items.IRON_SWORD, 1);
        give(Items.LAPIS_LAZULI, 2);
        levels(29);
        EnchantmentMenu menu = open().getMenu();
        shiftClick(menu, Items.IRON_SWORD);
        clickOption(2);
        assertFalse(serverMenu().getSlot(0).getItem().isEnchanted(), "29 levels < cost 30");

        game.serverPlayer.setGameMode(GameType.CREATIVE);
        game.player.copyAbilitiesFrom(game.serverPlayer);
        clickOption(2);
        assertFalse(serverMenu().getSlot(0).getItem().isEnchanted(), "2 lapis < 3, creative or not");
        clickOption(1);
        assertTrue(serverMenu().getSlot(0).getItem().isEnchanted());
        assertEquals(29, game.serverPlayer.experienceLevel);
        assertEquals(0, count(Items.LAPIS_LAZULI));
    }

    @Test
    void lapisTakenFromAChestSinceTheLastSyncIsNotCountedNorPartlyConsumed() {
        shelves(15);
        BlockPos at = new BlockPos(0, 64, -6);
        chest(at, new ItemStack(Items.LAPIS_LAZULI, 2));
        give(Items.IRON_SWORD, 1);
        give(Items.LAPIS_LAZULI, 1);
        levels(30);
        shiftClick(open().getMenu(), Items.IRON_SWORD);
        ((Container) game.level.getBlockEntity(at)).clearContent();
        clickOption(2);
        assertFalse(serverMenu().getSlot(0).getItem().isEnchanted());
        assertEquals(1, count(Items.LAPIS_LAZULI));
    }

    /** Opens the selection screen from the Reroll button, picks the entry (at its top level) and starts. */
    void wish(String name) {
        clickWidget("Reroll");
        assertInstanceOf(com.ixnenex.client.AdvancedEnchantingSelectionScreen.class, game.minecraft.screen);
        clickWidget(name);
        clickWidget("Start");
    }

    /**
     * Checks the three offer clues for the enchantment at exactly that level. Negative clues mark
     * empty offers.
     */
    boolean offers(String id, int level) {
        EnchantmentMenu menu = serverMenu();
        var ids = game.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).asHolderIdMap();
        for (int i = 0; i < 3; i++) {
            if (menu.enchantClue[i] >= 0 && menu.levelClue[i] == level
                    && ids.byId(menu.enchantClue[i]).is(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    void rerollFromTheSelectionScreenFindsTheWishAndChargesEachRoll() {
        BlockPos at = new BlockPos(-4, 64, 0);
        chest(at, new ItemStack(Items.EMERALD, 64));
        give(Items.IRON_SWORD, 1);
        give(Items.LAPIS_LAZULI, 64);
        // No shelves and no levels are set here. Each roll costs one lapis from the inventory and
        // one emerald from the chest at x -4.
        shiftClick(open().getMenu(), Items.IRON_SWORD);

        // The mod's own enchantment, offered by the table through #minecraft:in_enchanting_table.
        wish("Shockwave");

        assertInstanceOf(EnchantmentScreen.class, game.minecraft.screen);
        String message = lastMessage();
        assertTrue(message.startsWith("Found after "), message);
        // Keeps only the digits of "Found after N rolls" as the roll count. Both stocks must have
        // dropped by exactly that number.
        int rolls = Integer.parseInt(message.replaceAll("\\D", ""));
        assertTrue(rolls >= 1 && rolls <= 10, "shockwave I: pity after 10");
        assertEquals(64 - rolls, count(Items.LAPIS_LAZULI));
        assertEquals(64 - rolls, ((Container) game.level.getBlockEntity(at)).getItem(0).getCount());
        assertTrue(offers("ixnenex:shockwave", 1));
    }

    @Test
    void unreachableWishStopsAtStockThenPityForcesItIntoTheTopOffer() {
        // 32 shelves still give power 15, and with 5 lapis and 5 emeralds the rolls stop after 5,
        // using both up.
        shelves(32);
        give(Items.IRON_SWORD, 1);
        give(Items.LAPIS_LAZULI, 5);
        give(Items.EMERALD, 5);
        levels(30);
        EnchantmentMenu menu = open().getMenu();
        assertEquals(15, ((AdvancedEnchantmentMenuAccess) menu).ixnenex$getEnchantingPowerLevel(), "32 shelves count 15");
        shiftClick(menu, Items.IRON_SWORD);

        // Sharpness V (min cost 45) is never drawn at power 15.
        wish("sharpness");
        assertEquals("Stopped after 5 rolls", lastMessage());
        assertEquals(0, count(Items.EMERALD) + count(Items.LAPIS_LAZULI));

        // With 60 of each, the pity rule ends the search at 50 rolls, leaving 10 of each and
        // putting Sharpness V in the top offer.
        give(Items.LAPIS_LAZULI, 60);
        give(Items.EMERALD, 60);
        game.tick();
        wish("sharpness");
        assertEquals("Found after 50 rolls", lastMessage());
        assertEquals(10, count(Items.EMERALD));
        assertEquals(10, count(Items.LAPIS_LAZULI));
        assertTrue(offers("minecraft:sharpness", 5));

        clickOption(2);
        assertEquals(5, enchantLevel(serverMenu().getSlot(0).getItem(), "minecraft:sharpness"));
        assertFalse(widget("Reroll").active, "no reroll for an enchanted item");
    }

    @Test
    void aForcedOfferIsNotAppliedToAnItemSwappedIn() {
        shelves(32);
        give(Items.IRON_SWORD, 1);
        // 53 lapis covers 50 rolls plus the 3 that option 2 takes.
        give(Items.LAPIS_LAZULI, 53);
        give(Items.EMERALD, 50);
        levels(30);
        shiftClick(open().getMenu(), Items.IRON_SWORD);
        sendReroll(Map.of(Identifier.withDefaultNamespace("sharpness"), 5));
        game.tick(2);
        assertTrue(offers("minecraft:sharpness", 5));
        // The rod replaces the sword after the forced offer was made. Enchanting it must not apply
        // the sword's Sharpness V.
        serverMenu().getSlot(0).set(new ItemStack(Items.FISHING_ROD));
        game.tick();
        clickOption(2);
        ItemStack rod = serverMenu().getSlot(0).getItem();
        assertTrue(rod.isEnchanted());
        assertEquals(0, enchantLevel(rod, "minecraft:sharpness"), "the forced offer was the sword's");
    }

    @Test
    void rerollRefusesAnEmptyTableAndEnchantmentsTheTableCannotOffer() {
        shelves(15);
        give(Items.IRON_SWORD, 1);
        give(Items.LAPIS_LAZULI, 9);
        give(Items.EMERALD, 9);
        EnchantmentMenu menu = open().getMenu();
        // With the item slot empty, the request is refused with a message.
        sendReroll(Map.of(Identifier.withDefaultNamespace("sharpness"), 1));
        game.tick(2);
        assertEquals("Put an item in the table first", lastMessage());

        shiftClick(menu, Items.IRON_SWORD);
        // Mending is listed but the table cannot offer it. No new message may appear and no
        // emerald or lapis may be spent.
        int messages = game.serverPlayer.getOverlayMessages().size();
        // At power 15 the screen lists mending, which is not in #minecraft:in_enchanting_table.
        wish("mending");
        assertEquals(messages, game.serverPlayer.getOverlayMessages().size());
        assertEquals(9, count(Items.EMERALD));
        assertEquals(9, count(Items.LAPIS_LAZULI));
    }
}
