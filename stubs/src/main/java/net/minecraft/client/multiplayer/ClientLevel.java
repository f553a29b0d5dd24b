// Stand-in for Minecraft 26.1 net.minecraft.client.multiplayer.ClientLevel: the client's view of the integrated server's level.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Client side ({@code isClientSide()} is true). It shares the server level's block states and block
 * entities, and reads the server level's entities and game time, in place of the copies the server
 * would send over the network.
 */
public class ClientLevel extends net.minecraft.world.level.Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ClientPacketListener connection, ServerLevel serverLevel) {
        super(serverLevel.dimension(), serverLevel.registryAccess(), true);
        this.serverLevel = serverLevel;
        shareBlockStorage(serverLevel);
    }

    /** The client's block-entity tickers (e.g. a chest lid); entities are the server's and tick there. */
    public void tickEntities() {
        tickBlockEntities();
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public long getDayTime() {
        return serverLevel.getDayTime();
    }

    @Override
    public Entity getEntity(int id) {
        return serverLevel.getEntity(id);
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        return serverLevel.getAllEntities();
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return serverLevel.getEntities(except, box, predicate);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return serverLevel.getEntitiesOfClass(type, box, predicate);
    }
}
