/*
 * Abstract tests for an advanced crafting table whose crafting menu also uses items from chests
 * near the table; each subclass passes in the Game, the table item and the table block. openTable
 * places the table from its item at TABLE, fills a chest at CHEST and opens the menu through a
 * client use. The tests then check recipe-book counts on the server and the client, recipe
 * placement through the place-recipe packet, taking or shift-clicking the result, and the return
 * of chest items when the menu closes. reset closes the menu first, so grid items go back before
 * the inventory is cleared and the chests and table are removed.
 */
package com.ixnenex.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issue 9, run by each loader's AdvancedCraftingJobsTest: the advanced crafting table crafts from chests within 15 of it. */
public abstract class AdvancedCraftingJobs {
    protected final Game game;
    private final Item tableItem;
    private final Block table;
    /**
     * Fixed positions shared by all tests. They are free again after reset removes whatever was
     * placed there.
     */
    private static final BlockPos TABLE = new BlockPos(2, 64, 0);
    /**
     * 12 blocks along x and 8 along z from TABLE, about 14.4 in a straight line, so it is within
     * 15 either way.
     */
    private static final BlockPos CHEST = new BlockPos(-10, 64, 8);
    /** 15 from the table (counted), 16 from the table but 14 from the player (not counted). */
    private static final BlockPos EDGE = new BlockPos(17, 64, 0);
    /**
     * 16 blocks along x from TABLE, so its chest must not count, although it is only 14.5 from the
     * player at x 0.5.
     */
    private static final BlockPos BEYOND = new BlockPos(-14, 64, 0);

    @AfterEach
    void reset() {
        // The client closes first and two ticks follow, so the server empties the grid back into
        // chests and inventory before anything is removed.
        game.player.closeContainer();
        game.tick(2);
        game.serverPlayer.getInventory().clearContent();
        for (BlockPos pos : List.of(CHEST, EDGE, BEYOND)) {
            game.level.removeBlock(pos, false);
        }
        game.level.removeBlock(TABLE, false);
        game.serverPlayer.setPos(0.5, 64, 0.5);
        game.tick(2);
    }

    protected AdvancedCraftingJobs(Game game, Item tableItem, Block table) {
        this.game = game;
        this.tableItem = tableItem;
        this.table = table;
    }

    /**
     * Has the client use the held item on the block's centre through the given face, as a player
     * clicking that face would.
     */
    private void use(BlockPos pos, Direction face) {
        game.minecraft.gameMode.useItemOn(game.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** Places the table from its item, puts a chest with the given stacks nearby and opens the table. */
    protected ChestBlockEntity openTable(ItemStack... chestStacks) {
        // Selects slot 0 with the table item and uses the top face of the block below TABLE, which
        // places the table at TABLE itself.
        game.serverPlayer.getInventory().setItem(0, new ItemStack(tableItem));
        game.serverPlayer.getInventory().setSelectedSlot(0);
        use(TABLE.below(), Direction.UP);
        assertTrue(game.level.getBlockState(TABLE).is(table));
        ChestBlockEntity chest = chest(CHEST, chestStacks);
        use(TABLE, Direction.UP);
        game.tick(2);
        assertInstanceOf(CraftingMenu.class, game.serverPlayer.containerMenu);
        return chest;
    }

    private ChestBlockEntity chest(BlockPos pos, ItemStack... stacks) {
        game.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) game.level.getBlockEntity(pos);
        for (int i = 0; i < stacks.length; i++) {
            chest.setItem(i, stacks[i]);
        }
        return chest;
    }

    /**
     * Reads the client's copy of the menu. It can craft the pickaxe only after the server has sent
     * the chest counts.
     */
    protected boolean clientCanCraftPickaxe() {
        StackedItemContents client = new StackedItemContents();
        ((CraftingMenu) game.player.containerMenu).fillCraftSlotsStackedContents(client);
        return client.canCraft(pickaxe());
    }

    protected CraftingMenu menu() {
        return (CraftingMenu) game.serverPlayer.containerMenu;
    }

    /**
     * Adds up matching stacks in every slot. It serves for both chests and the player's inventory,
     * since both are Containers.
     */
    private static int count(Container chest, Item item) {
        int n = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            n += chest.getItem(i).is(item) ? chest.getItem(i).getCount() : 0;
        }
        return n;
    }

    /**
     * Sends the vanilla place-recipe packet for the default-namespace recipe with that name. The
     * false flag asks for one set rather than as many as possible.
     */
    private void placeRecipe(String name) {
        game.minecraft.getConnection().send(new ServerboundPlaceRecipePacket(menu().containerId,
                ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")), Identifier.withDefaultNamespace(name)), false));
    }

    /**
     * The five ingredients of an iron pickaxe, three iron ingots and two sticks, in the form
     * canCraft checks.
     */
    private static List<Ingredient> pickaxe() {
        return List.of(Ingredient.of(Items.IRON_INGOT), Ingredient.of(Items.IRON_INGOT), Ingredient.of(Items.IRON_INGOT),
                Ingredient.of(Items.STICK), Ingredient.of(Items.STICK));
    }

    @Test
    void tableOpensAdvancedMenuThatClosesWhenTableGoneOrPlayerAway() {
        openTable();
        game.tick(5);
        assertInstanceOf(CraftingMenu.class, game.serverPlayer.containerMenu, "a vanilla menu would close at once");
        // The table's centre is at x 2.5, so x 12.5 is 10 blocks away, past the 8.5 allowed.
        game.serverPlayer.setPos(12.5, 64, 0.5); // beyond reach 4.5 + 4
        game.tick(2);
        assertSame(game.serverPlayer.inventoryMenu, game.serverPlayer.containerMenu);

        game.serverPlayer.setPos(0.5, 64, 0.5);
        use(TABLE, Direction.UP);
        game.tick(2);
        assertInstanceOf(CraftingMenu.class, game.serverPlayer.containerMenu);
        // Removing the table must also close the menu and return to the inventory menu.
        game.level.removeBlock(TABLE, false);
        game.tick(2);
        assertSame(game.serverPlayer.inventoryMenu, game.serverPlayer.containerMenu);
    }

    @Test
    void recipeBookCountsChestItemsOnServerAndClient() {
        openTable(new ItemStack(Items.IRON_INGOT, 3), new ItemStack(Items.STICK, 2));
        StackedItemContents server = new StackedItemContents();
        menu().fillCraftSlotsStackedContents(server);
        assertTrue(server.canCraft(pickaxe()));

        // Six ticks give the server time to send the chest counts. The server side passed at once
        // because it reads the chests directly.
        game.tick(6);
        assertTrue(clientCanCraftPickaxe(), "counts from CategoryChestContentsS2CPayload");
    }

    @Test
    void clientCountsFollowChestChangesAtMostEveryFiveTicks() {
        ChestBlockEntity chest = openTable(new ItemStack(Items.IRON_INGOT, 3), new ItemStack(Items.STICK, 2));
        game.tick(6);
        // Removing the ingots must reach the client within 5 ticks. The loop gives up after 10, so
        // a missing sync fails the assertion instead of hanging.
        chest.setItem(0, ItemStack.EMPTY);
        int ticks = 0;
        while (clientCanCraftPickaxe() && ticks < 10) {
            game.tick();
            ticks++;
        }
        assertTrue(ticks <= 5, "synced " + ticks + " ticks after the change");
        // The previous update was sent at most a few ticks ago. After 4 more ticks nothing new may
        // arrive, and the 5th tick must bring the restored ingots.
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 3));
        game.tick(4);
        assertFalse(clientCanCraftPickaxe(), "no new counts within 5 ticks of the last");
        game.tick(1);
        assertTrue(clientCanCraftPickaxe());
    }

    @Test
    void onlyChestsWithinFifteenOfTheTableCount() {
        // The sticks come from CHEST. EDGE's 2 ingots count and BEYOND's 1 does not, so only 2 of
        // the 3 ingots are found. Refilling EDGE with 3 ingots then makes the pickaxe craftable.
        openTable(new ItemStack(Items.STICK, 2));
        chest(EDGE, new ItemStack(Items.IRON_INGOT, 2));
        chest(BEYOND, new ItemStack(Items.IRON_INGOT, 1));
        StackedItemContents server = new StackedItemContents();
        menu().fillCraftSlotsStackedContents(server);
        assertFalse(server.canCraft(pickaxe()));
        chest(EDGE, new ItemStack(Items.IRON_INGOT, 3));
        server = new StackedItemContents();
        menu().fillCraftSlotsStackedContents(server);
        assertTrue(server.canCraft(pickaxe()));
    }

    @Test
    void placementFillsFromChestsAndClosingReturnsChestItems() {
        ChestBlockEntity chest = openTable(new ItemStack(Items.IRON_INGOT, 5));
        game.serverPlayer.getInventory().setItem(1, new ItemStack(Items.STICK, 2));
        // The three ingots come from the chest (5 to 2) and the sticks from inventory slot 1.
        // Closing must send each back where it came from.
        placeRecipe("iron_pickaxe");
        assertEquals(2, count(chest, Items.IRON_INGOT));
        assertTrue(menu().getResultSlot().getItem().is(Items.IRON_PICKAXE));

        game.player.closeContainer();
        game.tick(1);
        assertEquals(5, count(chest, Items.IRON_INGOT));
        assertEquals(2, count(game.serverPlayer.getInventory(), Items.STICK));
    }

    @Test
    void takingResultRefillsGridFromChests() {
        ChestBlockEntity chest = openTable(new ItemStack(Items.IRON_INGOT, 6), new ItemStack(Items.STICK, 4));
        // Placement takes 3 of 6 ingots and 2 of 4 sticks. Taking the result then refills the grid
        // with the rest, leaving the chest empty while a second pickaxe is ready.
        placeRecipe("iron_pickaxe");
        assertEquals(2, count(chest, Items.STICK));
        game.minecraft.gameMode.handleContainerInput(menu().containerId, 0, 0, ContainerInput.PICKUP, game.player);
        assertTrue(menu().getCarried().is(Items.IRON_PICKAXE));
        assertEquals(0, count(chest, Items.IRON_INGOT));
        assertEquals(0, count(chest, Items.STICK));
        assertTrue(menu().getResultSlot().getItem().is(Items.IRON_PICKAXE));
    }

    @Test
    void oversizedShiftClickCraftsAllWithoutDrainingChests() {
        ChestBlockEntity chest = openTable(new ItemStack(Items.BONE, 10));
        // 200 bones are put straight into the centre slot, more than a normal stack holds, and
        // slotsChanged makes the menu work out the result again.
        menu().getInputGridSlots().get(4).set(new ItemStack(Items.BONE, 200));
        menu().slotsChanged(menu().getInputGridSlots().get(4).container);
        // At 3 bone meal per bone, shift-clicking crafts 600 and empties the slot. The chest's 10
        // bones must not be used to refill the grid.
        game.minecraft.gameMode.handleContainerInput(menu().containerId, 0, 0, ContainerInput.QUICK_MOVE, game.player);
        assertEquals(600, count(game.serverPlayer.getInventory(), Items.BONE_MEAL));
        assertFalse(menu().getInputGridSlots().get(4).hasItem());
        assertEquals(10, count(chest, Items.BONE));
    }

    /** An emptied grid slot is refilled only with stacks that have its components. */
    @Test
    void refillTakesOnlyStacksWithTheSlotsComponents() {
        ItemStack tagged = new ItemStack(Items.BONE);
        // The chest bone carries custom data that the plain grid bone lacks, so it must not be
        // used when the centre slot runs out.
        CustomData.update(DataComponents.CUSTOM_DATA, tagged, tag -> tag.putString("contents", "other"));
        ChestBlockEntity chest = openTable(tagged);
        menu().getInputGridSlots().get(4).set(new ItemStack(Items.BONE));
        menu().slotsChanged(menu().getInputGridSlots().get(4).container);
        game.minecraft.gameMode.handleContainerInput(menu().containerId, 0, 0, ContainerInput.PICKUP, game.player);
        assertTrue(menu().getCarried().is(Items.BONE_MEAL));
        assertEquals(1, count(chest, Items.BONE), "the other bone stays in the chest");
        assertFalse(menu().getInputGridSlots().get(4).hasItem());
    }

    /** A result shift-click that finds no room ends its quick craft, so a later take refills the grid. */
    @Test
    void shiftClickIntoFullInventoryLeavesLaterTakesRefilling() {
        ChestBlockEntity chest = openTable(new ItemStack(Items.BONE, 5));
        // Fills all 36 main inventory slots, so the shift-click finds no room for the bone meal.
        for (int i = 0; i < 36; i++) {
            game.serverPlayer.getInventory().setItem(i, new ItemStack(Items.IRON_SWORD));
        }
        menu().getInputGridSlots().get(4).set(new ItemStack(Items.BONE));
        menu().slotsChanged(menu().getInputGridSlots().get(4).container);
        game.minecraft.gameMode.handleContainerInput(menu().containerId, 0, 0, ContainerInput.QUICK_MOVE, game.player);
        game.serverPlayer.getInventory().clearContent();
        // After the failed quick craft, a normal take must refill from the chest again, taking its
        // count from 5 to 4.
        game.minecraft.gameMode.handleContainerInput(menu().containerId, 0, 0, ContainerInput.PICKUP, game.player);
        assertTrue(menu().getCarried().is(Items.BONE_MEAL));
        assertEquals(4, count(chest, Items.BONE), "refilled from the chest");
    }

    /** Chest items that find no room when the grid clears are no longer counted as the chests'. */
    @Test
    void gridClearIntoFullChestsLeavesNoRecordForThePlayersItems() {
        ChestBlockEntity chest = openTable(new ItemStack(Items.IRON_INGOT, 3));
        game.serverPlayer.getInventory().setItem(1, new ItemStack(Items.STICK, 2));
        // The pickaxe uses the chest's 3 ingots. The chest is then filled with swords, so clearing
        // the grid for the sword recipe cannot put the ingots back into it.
        placeRecipe("iron_pickaxe");
        for (int i = 0; i < chest.getContainerSize(); i++) {
            chest.setItem(i, new ItemStack(Items.IRON_SWORD));
        }
        placeRecipe("iron_sword"); // the grid goes back to the player, then the sword takes from him
        // Emptying the chest before closing shows whether the menu still counts the ingots as the
        // chest's. They must end up with the player, 3 in all, and not in the chest.
        chest.clearContent();
        game.player.closeContainer();
        game.tick(1);
        assertEquals(0, count(chest, Items.IRON_INGOT));
        assertEquals(3, count(game.serverPlayer.getInventory(), Items.IRON_INGOT));
    }
}
