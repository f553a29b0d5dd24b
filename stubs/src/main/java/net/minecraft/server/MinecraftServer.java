// Stand-in for Minecraft 26.1 net.minecraft.server.MinecraftServer: the integrated server (one level, its players, a task queue, the tick).
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetCursorItemPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import standin.host.LoaderHooks;

public class MinecraftServer {
    private final RegistryAccess.Frozen registryAccess;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /** Menus already given a synchronizer that sends to their player's client. */
    private final Set<AbstractContainerMenu> syncedMenus = Collections.newSetFromMap(new WeakHashMap<>());
    private int tickCount;
    @Nullable
    private NameAndId singleplayerProfile;
    /** The server thread: the one that made the server, which the host ticks it on. */
    private final Thread serverThread = Thread.currentThread();

    public MinecraftServer(RegistryAccess.Frozen registryAccess) {
        this.registryAccess = registryAccess;
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
        this.playerList = new PlayerList(this);
    }

    /**
     * One game tick: the loader's start hook, queued tasks, the level (entities and players, block
     * entities), menu changes sent to clients, the loader's end hook.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        LoaderHooks.current().serverTickStart(this);
        runAllTasks();
        overworld.tick(hasTimeLeft);
        for (ServerPlayer player : playerList.getPlayers()) {
            syncMenus(player);
        }
        LoaderHooks.current().serverTickEnd(this);
    }

    /** Gives the player's menus a synchronizer (once) and sends what changed, as ServerPlayer.tick does in the game. */
    private void syncMenus(ServerPlayer player) {
        if (player.connection == null) {
            return;
        }
        for (AbstractContainerMenu menu : List.of(player.inventoryMenu, player.containerMenu)) {
            if (syncedMenus.add(menu)) {
                menu.setSynchronizer(new MenuSynchronizer(player));
            }
            menu.broadcastChanges();
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Queues a task for the start of the next tick. */
    public void execute(Runnable task) {
        // Always queues, even on the server thread; the game's event loop runs such a call at once
        // unless it is already inside a task.
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only the overworld key resolves; the game looks the key up among all of its loaded
        // levels.
        return dimension.equals(Level.OVERWORLD) ? overworld : null;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setSingleplayerProfile(@Nullable NameAndId profile) {
        this.singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(NameAndId profile) {
        return singleplayerProfile != null && singleplayerProfile.equals(profile);
    }

    public String getServerModName() {
        return LoaderHooks.current().serverModName();
    }

    /** Sends a server menu's changes to its player's client mirror. */
    private static final class MenuSynchronizer implements ContainerSynchronizer {
        private final ServerPlayer player;

        MenuSynchronizer(ServerPlayer player) {
            this.player = player;
        }

        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] dataSlots) {
            player.connection.send(new ClientboundContainerSetContentPacket(menu.containerId, menu.incrementStateId(),
                    new ArrayList<>(items), carried));
            for (int i = 0; i < dataSlots.length; i++) {
                sendDataChange(menu, i, dataSlots[i]);
            }
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            player.connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), slot, stack));
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            player.connection.send(new ClientboundSetCursorItemPacket(stack));
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            player.connection.send(new ClientboundContainerSetDataPacket(menu.containerId, id, value));
        }
    }
}
