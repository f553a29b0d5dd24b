/*
 * Holds shared fishing tests that run against a single game, started once per class by a subclass
 * calling init. init floods a block of water south of the player. After each test, reset clears
 * the inventory, sets the game mode back to survival, removes the chest row and every non-player
 * entity nearby, ticks once, and puts the player back at the origin. The tests use rods through
 * the server game mode and tick until a hook bites or disappears. They then check the recast flag
 * in the rod's custom data, overlay messages, chest slots, dropped item counts, and anvil and
 * enchanting table results.
 */
package com.ixnenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/**
 * Issue 7 jobs, run the same way for both loaders (AutoFishingRodJobsTest in each): the player stands at (0.5, 64, 0.5)
 * looking south over water; rods carry Lure VI so a fish bites within ~100 ticks.
 */
public abstract class FishingJobs {
    /**
     * These fields are static because every test in the class shares one game. They stay null
     * until init runs.
     */
    protected static Game game;
    protected static ServerLevel level;
    protected static ServerPlayer player;

    protected abstract Item autoRod();

    protected static void init(Game started) {
        game = started;
        level = game.level;
        player = game.serverPlayer;
        // The water spans x -3 to 3, z 2 to 9 and y 63 to 65, which is 7 by 8 by 3, or 168 blocks.
        for (int x = -3; x <= 3; x++) {
            for (int z = 2; z <= 9; z++) {
                for (int y = 63; y <= 65; y++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 3);
                }
            }
        }
    }

    @AfterEach
    void reset() {
        player.getInventory().clearContent();
        player.setGameMode(GameType.SURVIVAL);
        // These are the positions where chest() places chests: x -3 to -1 at y 64, z 0.
        for (int x = -3; x <= -1; x++) {
            level.setBlock(new BlockPos(x, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        }
        // The box covers 64 blocks on each horizontal side and the full height range. Hooks, drops
        // and anything else except players are discarded, so counts in the next test start from
        // zero.
        for (Entity e : level.getEntitiesOfClass(Entity.class, new AABB(-64, -512, -64, 64, 320, 64), e -> !(e instanceof ServerPlayer))) {
            e.discard();
        }
        game.tick();
        // Yaw 0 and pitch 0 face south, over the water.
        player.snapTo(0.5, 64, 0.5, 0, 0);
    }

    @Test
    void autoRodTogglesOnCastsReelsInByItselfAndRecasts() {
        ItemStack rod = hold(lure(new ItemStack(autoRod())));
        Container chest = chest(-1);
        use();
        // The first use on a fresh rod switches recast on and casts at once.
        assertTrue(recast(rod));
        assertNotNull(player.fishing);
        assertEquals(Component.translatable("message.ixnenex.auto_fishing_rod.auto_recast", Component.translatable("common.ixnenex.on")),
                lastOverlay());
        // The test waits at most 300 ticks. The hook is expected to be gone long before then,
        // because Lure VI brings a quick bite.
        for (int i = 0; i < 300 && player.fishing != null; i++) {
            game.tick();
        }
        assertNull(player.fishing, "reeled in on the bite");
        // One catch costs one durability point.
        assertEquals(1, rod.getDamageValue());
        assertFalse(chest.isEmpty(), "the catch went into the chest");
        // count(null) only counts item entities, so 0 means nothing from the catch was left lying
        // around.
        assertEquals(0, count(null));
        // The rod casts again by itself within two ticks of the reel-in.
        game.tick(2);
        assertNotNull(player.fishing, "cast again");
    }

    @Test
    void useTogglesByRecastStateAndHook() {
        ItemStack rod = hold(new ItemStack(autoRod()));
        use(); // off, no hook: on and cast
        FishingHook hook = player.fishing;
        use(); // on, hook: off and reel in
        assertFalse(recast(rod));
        assertTrue(hook.isRemoved());
        // Recast is forced on with no hook present, to cover the case where the rod is on but has
        // nothing to reel in.
        setRecast(rod, true);
        use(); // on, no hook: off, no cast
        assertFalse(recast(rod));
        assertNull(player.fishing);
        use(); // off, no hook: on and cast
        // Recast is forced off while the hook is out, to cover the case where the rod is off but a
        // hook still needs reeling in.
        setRecast(rod, false);
        use(); // off, hook: stays off and reels in
        assertFalse(recast(rod));
        assertNull(player.fishing);
        assertEquals(Component.translatable("common.ixnenex.off"),
                ((TranslatableContents) lastOverlay().getContents()).getArgs()[0]);
    }

    @Test
    void withNoAutoRodInHandsRecastIsSwitchedOffAndTheHookGoes() {
        ItemStack rod = hold(new ItemStack(autoRod()));
        use();
        // The rod moves to the off hand, and the main hand is emptied.
        player.setItemInHand(InteractionHand.OFF_HAND, rod);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.tick(3);
        assertNotNull(player.fishing, "an auto rod in the off hand keeps the hook");
        assertTrue(recast(rod));
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // In slot 5 the rod is in neither hand. The hook is expected to go and recast to switch
        // off.
        player.getInventory().setItem(5, rod);
        game.tick();
        assertNull(player.fishing);
        assertFalse(recast(rod));
    }

    @Test
    void catchFillsNearestChestsToppingUpFirstAndTheRestDrops() {
        Container near = chest(-1);
        Container far = chest(-3);
        // max is the smaller of the bone's stack limit and the chest's stack limit.
        int max = Math.min(new ItemStack(Items.BONE).getMaxStackSize(), near.getMaxStackSize());
        // The near chest has bones at max - 4 in slot 3, slot 4 empty, and sticks in every other
        // slot. The far chest has bones at max - 1 in slot 0, slot 1 empty, and sticks elsewhere.
        fill(near, 3, new ItemStack(Items.BONE, max - 4), 4);
        fill(far, 0, new ItemStack(Items.BONE, max - 1), 1);
        hold(luck(lure(new ItemStack(autoRod())), 19));
        use();
        reelIn();
        // The 20 bones are expected to split as 4 to top up near slot 3, 1 to top up far slot 0,
        // and 15 into far slot 1: 4 + 1 + 15 = 20. The catch itself takes near slot 4.
        assertEquals(max, near.getItem(3).getCount());
        assertFalse(near.getItem(4).isEmpty(), "the catch, nearest chest first");
        assertEquals(max, far.getItem(0).getCount(), "topped up before the empty slot");
        assertEquals(new ItemStack(Items.BONE, 15).toString(), far.getItem(1).toString());
        // With no free slots left, leather, string and emerald all drop. Each is counted at 1 + 19
        // = 20 across item entities and the inventory.
        for (Item dropped : new Item[] {Items.LEATHER, Items.STRING, Items.EMERALD}) {
            assertEquals(20, count(dropped), dropped.toString());
        }
    }

    @Test
    void fishPlusAddsEveryRuleHitWithLuckRaisingChanceAndCount() {
        // This is a vanilla rod, so the extra drops are expected on any rod, not only on the auto
        // rod.
        hold(luck(lure(new ItemStack(Items.FISHING_ROD)), 19));
        use();
        reelIn();
        // Default rules: chance 0.10 or 0.05 times (1 + 19) reaches 1; count 1 + 19.
        for (Item extra : new Item[] {Items.BONE, Items.LEATHER, Items.STRING, Items.SLIME_BALL, Items.POINTED_DRIPSTONE, Items.EMERALD}) {
            assertEquals(20, count(extra), extra.toString());
        }
    }

    @Test
    void anvilMergesAVanillaRodIntoTheAutoRodInEitherOrder() {
        // The same merge is checked with the auto rod in the left slot and then in the right slot.
        for (boolean autoLeft : new boolean[] {true, false}) {
            ItemStack auto = ench(new ItemStack(autoRod()), Enchantments.LURE, 1);
            auto.setDamageValue(40);
            ItemStack donor = ench(ench(new ItemStack(Items.FISHING_ROD), Enchantments.LURE, 1), Enchantments.LUCK_OF_THE_SEA, 2);
            donor.setDamageValue(50);
            AnvilMenu anvil = anvil(autoLeft ? auto : donor, autoLeft ? donor : auto, "Fisher");
            ItemStack out = anvil.getSlot(2).getItem();
            assertTrue(out.is(autoRod()));
            // A fishing rod has 64 durability. The auto rod has 24 left and the donor 14, and the
            // repair bonus is 7, so the expected damage is 64 - 45 = 19.
            assertEquals(64 - (24 + 14 + 7), out.getDamageValue());
            assertEquals(2, level(out, Enchantments.LURE));
            assertEquals(2, level(out, Enchantments.LUCK_OF_THE_SEA));
            assertEquals("Fisher", out.getHoverName().getString());
            // Neither input has a prior repair cost, so the result's cost is expected to be 1.
            assertEquals(1, out.get(DataComponents.REPAIR_COST));
            // The expected cost is 18: 2 for the repair, plus 4 for each of the two levels of Lure
            // and the two of Luck of the Sea. There is no term for the rename.
            assertEquals(2 + 4 * 2 + 4 * 2, anvil.getCost());
        }
    }

    @Test
    void anvilCapsLevelsClearsABlankNameClampsTheCostAndLeavesOtherPairsVanilla() {
        ItemStack auto = ench(luck(new ItemStack(autoRod()), 3), Enchantments.LURE, 3);
        auto.set(DataComponents.CUSTOM_NAME, Component.literal("Old"));
        ItemStack donor = ench(luck(new ItemStack(Items.FISHING_ROD), 3), Enchantments.LURE, 3);
        donor.set(DataComponents.REPAIR_COST, 3);
        // Both rods carry Lure III, so the merge is expected to stay at III rather than go to IV.
        // The blank name is expected to remove "Old".
        AnvilMenu anvil = anvil(auto, donor, "");
        ItemStack out = anvil.getSlot(2).getItem();
        assertEquals(3, level(out, Enchantments.LURE));
        assertNull(out.get(DataComponents.CUSTOM_NAME));
        // Prior work 3 is expected to become 3 × 2 + 1 = 7.
        assertEquals(7, out.get(DataComponents.REPAIR_COST));
        // 24 is 12 each for Lure III and Luck of the Sea III.
        assertEquals(24, anvil.getCost());
        // 12 (Lure III) + 12 (Luck III) + 6 (Unbreaking III) + 4 (Mending) + 8 (Vanishing) + 2 (repair) = 44
        for (GameType mode : new GameType[] {GameType.SURVIVAL, GameType.CREATIVE}) {
            player.setGameMode(mode);
            ItemStack damaged = new ItemStack(autoRod());
            damaged.setDamageValue(10);
            ItemStack rich = ench(ench(ench(ench(luck(new ItemStack(Items.FISHING_ROD), 3), Enchantments.LURE, 3),
                    Enchantments.UNBREAKING, 3), Enchantments.MENDING, 1), Enchantments.VANISHING_CURSE, 1);
            // The expected cost is 39 in survival and the full 44 in creative.
            assertEquals(mode == GameType.SURVIVAL ? 39 : 44, anvil(damaged, rich, null).getCost(), mode.toString());
        }
        player.setGameMode(GameType.SURVIVAL);
        ItemStack a = new ItemStack(autoRod());
        a.setDamageValue(30);
        a.set(DataComponents.REPAIR_COST, 5);
        ItemStack b = new ItemStack(autoRod());
        b.set(DataComponents.REPAIR_COST, 5);
        // Two auto rods are expected to go through the ordinary repair, priced as both prior-work
        // costs of 5 plus 2 for the repair.
        assertEquals(5 + 5 + 2, anvil(a, b, null).getCost(), "two auto rods: vanilla repair with its prior-work cost");
    }

    @Test
    void lureBookOnTheAnvilAndTheEnchantingTableEnchantTheAutoRod() {
        ItemStack book = ench(new ItemStack(Items.ENCHANTED_BOOK), Enchantments.LURE, 1);
        assertEquals(1, level(anvil(new ItemStack(autoRod()), book, null).getSlot(2).getItem(), Enchantments.LURE));
        BlockPos table = new BlockPos(20, 64, 20);
        // A bookshelf goes at every offset the enchanting table checks, which gives the table full
        // power.
        for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS) {
            level.setBlock(table.offset(offset), Blocks.BOOKSHELF.defaultBlockState(), 3);
        }
        EnchantmentMenu menu = new EnchantmentMenu(2, player.getInventory(), ContainerLevelAccess.create(level, table));
        menu.getSlot(0).set(new ItemStack(autoRod()));
        // A value of 0 or more in the third clue means the table offers an enchantment in its top
        // slot.
        assertTrue(menu.enchantClue[2] >= 0, "the table offers an enchantment");
    }

    // helpers

    private static ItemStack hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private static Component lastOverlay() {
        return player.getOverlayMessages().get(player.getOverlayMessages().size() - 1);
    }

    private static void use() {
        // Unlike the amulet cases, the use goes straight through the server game mode with the
        // main-hand stack.
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** Ticks until the hook is gone (reeled in by the mod) or bites, then reels in by hand. */
    @SuppressWarnings("unchecked")
    private static void reelIn() {
        try {
            // DATA_BITING is private, so it is read through reflection. Being static, it is
            // fetched with a null target.
            Field f = FishingHook.class.getDeclaredField("DATA_BITING");
            f.setAccessible(true);
            EntityDataAccessor<Boolean> biting = (EntityDataAccessor<Boolean>) f.get(null);
            for (int i = 0; i < 300 && player.fishing != null; i++) {
                // A bite is answered by a manual use, which reels the hook in. The loop also ends
                // if the hook disappears by itself.
                if (player.fishing.getEntityData().get(biting)) {
                    use();
                    return;
                }
                game.tick();
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        // The test fails only if the hook is still out after 300 ticks.
        if (player.fishing != null) {
            fail("no bite");
        }
    }

    private static boolean recast(ItemStack rod) {
        // A rod with no custom data, or without the key, reads as recast off.
        return rod.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBooleanOr("ixnenexAutoRecast", false);
    }

    private static void setRecast(ItemStack rod, boolean on) {
        // CustomData.update writes the changed tag back to the rod as its new custom data
        // component.
        CustomData.update(DataComponents.CUSTOM_DATA, rod, tag -> tag.putBoolean("ixnenexAutoRecast", on));
    }

    /** A chest at (x, 64, 0), within the rod's radius of the player's block. */
    private static Container chest(int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        // Chests sit at y 64, z 0 on the player's row; the tests use x -1 and -3.
        return (ChestBlockEntity) level.getBlockEntity(pos);
    }

    /** Fills every slot with sticks, but {@code slot} with {@code stack} and {@code empty} with nothing. */
    private static void fill(Container c, int slot, ItemStack stack, int empty) {
        for (int i = 0; i < c.getContainerSize(); i++) {
            // Full stacks of 64 sticks in every other slot mean that only the given slot and the
            // empty slot can take new items.
            c.setItem(i, i == slot ? stack : i == empty ? ItemStack.EMPTY : new ItemStack(Items.STICK, 64));
        }
    }

    /** Items of {@code item} (any item if null) in item entities and the player's inventory. */
    private static int count(Item item) {
        int n = 0;
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(-64, -512, -64, 64, 320, 64), Entity::isAlive)) {
            // With a null item, every item entity counts.
            n += item == null || e.getItem().is(item) ? e.getItem().getCount() : 0;
        }
        // The item != null condition skips the inventory loop entirely when item is null.
        for (int i = 0; item != null && i < player.getInventory().getContainerSize(); i++) {
            n += player.getInventory().getItem(i).is(item) ? player.getInventory().getItem(i).getCount() : 0;
        }
        return n;
    }

    private static AnvilMenu anvil(ItemStack left, ItemStack right, String name) {
        // The anvil sits at (0, 63, 0) with container id 1. Callers read the result from slot 2. A
        // name of "" tests clearing a name, and null is passed when the name is not under test.
        AnvilMenu menu = new AnvilMenu(1, player.getInventory(), ContainerLevelAccess.create(level, new BlockPos(0, 63, 0)));
        menu.setItemName(name);
        menu.getSlot(0).set(left);
        menu.getSlot(1).set(right);
        return menu;
    }

    private static ItemStack lure(ItemStack stack) {
        // Level VI is above the vanilla maximum of III, and it speeds up the bite for these tests.
        return ench(stack, Enchantments.LURE, 6);
    }

    private static ItemStack luck(ItemStack stack, int lvl) {
        return ench(stack, Enchantments.LUCK_OF_THE_SEA, lvl);
    }

    private static ItemStack ench(ItemStack stack, ResourceKey<Enchantment> key, int lvl) {
        // The enchantment holder comes from the level's registry. updateEnchantments sets the
        // level, replacing any level the stack already has for that enchantment.
        var holder = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
        EnchantmentHelper.updateEnchantments(stack, m -> m.set(holder, lvl));
        return stack;
    }

    private static int level(ItemStack stack, ResourceKey<Enchantment> key) {
        // Returns 0 when the stack does not have the enchantment.
        return EnchantmentHelper.getLevelByKey(key, stack);
    }
}
