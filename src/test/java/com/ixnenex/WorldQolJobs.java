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
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.lwjgl.glfw.GLFW;
import standin.host.Game;

/** Issue 13, the jobs both loaders offer; each loader's *Test subclass starts its loader. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class WorldQolJobs {
    public static final Path FILE = Path.of("config", "ixnenex-common.toml");
    protected String saved;
    protected Game game;

    protected abstract Game start() throws Exception;

    protected abstract void refreshTrades();

    @BeforeAll
    void boot() throws Exception {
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
        assertEquals(5120, new ItemStack(Items.BONE_MEAL).getMaxStackSize());
        assertEquals(64, VanillaMaxStackSizeTracker.get(Items.BONE_MEAL));
        assertEquals(1, new ItemStack(Items.DIAMOND_PICKAXE).getMaxStackSize());
        ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(0, 80, 0), Blocks.CHEST.defaultBlockState());
        assertEquals(Integer.MAX_VALUE, chest.getMaxStackSize());
    }

    @Test
    void settingsKeyOpensScreenTogglesStoreForOwnerOnly() throws Exception {
        pressO();
        var screen = game.minecraft.screen;
        assertEquals("WorldQolSettingsScreen", screen.getClass().getSimpleName());
        List<AbstractWidget> toggles = screen.renderables().stream().filter(w -> key(w.getMessage()).equals("gui.ixnenex.world_qol.entry")).toList();
        assertEquals(4, toggles.size());
        ((Button) toggles.get(2)).onPress();  // block EXP
        game.tick(2);
        assertFalse(IxneNexConfig.blockExpEnabled());
        assertTrue(Files.readString(FILE).contains("block_exp = false"));
        restart();
        assertFalse(IxneNexConfig.blockExpEnabled());
        assertSame(screen, game.minecraft.screen);
        ((Button) toggles.get(2)).onPress();
        game.tick(2);
        assertTrue(IxneNexConfig.blockExpEnabled());
        pressO();
        assertNull(game.minecraft.screen);

        game.server.setSingleplayerProfile(new NameAndId(new GameProfile(UUID.randomUUID(), "Owner")));
        try {
            pressO();
            assertNull(game.minecraft.screen);
            assertEquals("message.ixnenex.world_qol.owner_only", key(game.minecraft.gui.getOverlayMessage()));
        } finally {
            game.server.setSingleplayerProfile(new NameAndId(game.serverPlayer.getGameProfile()));
        }
    }

    @Test
    void blockExpGivesOrbAndEmeraldsOnlyForNaturalBlocks() {
        BlockPos spot = new BlockPos(-10, 70, -10);
        AABB box = new AABB(spot).inflate(1);
        game.level.setBlock(spot.below(), Blocks.STONE.defaultBlockState(), 3);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        pick.enchant(game.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.FORTUNE), 10);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, pick);
        for (int i = 0; i < 100; i++) {
            game.level.setBlock(spot, Blocks.STONE.defaultBlockState(), 3);
            game.serverPlayer.gameMode.destroyBlock(spot);
        }
        List<ExperienceOrb> orbs = game.level.getEntitiesOfClass(ExperienceOrb.class, box, e -> true);
        assertEquals(100, orbs.size());
        assertEquals(3, orbs.get(0).getValue());
        assertFalse(game.level.getEntitiesOfClass(ItemEntity.class, box, e -> e.getItem().is(Items.EMERALD)).isEmpty());  // 10% each at Fortune 10
        clear(box);

        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.OAK_LOG, 100));
        for (int i = 0; i < 100; i++) {
            useOn(spot.below(), InteractionHand.OFF_HAND);
            game.serverPlayer.gameMode.destroyBlock(spot);
        }
        assertEquals(List.of(), game.level.getEntitiesOfClass(ItemEntity.class, box, e -> e.getItem().is(Items.EMERALD)));
        assertEquals(100, game.level.getEntitiesOfClass(ExperienceOrb.class, box, e -> true).size());
        clear(box);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void tradeRefreshRerollsNoviceTradesOnly() {
        Villager villager = openTrades(1);
        MerchantOffers before = villager.getOffers();
        refreshTrades();
        game.tick(2);
        assertNotSame(before, villager.getOffers());
        assertEquals(results(villager.getOffers()), results(((MerchantMenu) game.minecraft.player.containerMenu).getOffers()));
        game.serverPlayer.closeContainer();
        villager.discard();

        Villager expert = openTrades(2);
        MerchantOffers kept = expert.getOffers();
        refreshTrades();
        game.tick(2);
        assertSame(kept, expert.getOffers());
        game.serverPlayer.closeContainer();
        expert.discard();
        game.tick();
    }

    /** A file edited before the start: kept as is, and its values hold (a stack size below 1 gives 1, block EXP off). */
    public static void editedConfigTakesEffectOnStart(java.util.function.Supplier<Game> start) throws Exception {
        String toml = "[stack_size]\n  max_stack_size = -5\n[world_qol]\n  block_exp = false\n"
                + "[category_chest]\n  icon_overrides = [\"combat=minecraft:emerald\"]\n";
        String old = Files.exists(FILE) ? Files.readString(FILE) : null;
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, toml);
        try {
            Game game = start.get();
            assertEquals(toml, Files.readString(FILE));
            assertEquals(1, new ItemStack(Items.BONE_MEAL).getMaxStackSize());
            BlockPos pos = new BlockPos(12, 63, 12);
            assertTrue(game.serverPlayer.gameMode.destroyBlock(pos));
            assertEquals(List.of(), game.level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos).inflate(1), e -> true));
            // The icon override beats the combat tab's icon on a category chest's front.
            BlockPos chestPos = new BlockPos(-12, 64, -12);
            game.level.setBlock(chestPos, BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("ixnenex", "category_chest")).defaultBlockState(), 3);
            BlockEntity chest = game.level.getBlockEntity(chestPos);
            chest.applyComponents(chest.collectComponents(), net.minecraft.core.component.DataComponentPatch.builder()
                    .set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, Component.literal("Combat")).build());
            game.tick(2);
            assertTrue(game.minecraft.gameRenderer.lastSubmissions().submissions().stream().anyMatch(sub ->
                    sub.detail() instanceof net.minecraft.client.renderer.SubmitNodeCollector.ItemSubmission i && i.stack().is(Items.EMERALD)));
        } finally {
            Files.delete(FILE);
            if (old != null) {
                Files.writeString(FILE, old);
            }
        }
    }

    /** A new start: the cached config is dropped, so the file is read again. */
    protected static void restart() throws ReflectiveOperationException {
        for (String name : List.of("config", "worldQol")) {
            java.lang.reflect.Field field = IxneNexConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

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
        return offers.stream().map(o -> o.getResult().getItem() + "x" + o.getResult().getCount() + "<" + o.getCostA().getItem()).toList();
    }

    protected void pressO() {
        game.minecraft.keyboardHandler.keyPress(0L, 1, new KeyEvent(GLFW.GLFW_KEY_O, 0, 0));
        game.minecraft.keyboardHandler.keyPress(0L, 0, new KeyEvent(GLFW.GLFW_KEY_O, 0, 0));
        game.tick(3);
    }

    protected void useOn(BlockPos pos, InteractionHand hand) {
        game.serverPlayer.gameMode.useItemOn(game.serverPlayer, game.level, game.serverPlayer.getItemInHand(hand), hand,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    protected void clear(AABB box) {
        game.level.getEntitiesOfClass(Entity.class, box, e -> !(e instanceof Player)).forEach(Entity::discard);
    }

    protected static String key(Component c) {
        return c != null && c.getContents() instanceof TranslatableContents t ? t.getKey() : String.valueOf(c);
    }
}
