// Stand-in for Minecraft 26.1 net.minecraft.client.Minecraft: the client joined in memory to the integrated server; nothing drawn.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

import standin.host.LoaderHooks;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    /**
     * A fixed 854x480 window at GUI scale 2; the game's window is opened on the display and can be
     * resized.
     */
    private final Window window = new Window(854, 480, 2);
    private final TextureManager textureManager = new TextureManager();
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    /** What the crosshair is on; a run sets it (nothing picks it from the camera here). */
    @Nullable
    public HitResult hitResult;
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private MinecraftServer singleplayerServer;
    @Nullable
    private ResourceManager resourceManager;
    private int rightClickDelay;

    private Minecraft() {
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /**
     * The host's join: makes the client's connection, level, game mode and local player for a player of
     * the integrated server (the client level shares the server level's blocks and entities).
     */
    public LocalPlayer joinIntegratedServer(MinecraftServer server, ServerPlayer serverPlayer) {
        this.singleplayerServer = server;
        this.connection = new ClientPacketListener(this, serverPlayer.connection, serverPlayer.getGameProfile());
        this.level = new ClientLevel(connection, (ServerLevel) serverPlayer.level());
        this.gameMode = new MultiPlayerGameMode(this, connection);
        LocalPlayer localPlayer = new LocalPlayer(this, level, connection, serverPlayer.getGameProfile());
        localPlayer.setId(serverPlayer.getId());
        localPlayer.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        localPlayer.copyAbilitiesFrom(serverPlayer);
        this.player = localPlayer;
        return localPlayer;
    }

    /** Leaves the world: no level, player or connection any more. */
    public void disconnect() {
        setScreen(null);
        this.player = null;
        this.level = null;
        this.gameMode = null;
        this.connection = null;
        this.singleplayerServer = null;
        this.hitResult = null;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** The client resources: the classpath's assets unless the host set others. */
    public synchronized ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new ClasspathResourceManager(PackType.CLIENT_RESOURCES);
        }
        return resourceManager;
    }

    /** The host's part: other resources for the client to read. */
    public synchronized void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs the task now on the client thread, or queues it for the next tick from another thread. */
    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    private void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    public void setScreen(@Nullable Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) {
            old.removed();
        }
        // A null screen stays null here; the game shows the title screen when there is no level
        // and the death screen when the player is dying.
        this.screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.added();
            newScreen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The NeoForge-called form of {@link #setScreen}. */
    public void setScreenAndShow(@Nullable Screen newScreen) {
        setScreen(newScreen);
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen() && singleplayerServer != null;
    }

    /** One client tick: loader start hook, HUD, game mode, screen or key bindings, local player and client block entities, loader end hook. */
    public void tick() {
        LoaderHooks.current().clientTickStart(this);
        runAllTasks();
        if (rightClickDelay > 0) {
            rightClickDelay--;
        }
        gui.tick();
        if (level != null && gameMode != null) {
            gameMode.tick();
        }
        if (screen != null) {
            screen.tick();
        }
        if (player != null && gameMode != null) {
            handleKeybinds();
        }
        if (player != null && level != null && !isPaused()) {
            player.tick();
            level.tickEntities();
        }
        LoaderHooks.current().clientTickEnd(this);
    }

    private void handleKeybinds() {
        if (screen != null) {
            // Clicks made while a screen is open do nothing in the world.
            while (options.keyInventory.consumeClick()) { }
            while (options.keyDrop.consumeClick()) { }
            while (options.keyAttack.consumeClick()) { }
            while (options.keyUse.consumeClick()) { }
            gameMode.stopDestroyBlock();
            return;
        }
        while (options.keyInventory.consumeClick()) {
            if (gameMode.hasInfiniteItems()) {
                setScreen(new CreativeModeInventoryScreen(player));
            } else {
                setScreen(new InventoryScreen(player));
            }
        }
        while (options.keyDrop.consumeClick()) {
            if (!player.isSpectator() && player.drop(keyboardHandler.hasControlDown())) {
                player.swing(InteractionHand.MAIN_HAND);
            }
        }
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) {
                gameMode.releaseUsingItem(player);
            }
            while (options.keyAttack.consumeClick()) { }
            while (options.keyUse.consumeClick()) { }
        } else {
            while (options.keyAttack.consumeClick()) {
                startAttack();
            }
            while (options.keyUse.consumeClick()) {
                startUseItem();
            }
        }
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) {
            startUseItem();
        }
        continueAttack(options.keyAttack.isDown());
    }

    /** The attack key: the loader's interaction hook, then attack the entity or start breaking the block. */
    private boolean startAttack() {
        if (hitResult == null) {
            return false;
        }
        if (LoaderHooks.current().interactionKeyTriggered(options.keyAttack, InteractionHand.MAIN_HAND, true)) {
            return false;
        }
        boolean attacked = false;
        switch (hitResult.getType()) {
            case ENTITY -> {
                gameMode.attack(player, ((EntityHitResult) hitResult).getEntity());
                attacked = true;
            }
            case BLOCK -> {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                if (!level.getBlockState(blockHit.getBlockPos()).isAir()) {
                    gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
                }
            }
            default -> {
            }
        }
        player.swing(InteractionHand.MAIN_HAND);
        return attacked;
    }

    private void continueAttack(boolean held) {
        if (!held) {
            gameMode.stopDestroyBlock();
            return;
        }
        if (gameMode.isDestroying() && hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK
                && !level.getBlockState(blockHit.getBlockPos()).isAir()) {
            gameMode.continueDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
        }
    }

    /** The use key: for each hand, the loader's interaction hook, then use on the entity or block, else use the item. */
    private void startUseItem() {
        if (gameMode.isDestroying()) {
            return;
        }
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            if (LoaderHooks.current().interactionKeyTriggered(options.keyUse, hand, false)) {
                return;
            }
            ItemStack stack = player.getItemInHand(hand);
            if (hitResult != null) {
                if (hitResult.getType() == HitResult.Type.ENTITY) {
                    Entity target = ((EntityHitResult) hitResult).getEntity();
                    InteractionResult result = gameMode.interact(player, target, hand);
                    if (result.consumesAction()) {
                        // Swings on any result that consumes the action; the game swings only for
                        // a success whose swing source is the client. The same holds for the
                        // swings below.
                        player.swing(hand);
                        return;
                    }
                } else if (hitResult.getType() == HitResult.Type.BLOCK) {
                    InteractionResult result = gameMode.useItemOn(player, hand, (BlockHitResult) hitResult);
                    if (result.consumesAction()) {
                        player.swing(hand);
                        return;
                    }
                    if (result == InteractionResult.FAIL) {
                        return;
                    }
                }
            }
            if (!stack.isEmpty()) {
                InteractionResult result = gameMode.useItem(player, hand);
                if (result.consumesAction()) {
                    player.swing(hand);
                    return;
                }
            }
        }
    }
}
