/*
 * Drives a running client and server through the category chest, the auto distribution item and
 * the item lock, acting as a player would: it places blocks with the use key, moves the mouse,
 * presses keys and clicks, then ticks the game. After that it checks block entities, inventories,
 * item entities, render submissions and action-bar messages. The helpers share the game and the
 * seen counter, and mark runs before each test so lastOverlay reports only that test's messages.
 * reset and clearArea undo what a test left in the inventories, in the carried stacks and on the
 * ground around the origin.
 */
package com.ixnenex.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ixnenex.Hosts;
import com.ixnenex.fabric.features.autosorter.AutoSorterLocking;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Fabric: the category chest, auto distribution and the item lock, from the mod's start. */
public class CategoryChestSorterLockJobsTest {
    /**
     * Built per test instance through start(), so a subclass that overrides start runs every test
     * below against its own loader.
     */
    protected final Game game = start();

    /** The loader this class runs on; the NeoForge class overrides it. */
    protected Game start() {
        return Hosts.fabric();
    }

    /**
     * Count of server overlay messages when the current test began; lastOverlay treats anything
     * past this index as new.
     */
    private int seen;

    @BeforeEach
    public void mark() {
        seen = game.serverPlayer.getOverlayMessages().size();
    }

    @AfterEach
    public void reset() {
        // Closes any screen first, then the server menu, so the carried stacks cleared next belong
        // to the player's own inventory menu on both sides.
        game.minecraft.setScreen(null);
        game.serverPlayer.closeContainer();
        game.serverPlayer.containerMenu.setCarried(ItemStack.EMPTY);
        game.player.containerMenu.setCarried(ItemStack.EMPTY);
        game.serverPlayer.getInventory().clearContent();
        game.player.getInventory().clearContent();
        // Removes item entities within 20 blocks of the player, the same box droppedEntities
        // counts, so a drop from one test can't make the next test's count nonzero.
        game.level.getEntitiesOfClass(ItemEntity.class, game.serverPlayer.getBoundingBox().inflate(20)).forEach(e -> e.discard());
        // Three ticks let the cleared inventories and closed menus reach the client before the
        // next test starts.
        game.tick(3);
    }

    private static String key(Component c) {
        // Only translatable messages are expected here: a literal component fails the cast with
        // ClassCastException. A null component, for a missing overlay, stays null.
        return c == null ? null : ((TranslatableContents) c.getContents()).getKey();
    }

    private String lastOverlay() {
        List<Component> msgs = game.serverPlayer.getOverlayMessages();
        // Null when no message came after mark; otherwise the key of the newest one. Example: 4
        // messages at mark and 6 now gives the key of the sixth.
        return msgs.size() == seen ? null : key(msgs.get(msgs.size() - 1));
    }

    private ItemStack locked(int count) {
        ItemStack stack = new ItemStack(Items.DIAMOND, count);
        AutoSorterLocking.setLocked(stack, true);
        return stack;
    }

    /** Opens the screen and puts the cursor over the slot showing inventory index {@code invSlot}. */
    private Slot open(AbstractContainerScreen<?> screen, int invSlot) {
        // Two ticks first, so stacks just set on the server reach the client before the screen
        // builds its slots.
        game.tick(2);
        game.minecraft.setScreen(screen);
        return hover(screen, invSlot);
    }

    private Slot hover(AbstractContainerScreen<?> screen, int invSlot) {
        // Picks the menu slot backed by the client player's inventory at that index; orElseThrow
        // fails the test if the screen doesn't show that slot.
        Slot slot = screen.getMenu().slots.stream()
                .filter(s -> s.container == game.player.getInventory() && s.getContainerSlot() == invSlot).findFirst().orElseThrow();
        // Recomputes the panel's top-left the way the screen centres it, (screen size minus panel
        // size) / 2. For example, a 480-wide inventory screen gives left (480 - 176) / 2 = 152.
        // The +8 below aims at the middle of the 16-pixel slot.
        int left = (screen.width - (screen instanceof CreativeModeInventoryScreen ? 195 : 176)) / 2;
        int top = (screen.height - (screen instanceof CreativeModeInventoryScreen ? 136 : screen instanceof ContainerScreen ? 222 : 166)) / 2;
        moveTo(left + slot.x + 8, top + slot.y + 8);
        // One tick so the screen registers the hovered slot before the caller presses a key or
        // clicks.
        game.tick();
        return slot;
    }

    private void moveTo(int guiX, int guiY) {
        var w = game.minecraft.getWindow();
        // Mouse events take window pixels, so GUI coordinates are scaled by window size over
        // scaled size; at a GUI scale of 2, GUI x 10 becomes pixel 20.
        game.minecraft.mouseHandler.onMove(w.handle(), guiX * (double) w.getWidth() / w.getGuiScaledWidth(),
                guiY * (double) w.getHeight() / w.getGuiScaledHeight());
    }

    private void press(int keyCode) {
        // A key-down then key-up (action 1 then 0), like a real keystroke. The two ticks that
        // follow let the server handle what the client sent and let any answer come back.
        game.minecraft.keyboardHandler.keyPress(0, 1, new KeyEvent(keyCode, 0, 0));
        game.minecraft.keyboardHandler.keyPress(0, 0, new KeyEvent(keyCode, 0, 0));
        game.tick(2);
    }

    private void click() {
        var w = game.minecraft.getWindow();
        // The same down-then-up pattern for mouse button 0, at the cursor position last set by
        // moveTo or hover.
        game.minecraft.mouseHandler.onButton(w.handle(), new MouseButtonInfo(0, 0), 1);
        game.minecraft.mouseHandler.onButton(w.handle(), new MouseButtonInfo(0, 0), 0);
        game.tick(2);
    }

    private int droppedEntities() {
        // Tests expect 0 here to show that a refused drop spawned no item entity.
        return game.level.getEntitiesOfClass(ItemEntity.class, game.serverPlayer.getBoundingBox().inflate(20)).size();
    }

    private static ItemStack item(String path) {
        // Looks up an item of the mod's namespace by path and wraps one of it.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("ixnenex", path)));
    }

    /** Places a category chest named {@code name} on the floor at {@code pos} with the use key. */
    private ChestBlockEntity place(BlockPos pos, String name, boolean sneak) {
        // The placed block entity keeps the item's custom name. The item goes into the server
        // hand, and two ticks let the client see it before the use key fires.
        ItemStack chest = item("category_chest");
        chest.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, chest);
        game.serverPlayer.setShiftKeyDown(sneak);
        game.player.setShiftKeyDown(sneak);
        game.tick(2);
        // Aims at the top face of the block below pos, so the use key places the chest at pos
        // itself.
        lookAt(new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(2);
        // Sneak is cleared so later uses in the same test aren't sneaking.
        game.serverPlayer.setShiftKeyDown(false);
        game.player.setShiftKeyDown(false);
        // Reads the server block entity; the result is null if nothing was placed there.
        return (ChestBlockEntity) game.level.getBlockEntity(pos);
    }

    private void lookAt(HitResult hit) {
        game.minecraft.hitResult = hit;
    }

    private void useDistributor(boolean sneak) throws InterruptedException {
        // Real time passes first because the distributor has a 1000 ms wall-clock cooldown. The 21
        // ticks give an item cooldown from an earlier use time to run out, so a previous use in
        // the same test can't block this one.
        Thread.sleep(1100);
        game.tick(21);
        // Puts the distributor in the selected hotbar slot on the server, replacing whatever is
        // there.
        game.serverPlayer.getInventory().setItem(game.serverPlayer.getInventory().getSelectedSlot(), item("auto_distribution"));
        game.serverPlayer.setShiftKeyDown(sneak);
        game.player.setShiftKeyDown(sneak);
        game.tick(2);
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(2);
        game.serverPlayer.setShiftKeyDown(false);
        game.player.setShiftKeyDown(false);
    }

    private void clearArea() {
        // Sets air at y 64 over x and z from -6 to 6, which covers every chest position the tests
        // use; flag 3 updates neighbours and sends the change to the client.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                game.level.setBlock(new BlockPos(x, 64, z), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        // Drops the aimed hit so no later use key targets a block that is now gone.
        game.minecraft.hitResult = null;
    }

    @Test
    public void placedCategoryChestKeepsItsNameRendersIconAndShowsNameOnHover() {
        BlockPos left = new BlockPos(4, 64, 4);
        // Placement keeps the item's literal name. The Combat front icon is a diamond sword item
        // submitted in the last frame, and the 25 ticks give the renderer frames to submit it.
        ChestBlockEntity first = place(left, "Combat", false);
        assertEquals("Combat", first.getCustomName().getString());
        game.tick(25);
        List<?> states = game.minecraft.gameRenderer.lastSubmissions().submissions().stream()
                .filter(sub -> sub.detail() instanceof SubmitNodeCollector.ItemSubmission i && i.stack().is(Items.DIAMOND_SWORD)).toList();
        assertEquals(1, states.size(), "combat tab icon on the front");

        lookAt(new BlockHitResult(Vec3.atCenterOf(left), Direction.UP, left, false));
        // Looking at the chest for 12 ticks puts its name in the action bar; looking away clears
        // it within 6.
        game.tick(12);
        assertEquals("Combat", game.minecraft.gui.getOverlayMessage().getString());
        lookAt(null);
        game.tick(6);
        assertEquals("", game.minecraft.gui.getOverlayMessage().getString());
        clearArea();
    }

    @Test
    public void doubleChestHalvesKeepOneNameAndOnlyTheLeftDrawsTheGemsIcon() {
        // Both sides face the same yaw so the second chest faces like the first and joins it as a
        // double chest.
        for (var p : List.of(game.serverPlayer, game.player)) {
            p.setYRot(0);
        }
        BlockPos a = new BlockPos(-3, 64, 3);
        BlockPos b = a.east();
        place(a, "Gems", false);
        ItemStack blank = item("category_chest");
        blank.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
        // The second half is placed straight through the server game mode, so its name can be
        // checked before any tick has run.
        game.serverPlayer.gameMode.useItemOn(game.serverPlayer, game.level, blank, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(b.below()), Direction.UP, b.below(), false));
        ChestBlockEntity second = (ChestBlockEntity) game.level.getBlockEntity(b);
        assertTrue(game.level.getBlockState(b).getValue(ChestBlock.TYPE) != ChestType.SINGLE);
        assertEquals("Gems", second.getCustomName().getString(), "copied on placement, before any tick");

        game.tick(2);
        // Overwrites the right half's name with a blank one to see when the ticker restores it:
        // the name is still blank after 5 ticks and back to Gems within 20 more.
        second.applyComponents(second.collectComponents(), DataComponentPatch.builder().set(DataComponents.CUSTOM_NAME, Component.literal(" ")).build());
        game.tick(5);
        assertEquals(" ", second.getCustomName().getString(), "at most one re-check per 20 ticks");
        game.tick(20);
        assertEquals("Gems", second.getCustomName().getString(), "re-checked by the ticker");
        // A single emerald submission means the icon is drawn once for the pair, not once per
        // half.
        long icons = game.minecraft.gameRenderer.lastSubmissions().submissions().stream()
                .filter(sub -> sub.detail() instanceof SubmitNodeCollector.ItemSubmission i && i.stack().is(Items.EMERALD)).count();
        assertEquals(1, icons, "gems draw an emerald, on the left half only");
        clearArea();
    }

    /** The client ticks the lid of an opened category chest open, and shut again after closing. */
    @Test
    public void openedCategoryChestLidOpensOnTheClientAndShutsAfterClosing() {
        BlockPos pos = new BlockPos(-2, 64, -3);
        place(pos, "Combat", false);
        // Takes the client-side block entity, since the lid animation runs there.
        ChestBlockEntity client = (ChestBlockEntity) game.minecraft.level.getBlockEntity(pos);
        lookAt(new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(3);
        // Three ticks after the use key, the lid has started to open. After press(256) closes the
        // screen, 10 ticks let the lid settle fully shut.
        assertTrue(client.getOpenNess(1.0F) > 0.0F, "lid opening");
        press(256);
        game.tick(10);
        assertEquals(0.0F, client.getOpenNess(1.0F));
        clearArea();
    }

    @Test
    public void autoDistributionIgnoresASecondUseWithinOneSecond() throws InterruptedException {
        place(new BlockPos(3, 64, -3), "Combat", false);
        useDistributor(false); // moves nothing, so no item cooldown: only the 1000 ms one
        Inventory inv = game.serverPlayer.getInventory();
        // Slot 9 is the first main-inventory slot above the hotbar. The click 2 ticks later falls
        // well inside the 1000 ms window.
        inv.setItem(9, new ItemStack(Items.DIAMOND_SWORD));
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(2);
        assertTrue(inv.getItem(9).is(Items.DIAMOND_SWORD), "second use within 1000 ms does nothing");
        // This call sleeps 1100 ms before its use, so this time the sword moves.
        useDistributor(false);
        assertTrue(inv.getItem(9).isEmpty(), "a use after the cooldown moves it");
        clearArea();
    }

    @Test
    public void autoDistributionMovesStacksClaimsAndReplacesAVanillaChestAndSkipsLocked() throws InterruptedException {
        BlockPos combat = new BlockPos(0, 64, 2);
        place(combat, "Combat", false);
        BlockPos vanilla = new BlockPos(-4, 64, -4);
        // A plain vanilla chest without a name; the distributor takes it over for the tools
        // category.
        game.level.setBlock(vanilla, Blocks.CHEST.defaultBlockState(), 3);
        Inventory inv = game.serverPlayer.getInventory();
        // Main-inventory slots 9 to 11 hold a combat item, a tools item and a locked stack; hotbar
        // slot 1 holds a sword that must not move.
        inv.setItem(9, new ItemStack(Items.DIAMOND_SWORD));
        inv.setItem(10, new ItemStack(Items.BONE_MEAL, 12));
        inv.setItem(11, locked(1));
        inv.setItem(1, new ItemStack(Items.IRON_SWORD));
        useDistributor(false);

        assertEquals("message.ixnenex.auto_distribution.executed", lastOverlay());
        ChestBlockEntity combatChest = (ChestBlockEntity) game.level.getBlockEntity(combat);
        assertTrue(combatChest.getItem(0).is(Items.DIAMOND_SWORD));
        // The chest was placed with the literal name Combat; after distribution its name is the
        // translation key.
        assertEquals("category.ixnenex.combat", key(combatChest.getCustomName()), "legacy name rewritten");
        assertTrue(game.level.getBlockState(vanilla).is(BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("ixnenex", "category_chest"))));
        ChestBlockEntity tools = (ChestBlockEntity) game.level.getBlockEntity(vanilla);
        assertEquals("category.ixnenex.tools", key(tools.getCustomName()));
        assertEquals(12, tools.getItem(0).getCount());
        assertEquals(1, inv.getItem(11).getCount(), "locked stack stays");
        assertTrue(inv.getItem(1).is(Items.IRON_SWORD), "hotbar stays");

        // Second pass: a stray stack at slot 5 and bone meal at slot 0 leave slots 1 to 4 empty,
        // so a compacting sort must move the stack out of slot 5.
        ItemStack stray = new ItemStack(Items.IRON_SWORD);
        combatChest.setItem(5, stray);
        combatChest.setItem(0, new ItemStack(Items.BONE_MEAL, 3));
        for (var p : List.of(game.serverPlayer, game.player)) {
            p.setYRot(0);
            p.setXRot(30);
        }
        lookAt(new BlockHitResult(Vec3.atCenterOf(combat), Direction.UP, combat, false));  // the block use passes to the item's
        // A sneaking use aimed at the chest reports chest_sorted and moves its stacks toward the
        // front.
        useDistributor(true);
        assertEquals("message.ixnenex.auto_distribution.chest_sorted", lastOverlay());
        assertTrue(combatChest.getItem(5).isEmpty() && !combatChest.getItem(1).isEmpty(), "sorted to the front");
        clearArea();
    }

    @Test
    public void lockKeyTogglesLockWithMessageAndPadlockShows() {
        game.serverPlayer.getInventory().setItem(12, new ItemStack(Items.DIAMOND, 5));
        // The cursor hovers slot 12 so the key acts on that stack.
        open(new InventoryScreen(game.player), 12);

        // The lock state is read from the server copy, which press's two ticks have updated.
        press(76);
        assertTrue(AutoSorterLocking.isLocked(game.serverPlayer.getInventory().getItem(12)));
        assertEquals("message.ixnenex.auto_distribution.locked", lastOverlay());
        game.tick();
        // The frame after locking must contain a fill in the padlock body colour; argument 4 of
        // fill is its colour.
        GuiGraphicsExtractor g = game.minecraft.gameRenderer.lastGuiGraphics();
        assertTrue(g.calls("fill").stream().anyMatch(c -> (int) c.args().get(4) == 0xF0D5A035), "padlock body drawn");

        press(76);
        // Unlocking removes the custom data component outright rather than leaving it empty.
        assertFalse(game.serverPlayer.getInventory().getItem(12).has(net.minecraft.core.component.DataComponents.CUSTOM_DATA));
        assertEquals("message.ixnenex.auto_distribution.unlocked", lastOverlay());
    }

    @Test
    public void dropKeyOverLockedSlotIsRefusedOnTheClient() {
        game.serverPlayer.getInventory().setItem(13, locked(3));
        open(new InventoryScreen(game.player), 13);
        press(81);
        // The message is read from the client GUI, since the refusal happens on the client and the
        // server's overlay list need not change.
        assertEquals("message.ixnenex.auto_distribution.drop_blocked", key(game.minecraft.gui.getOverlayMessage()));
        assertEquals(3, game.serverPlayer.getInventory().getItem(13).getCount());
        assertEquals(0, droppedEntities());
    }

    @Test
    public void carriedLockedStackClickedOutsideStaysWithThePlayer() {
        game.serverPlayer.getInventory().setItem(14, locked(4));
        open(new InventoryScreen(game.player), 14);
        // The first click lifts the stack onto the cursor; the second, at GUI point (2, 2) outside
        // the panel, would throw it.
        click();
        moveTo(2, 2);
        click();
        assertEquals("message.ixnenex.auto_distribution.drop_blocked", lastOverlay());
        assertEquals(4, game.serverPlayer.containerMenu.getCarried().getCount());
        assertEquals(0, droppedEntities());
    }

    @Test
    public void dropKeyOutsideScreensIsRefused() {
        game.serverPlayer.getInventory().setItem(game.serverPlayer.getInventory().getSelectedSlot(), locked(2));
        game.tick(2);
        press(81);
        // Fabric refuses on the server, NeoForge already on the client: the action bar shows it either way.
        assertEquals("message.ixnenex.auto_distribution.drop_blocked", key(game.minecraft.gui.getOverlayMessage()));
        assertEquals(2, game.serverPlayer.getInventory().getSelectedItem().getCount());
        assertEquals(0, droppedEntities());
    }

    @Test
    public void refusedDropKeyLeavesTheClientShowingTheWholeStack() {
        game.serverPlayer.getInventory().setItem(game.serverPlayer.getInventory().getSelectedSlot(), locked(10));
        game.tick(2);
        press(81);
        // Two refused presses in a row must not leave the client's copy showing fewer than the
        // server's 10.
        press(81);
        assertEquals(10, game.player.getInventory().getSelectedItem().getCount());
    }

    @Test
    public void creativeScreenThrowOfLockedStackIsRefused() {
        game.serverPlayer.getInventory().setItem(15, locked(6));
        open(new CreativeModeInventoryScreen(game.player), 15);
        // The same refusal, this time in the creative inventory screen.
        press(81);
        assertEquals("message.ixnenex.auto_distribution.drop_blocked", key(game.minecraft.gui.getOverlayMessage()));
        assertEquals(6, game.serverPlayer.getInventory().getItem(15).getCount());
        assertEquals(0, droppedEntities());
    }

    @Test
    public void lockedStackThatFitsNowhereWhenAChestClosesIsDroppedAtThePlayer() {
        Inventory inv = game.serverPlayer.getInventory();
        // Every slot gets an unstackable sword, so no slot can take the locked stack later.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            inv.setItem(i, new ItemStack(Items.IRON_SWORD));
        }
        inv.setItem(14, locked(5));
        BlockPos pos = new BlockPos(2, 64, -2);
        game.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        game.tick(2);
        lookAt(new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        KeyMapping.click(game.minecraft.options.keyUse.getKey());
        game.tick(2);
        hover((AbstractContainerScreen<?>) game.minecraft.screen, 14);
        game.tick();
        // Lifts the locked stack onto the cursor, and the next line fills its origin slot on the
        // server. On close the stack can neither return nor merge anywhere, so it is dropped whole
        // as one 5-item entity.
        click();
        inv.setItem(14, new ItemStack(Items.IRON_SWORD)); // the origin slot is taken meanwhile
        press(256);
        List<ItemEntity> drops = game.level.getEntitiesOfClass(ItemEntity.class, game.serverPlayer.getBoundingBox().inflate(20));
        assertEquals(1, drops.size());
        assertEquals(5, drops.get(0).getItem().getCount());
        clearArea();
    }

    @Test
    public void lockedStackOnTheCursorGoesBackWhenTheInventoryCloses() {
        game.serverPlayer.getInventory().setItem(0, locked(8));
        open(new InventoryScreen(game.player), 0);
        // Picks the locked stack up from hotbar slot 0. Closing the screen must put it back in
        // that same slot and leave the cursor empty.
        click();
        press(256);
        assertTrue(game.serverPlayer.containerMenu.getCarried().isEmpty());
        assertEquals(8, game.serverPlayer.getInventory().getItem(0).getCount());
    }

    @Test
    public void playerDropOfLockedStackPutsItBackInItsSlot() {
        game.serverPlayer.getInventory().setItem(16, locked(7));
        open(new InventoryScreen(game.player), 16);
        click();
        ItemStack carried = game.serverPlayer.containerMenu.getCarried();
        // The carried stack is cleared, so the drop call below holds the only reference to it.
        game.serverPlayer.containerMenu.setCarried(ItemStack.EMPTY);

        // The refused drop returns null with no item entity, and the stack goes back to its origin
        // slot 16.
        assertEquals(null, game.serverPlayer.drop(carried, false));
        assertEquals(7, game.serverPlayer.getInventory().getItem(16).getCount());
        assertEquals("message.ixnenex.auto_distribution.drop_blocked", lastOverlay());
        assertEquals(0, droppedEntities());
    }
}
