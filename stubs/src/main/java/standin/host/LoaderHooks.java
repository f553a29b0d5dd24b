// The host's part: the points where the game stand-in calls into the loader (Fabric API or NeoForge) that started.
package standin.host;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Each method is called by the game stand-in where the real loader fires its event; the default does
 * nothing. {@link #current} is set by the loader boot (FabricBoot or NeoForgeBoot).
 */
public interface LoaderHooks {
    LoaderHooks[] CURRENT = {new LoaderHooks() {}};

    static LoaderHooks current() {
        return CURRENT[0];
    }

    /** The brand MinecraftServer.getServerModName and ClientBrandRetriever report: the loader patches it in. */
    default String serverModName() { return "vanilla"; }

    // ticks
    default void serverTickStart(MinecraftServer server) {}
    default void serverTickEnd(MinecraftServer server) {}
    default void clientTickStart(Minecraft minecraft) {}
    default void clientTickEnd(Minecraft minecraft) {}
    default void playerTickStart(Player player) {}
    default void playerTickEnd(Player player) {}
    /** A player leaves the server (PlayerList.remove). */
    default void playerLoggedOut(Player player) {}

    // interaction; a non-null result ends the interaction before the vanilla behaviour
    default InteractionResult useItem(Player player, Level level, InteractionHand hand) { return null; }
    default InteractionResult useBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) { return null; }
    default InteractionResult useEntity(Player player, Level level, InteractionHand hand, Entity target) { return null; }

    // blocks; false cancels
    default boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) { return true; }
    default void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {}
    default boolean blockPlaced(Entity placer, Level level, BlockPos pos, BlockState placed, BlockState replaced) { return true; }

    // combat; incoming damage returns the new amount, or a negative value when cancelled
    default float livingIncomingDamage(LivingEntity entity, DamageSource source, float amount) { return amount; }
    /** A shield block: returns whether the hit stays blocked. */
    default boolean shieldBlock(LivingEntity blocker, DamageSource source, float blockedDamage, boolean blocked) { return blocked; }

    /** Whether a held stack keeps a fishing hook out: vanilla (Fabric) asks for the fishing rod itself. */
    default boolean canFishWith(ItemStack stack) { return stack.is(net.minecraft.world.item.Items.FISHING_ROD); }
    // items; true cancels the drops of the catch
    default boolean itemFished(List<ItemStack> drops, int rodDamage, FishingHook hook) { return false; }
    default void playerDestroyItem(Player player, ItemStack original, InteractionHand hand) {}
    /** The anvil; null leaves the vanilla result, else the outcome the loader's listeners chose. */
    default AnvilOutcome anvilUpdate(AnvilMenu menu, ItemStack left, ItemStack right, String name, long cost, Player player) { return null; }

    record AnvilOutcome(boolean cancelled, ItemStack output, long cost, int materialCost) {}

    // content built by the game
    default void buildCreativeTab(ResourceKey<CreativeModeTab> key, CreativeModeTab tab, Consumer<ItemStack> output) {}
    default void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder builder) {}
    default void lootTableLoaded(ResourceKey<LootTable> key, LootTable table) {}

    // client input and HUD; true cancels the vanilla handling
    default boolean mouseButtonPre(int button, int action, int modifiers) { return false; }
    default boolean interactionKeyTriggered(KeyMapping key, InteractionHand hand, boolean attack) { return false; }
    default void renderHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {}
}
