// Stand-in for Fabric API's event wiring (its mixins into the game): fires the Fabric events from the game's LoaderHooks calls.
package net.fabricmc.fabric.impl;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.client.HudLayers;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.StandInRegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;

import standin.host.LoaderHooks;

public final class FabricLoaderHooks implements LoaderHooks {
    /** The run's registries (built-in and data-driven), for callbacks that take a lookup outside a level. */
    public static HolderLookup.Provider registries() {
        return StandInRegistryAccess.get();
    }

    @Override
    public String serverModName() {
        return "fabric";
    }

    @Override
    public void serverTickStart(MinecraftServer server) {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
    }

    @Override
    public void serverTickEnd(MinecraftServer server) {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    @Override
    public void playerLoggedOut(Player player) {
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.connection != null) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(serverPlayer.connection, serverPlayer.level().getServer());
        }
    }

    @Override
    public void clientTickStart(Minecraft minecraft) {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(minecraft);
    }

    @Override
    public void clientTickEnd(Minecraft minecraft) {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
    }

    @Override
    public InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        return unlessPass(UseItemCallback.EVENT.invoker().interact(player, level, hand));
    }

    @Override
    public InteractionResult useBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        return unlessPass(UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit));
    }

    /** The hook carries no hit result; listeners get null, as Fabric passes for a plain interact. */
    @Override
    public InteractionResult useEntity(Player player, Level level, InteractionHand hand, Entity target) {
        return unlessPass(UseEntityCallback.EVENT.invoker().interact(player, level, hand, target, null));
    }

    @Override
    public boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity);
    }

    @Override
    public void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
    }

    @Override
    public void buildCreativeTab(ResourceKey<CreativeModeTab> key, CreativeModeTab tab, Consumer<ItemStack> output) {
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(new FabricCreativeModeTabOutput(output));
    }

    /** Tables of the minecraft namespace count as VANILLA, others as MOD (no data packs here). */
    @Override
    public void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder builder) {
        LootTableSource source = "minecraft".equals(key.identifier().getNamespace()) ? LootTableSource.VANILLA : LootTableSource.MOD;
        LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, source, registries());
    }

    @Override
    public void renderHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        HudLayers.render(graphics, deltaTracker);
    }

    private static InteractionResult unlessPass(InteractionResult result) {
        // Fabric's use callbacks take PASS to mean the game's own handling goes on, and any other
        // result to end it. Here PASS comes back as null and every other result unchanged.
        return result == InteractionResult.PASS ? null : result;
    }
}
