// Stand-in for Minecraft 26.1 net.minecraft.server.level.ServerLevel: the server's level; ticks entities and block entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private boolean pvpAllowed = true;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, server.registryAccess());
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** One game tick: time advances, entities tick (players too), then block-entity tickers run. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is ignored here; the game's level passes it to its chunk source.
        gameTime++;
        dayTime++;
        tickEntities();
        tickBlockEntities();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        }
        return out;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        // The reason is ignored and the player is only taken out of the list, not marked removed;
        // the game calls player.remove(reason).
        entities.remove(player);
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (uuid.equals(e.getUUID()) && !e.isRemoved()) return e;
        }
        return null;
    }

    public boolean isPvpAllowed() {
        return pvpAllowed;
    }

    public void setPvpAllowed(boolean pvpAllowed) {
        this.pvpAllowed = pvpAllowed;
    }

    /** Records the particles and returns how many players are within 32 blocks of them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        // Unlike the game, which sends each nearby player a particles packet, no packet goes to
        // any player here; only the count is computed.
        record(particles, new ParticleRecord(particle, x, y, z, count, xDist, yDist, zDist, speed));
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) sent++;
        }
        return sent;
    }

    /** Records the update and sends the block entity's update packet (if any) to every player. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        super.sendBlockUpdated(pos, oldState, newState, flags);
        BlockEntity be = getBlockEntity(pos);
        if (be == null) return;
        Packet<ClientGamePacketListener> packet = be.getUpdatePacket();
        if (packet == null) return;
        for (ServerPlayer player : players()) {
            if (player.connection != null) player.connection.send(packet);
        }
    }
}
