/*
 * Holds world-convenience tests on one game per class, which a subclass boots through start(). The
 * PER_CLASS lifecycle lets boot and restore be instance methods that run once. boot saves the
 * config file's text before the start, and restore puts that text back, or deletes the file if
 * there was none. The tests act through key presses, screen buttons, gameMode calls, dispensers
 * and entity spawns. They share the config file, the level and the player, so several of them
 * clean up blocks, entities, hands and position. editedConfigTakesEffectOnStart is a static helper
 * that writes its own file around a start it is given. restart clears the config that
 * IxneNexConfig holds in memory.
 */
package com.ixnenex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.ixnenex.config.IxneNexConfig;
import com.ixnenex.crafting.VanillaMaxStackSizeTracker;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.components.*;
import net.minecraft.client.input.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.chat.contents.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.players.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.npc.villager.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.item.trading.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.feature.BonusChestFeature;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.lwjgl.glfw.GLFW;
import standin.host.Game;

/** Issues 13 and 16, the jobs both loaders offer; each loader's *Test subclass starts its loader. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class WorldQolJobs {
    /**
     * A relative path, resolved against the working directory. IxneNexStartTest checks the same
     * file.
     */
    public static final Path FILE = Path.of("config", "ixnenex-common.toml");
    /**
     * null records that no file existed before, so restore deletes the file instead of rewriting
     * it.
     */
    protected String saved;
    protected Game game;

    protected abstract Game start() throws Exception;

    @BeforeAll
    void boot() throws Exception {
        // Read before start() runs, because after the start the file holds values the start may
        // have written.
        saved = Files.exists(FILE) ? Files.readString(FILE) : null;
        game = start();
    }

    @AfterAll
    void restore() throws Exception {
        if (saved == null) {
            Files.deleteIfExists(FILE);
        } else {
            Files.writeString(FILE, saved);
        }
    }

    @Test
    void bigStacks() {
        // The configured 5120 applies to bone meal, while VanillaMaxStackSizeTracker still reports
        // its vanilla 64. A pickaxe stays at 1.
        assertEquals(5120, new ItemStack(Items.BONE_MEAL).getMaxStackSize());
        assertEquals(64, VanillaMaxStackSizeTracker.get(Items.BONE_MEAL));
        assertEquals(1, new ItemStack(Items.DIAMOND_PICKAXE).getMaxStackSize());
        ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(0, 80, 0), Blocks.CHEST.defaultBlockState());
        // The chest's limit is Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, chest.getMaxStackSize());
    }

    @Test
    void settingsKeyOpensScreenTogglesStoreForOwnerOnly() throws Exception {
        pressO();
        // The screen is identified by its simple class name only.
        var screen = game.minecraft.screen;
        assertEquals("WorldQolSettingsScreen", screen.getClass().getSimpleName());
        // Toggles are found by their translation key, and the test expects exactly four.
        List<AbstractWidget> toggles = screen.renderables().stream().filter(w -> key(w.getMessage()).equals("gui.ixnenex.world_qol.entry")).toList();
        assertEquals(4, toggles.size());
        ((Button) toggles.get(2)).onPress();  // block EXP
        // Two ticks pass before the stored value and the file are checked.
        game.tick(2);
        assertFalse(IxneNexConfig.blockExpEnabled());
        assertTrue(Files.readString(FILE).contains("block_exp = false"));
        // restart drops the cached config, so the next read reloads from the file and shows the
        // off value was persisted. The screen object is unchanged afterwards.
        restart();
        assertFalse(IxneNexConfig.blockExpEnabled());
        assertSame(screen, game.minecraft.screen);
        ((Button) toggles.get(2)).onPress();
        game.tick(2);
        assertTrue(IxneNexConfig.blockExpEnabled());
        // Pressing O a second time closes the open screen.
        pressO();
        assertNull(game.minecraft.screen);

        // A random UUID makes the singleplayer owner someone other than the test player. O then
        // opens nothing and shows the owner-only overlay message.
        game.server.setSingleplayerProfile(new NameAndId(new GameProfile(UUID.randomUUID(), "Owner")));
        try {
            pressO();
            assertNull(game.minecraft.screen);
            assertEquals("message.ixnenex.world_qol.owner_only", key(game.minecraft.gui.getOverlayMessage()));
        } finally {
            // Restores the real player as owner even when an assertion fails, so other tests still
            // pass the owner check.
            game.server.setSingleplayerProfile(new NameAndId(game.serverPlayer.getGameProfile()));
        }
    }

    @Test
    void blockExpGivesOrbAndEmeraldsOnlyForNaturalBlocks() {
        BlockPos spot = new BlockPos(-10, 70, -10);
        AABB box = new AABB(spot).inflate(1);
        // Stone beneath the spot gives the logs placed later something to be placed against.
        game.level.setBlock(spot.below(), Blocks.STONE.defaultBlockState(), 3);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        pick.enchant(game.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.FORTUNE), 10);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // Stone is set and broken 100 times in place with a Fortune 10 pickaxe. Each break must
        // leave one orb, and the first orb must be worth 3.
        for (int i = 0; i < 100; i++) {
            game.level.setBlock(spot, Blocks.STONE.defaultBlockState(), 3);
            game.serverPlayer.gameMode.destroyBlock(spot);
        }
        List<ExperienceOrb> orbs = game.level.getEntitiesOfClass(ExperienceOrb.class, box, e -> true);
        assertEquals(100, orbs.size());
        assertEquals(3, orbs.get(0).getValue());
        assertFalse(game.level.getEntitiesOfClass(ItemEntity.class, box, e -> e.getItem().is(Items.EMERALD)).isEmpty());  // 10% each at Fortune 10
        clear(box);

        // The log loop places a log from the off hand onto the stone and breaks it. This yields
        // 100 orbs but no emeralds.
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.OAK_LOG, 100));
        for (int i = 0; i < 100; i++) {
            useOn(spot.below(), InteractionHand.OFF_HAND);
            game.serverPlayer.gameMode.destroyBlock(spot);
        }
        assertEquals(List.of(), game.level.getEntitiesOfClass(ItemEntity.class, box, e -> e.getItem().is(Items.EMERALD)));
        assertEquals(100, game.level.getEntitiesOfClass(ExperienceOrb.class, box, e -> true).size());
        clear(box);
        // Emptying both hands afterwards keeps the pickaxe and logs out of later tests.
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void tradeRefreshRerollsNoviceTradesOnly() {
        // At level 1 the refresh must replace the offers object. The client's open menu must then
        // list the same results in the same order.
        Villager villager = openTrades(1);
        MerchantOffers before = villager.getOffers();
        refreshTrades();
        game.tick(2);
        assertNotSame(before, villager.getOffers());
        assertEquals(results(villager.getOffers()), results(((MerchantMenu) game.minecraft.player.containerMenu).getOffers()));
        game.serverPlayer.closeContainer();
        villager.discard();

        // At level 2 the same button must leave the offers object unchanged.
        Villager expert = openTrades(2);
        MerchantOffers kept = expert.getOffers();
        refreshTrades();
        game.tick(2);
        assertSame(kept, expert.getOffers());
        game.serverPlayer.closeContainer();
        // The villagers are discarded and the menus closed, and a final tick follows, so no
        // trading state carries into later tests.
        expert.discard();
        game.tick();
    }

    @Test
    void boneMealGrowsShortSugarCaneByHandAndDispenser() {
        BlockPos cane = new BlockPos(5, 64, -5);
        game.level.setBlock(cane, Blocks.SUGAR_CANE.defaultBlockState(), 3);
        ItemStack meal = new ItemStack(Items.BONE_MEAL, 5);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, meal);
        // Bone meal on a one-block cane adds a block and uses one of the five, leaving 4.
        useOn(cane, InteractionHand.MAIN_HAND);
        assertTrue(game.level.getBlockState(cane.above()).is(Blocks.SUGAR_CANE));
        assertEquals(4, meal.getCount());
        // In creative the cane grows again, and the count must stay at 4.
        game.serverPlayer.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        useOn(cane, InteractionHand.MAIN_HAND);
        game.serverPlayer.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        assertTrue(game.level.getBlockState(cane.above().above()).is(Blocks.SUGAR_CANE));
        assertEquals(4, meal.getCount());
        useOn(cane, InteractionHand.MAIN_HAND);  // three tall: no more
        assertTrue(game.level.getBlockState(cane.above().above().above()).isAir());
        assertEquals(4, meal.getCount());
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        BlockPos cane2 = new BlockPos(7, 64, -5);
        BlockPos disp = cane2.west();
        game.level.setBlock(cane2, Blocks.SUGAR_CANE.defaultBlockState(), 3);
        // The dispenser sits west of the cane and faces east, so it fires into the cane. Its two
        // bone meal drop to one.
        game.level.setBlock(disp, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST), 3);
        DispenserBlockEntity be = (DispenserBlockEntity) game.level.getBlockEntity(disp);
        be.setItem(0, new ItemStack(Items.BONE_MEAL, 2));
        ((DispenserBlock) Blocks.DISPENSER).dispenseFrom(game.level, game.level.getBlockState(disp), disp);
        assertTrue(game.level.getBlockState(cane2.above()).is(Blocks.SUGAR_CANE));
        assertEquals(1, be.getItem(0).getCount());
    }

    @Test
    void breakingALogFellsItsTree() {
        BlockPos base = new BlockPos(-5, 64, 5);
        // Builds a four-log trunk topped with leaves. A log diagonal from the trunk top, and a
        // separate log three blocks east, are placed around it.
        for (int y = 0; y < 4; y++) {
            game.level.setBlock(base.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        }
        game.level.setBlock(base.offset(1, 4, 1), Blocks.OAK_LOG.defaultBlockState(), 3);  // diagonal branch
        game.level.setBlock(base.offset(0, 4, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        game.level.setBlock(base.offset(3, 0, 0), Blocks.OAK_LOG.defaultBlockState(), 3);  // another tree
        game.serverPlayer.gameMode.destroyBlock(base);
        // The loop starts at y 1 because destroyBlock has already removed the base log itself.
        for (int y = 1; y < 4; y++) {
            assertTrue(game.level.getBlockState(base.offset(0, y, 0)).isAir());
        }
        // The diagonal log must fall with the trunk, while the leaves and the other tree stay.
        assertTrue(game.level.getBlockState(base.offset(1, 4, 1)).isAir());
        assertTrue(game.level.getBlockState(base.offset(0, 4, 0)).is(Blocks.OAK_LEAVES));
        assertTrue(game.level.getBlockState(base.offset(3, 0, 0)).is(Blocks.OAK_LOG));
        // Discards the drops the felling left within six blocks.
        clear(new AABB(base).inflate(6));
    }

    @Test
    void bonusChestGetsConfiguredExtras() {
        // Uses the fixed seed 42. All slots are read: amulet counts are summed and the last map
        // stack seen is kept.
        ChestBlockEntity chest = BonusChestFeature.place(game.level, new BlockPos(0, 80, 0), 42L);
        int amulets = 0;
        ItemStack map = ItemStack.EMPTY;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            amulets += chest.getItem(i).is(item("amulet")) ? chest.getItem(i).getCount() : 0;
            map = chest.getItem(i).is(Items.MAP) ? chest.getItem(i) : map;
        }
        assertEquals(2, amulets);
        // If no map was found, map stays empty and key yields the string "null", so the check
        // fails instead of throwing.
        assertEquals("item.ixnenex.village_map", key(map.get(DataComponents.ITEM_NAME)));
    }

    @Test
    void magicKeyInEitherHandOpensNearDoorsAndClosesThemWhenOutOfRangeOrPutAway() {
        // The near door lies within range of the test position and the far one does not, until the
        // player moves to z -7.5.
        BlockPos near = new BlockPos(2, 64, -2);
        BlockPos far = new BlockPos(2, 64, -9);
        for (BlockPos door : List.of(near, far)) {
            game.level.setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
            // Each door is set as a lower half and an upper half.
            game.level.setBlock(door.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        }
        // The key is put in the off hand, so this test covers the off-hand case.
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(item("magic_key")));
        game.tick();
        assertTrue(game.level.getBlockState(near).getValue(DoorBlock.OPEN));
        assertFalse(game.level.getBlockState(far).getValue(DoorBlock.OPEN));
        game.serverPlayer.snapTo(0.5, 64, -7.5, 0, 0);
        game.tick();
        // After the move, range is measured from the new position: the near door closes and the
        // far one opens.
        assertFalse(game.level.getBlockState(near).getValue(DoorBlock.OPEN));
        assertTrue(game.level.getBlockState(far).getValue(DoorBlock.OPEN));
        // Putting the key away closes the far door too.
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        game.tick();
        assertFalse(game.level.getBlockState(far).getValue(DoorBlock.OPEN));
        // Moves the player back and removes both door halves, so later tests find the area
        // unchanged.
        game.serverPlayer.snapTo(0.5, 64, 0.5, 0, 0);
        for (BlockPos door : List.of(near, far, near.above(), far.above())) {
            game.level.setBlock(door, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    protected void refreshTrades() {
        ((Button) game.minecraft.screen.renderables().stream()
                .filter(w -> key(w.getMessage()).equals("gui.ixnenex.villager_trades.refresh")).findFirst().orElseThrow()).onPress();
    }

    protected static Item item(String path) {
        // The lookup uses the "ixnenex" namespace with the given path.
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("ixnenex", path));
    }

    /** A file edited before the start: kept as is, and its values hold (a stack size below 1 gives 1, block EXP off). */
    public static void editedConfigTakesEffectOnStart(java.util.function.Supplier<Game> start) throws Exception {
        // The file sets a stack size of -5, turns block EXP off, and maps the combat category to
        // an emerald icon.
        String toml = "[stack_size]\n  max_stack_size = -5\n[world_qol]\n  block_exp = false\n"
                + "[category_chest]\n  icon_overrides = [\"combat=minecraft:emerald\"]\n";
        // Any existing file is saved first and written back in the finally block.
        String old = Files.exists(FILE) ? Files.readString(FILE) : null;
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, toml);
        try {
            Game game = start.get();
            // The file must be byte-for-byte unchanged, so the start must not rewrite a file that
            // already exists.
            assertEquals(toml, Files.readString(FILE));
            // The configured -5 ends up as a bone meal stack size of 1.
            assertEquals(1, new ItemStack(Items.BONE_MEAL).getMaxStackSize());
            BlockPos pos = new BlockPos(12, 63, 12);
            // destroyBlock must report success at this spot, and with block EXP off it must leave
            // no orbs.
            assertTrue(game.serverPlayer.gameMode.destroyBlock(pos));
            assertEquals(List.of(), game.level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos).inflate(1), e -> true));
            // The icon override beats the combat tab's icon on a category chest's front.
            BlockPos chestPos = new BlockPos(-12, 64, -12);
            game.level.setBlock(chestPos, BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("ixnenex", "category_chest")).defaultBlockState(), 3);
            BlockEntity chest = game.level.getBlockEntity(chestPos);
            chest.applyComponents(chest.collectComponents(), net.minecraft.core.component.DataComponentPatch.builder()
                    .set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, Component.literal("Combat")).build());
            // Two ticks later, the last render submissions must include an item submission holding
            // an emerald.
            game.tick(2);
            assertTrue(game.minecraft.gameRenderer.lastSubmissions().submissions().stream().anyMatch(sub ->
                    sub.detail() instanceof net.minecraft.client.renderer.SubmitNodeCollector.ItemSubmission i && i.stack().is(Items.EMERALD)));
        } finally {
            // Files.delete throws if the file is already gone. The old text is written back only
            // if a file existed before.
            Files.delete(FILE);
            if (old != null) {
                Files.writeString(FILE, old);
            }
        }
    }

    /** A new start: the cached config is dropped, so the file is read again. */
    protected static void restart() throws ReflectiveOperationException {
        // Clears the static fields "config" and "worldQol" by reflection; the null target in set
        // works because the fields are static. Renaming either field makes getDeclaredField throw.
        for (String name : List.of("config", "worldQol")) {
            java.lang.reflect.Field field = IxneNexConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Spawns a mason villager of the given level at (2.5, 64, 0.5) and makes the server player its
     * trader. It opens a merchant menu and sends the current offers, then ticks once so the client
     * can receive them.
     */
    protected Villager openTrades(int level) {
        Villager villager = new Villager(EntityType.VILLAGER, game.level);
        villager.setPos(2.5, 64, 0.5);
        villager.setVillagerData(new VillagerData("mason", level));
        game.level.addFreshEntity(villager);
        villager.setTradingPlayer(game.serverPlayer);
        game.serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv, villager), Component.literal("v")));
        game.serverPlayer.sendMerchantOffers(game.serverPlayer.containerMenu.containerId, villager.getOffers(), level, 0, true, true);
        game.tick();
        return villager;
    }

    static List<String> results(MerchantOffers offers) {
        // Turns each offer into text in the form result item, "x", count, "<", first cost item.
        // Lists built on the server and on the client can then be compared by value.
        return offers.stream().map(o -> o.getResult().getItem() + "x" + o.getResult().getCount() + "<" + o.getCostA().getItem()).toList();
    }

    protected void pressO() {
        // Sends a key press (action 1) and then a release (action 0) for O, and ticks three times
        // before the caller checks the result.
        game.minecraft.keyboardHandler.keyPress(0L, 1, new KeyEvent(GLFW.GLFW_KEY_O, 0, 0));
        game.minecraft.keyboardHandler.keyPress(0L, 0, new KeyEvent(GLFW.GLFW_KEY_O, 0, 0));
        game.tick(3);
    }

    protected void useOn(BlockPos pos, InteractionHand hand) {
        // The hit targets the block's center on its UP face, so using a block item on pos places
        // the new block on top of it.
        game.serverPlayer.gameMode.useItemOn(game.serverPlayer, game.level, game.serverPlayer.getItemInHand(hand), hand,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    protected void clear(AABB box) {
        // Only non-player entities inside the box are discarded.
        game.level.getEntitiesOfClass(Entity.class, box, e -> !(e instanceof Player)).forEach(Entity::discard);
    }

    protected static String key(Component c) {
        // Returns the translation key of a translatable component and String.valueOf for anything
        // else. A null component becomes the string "null", so comparisons with keys fail instead
        // of throwing.
        return c != null && c.getContents() instanceof TranslatableContents t ? t.getKey() : String.valueOf(c);
    }
}
