// The host's part: the game (DESIGN.md "Start" 3): an integrated server with one flat level and one player, and the client joined to it in memory.
package standin.host;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.StandInRegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class Game {
    /** The floor: stone at y=63 for x and z in [-FLOOR_RADIUS, FLOOR_RADIUS]. */
    public static final int FLOOR_Y = 63;
    public static final int FLOOR_RADIUS = 16;
    public static final UUID PLAYER_ID = UUID.fromString("00000000-0000-4000-8000-000000000001");
    public static final String PLAYER_NAME = "Player";

    private static Game current;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer serverPlayer;
    public final Minecraft minecraft;
    public final LocalPlayer player;

    private Game(MinecraftServer server, ServerLevel level, ServerPlayer serverPlayer, Minecraft minecraft, LocalPlayer player) {
        this.server = server;
        this.level = level;
        this.serverPlayer = serverPlayer;
        this.minecraft = minecraft;
        this.player = player;
    }

    /** Called by the loader boots after the mod's entry points ran. */
    public static Game start() {
        MinecraftServer server = new MinecraftServer(StandInRegistryAccess.get());
        ServerLevel level = server.overworld();
        BlockState stone = Blocks.STONE.defaultBlockState();
        for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) {
                level.setBlock(new BlockPos(x, FLOOR_Y, z), stone, 3);
            }
        }

        GameProfile profile = new GameProfile(PLAYER_ID, PLAYER_NAME);
        ServerPlayer serverPlayer = new ServerPlayer(server, level, profile);
        serverPlayer.setPos(0.5, FLOOR_Y + 1, 0.5);
        new ServerGamePacketListenerImpl(server, serverPlayer);
        server.setSingleplayerProfile(new NameAndId(profile));
        server.getPlayerList().placeNewPlayer(serverPlayer);
        level.addNewPlayer(serverPlayer);

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.joinIntegratedServer(server, serverPlayer);
        current = new Game(server, level, serverPlayer, minecraft, player);
        return current;
    }

    /** The game started last, or null. */
    public static Game current() {
        return current;
    }

    /** One game tick: the server, then the client, then one client frame (the HUD and the open screen). */
    public void tick() {
        server.tickServer(() -> true);
        minecraft.tick();
        minecraft.gameRenderer.render(net.minecraft.client.DeltaTracker.fixed(1.0F));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    @Override
    public String toString() {
        return "Game[player=" + serverPlayer.getGameProfile().name() + " at " + serverPlayer.blockPosition()
                + ", tick " + server.getTickCount() + "]";
    }
}
