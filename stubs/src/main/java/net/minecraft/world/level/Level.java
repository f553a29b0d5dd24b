// Stand-in for Minecraft 26.1 net.minecraft.world.level.Level: block states, block entities and entities kept in memory.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

/**
 * One dimension held in memory: a map of block states by position (absent means air), block
 * entities by position, and a list of entities. Sounds, level events, particles and block updates
 * are recorded (the newest {@link #RECORD_LIMIT} of each) so that a run can read them.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public static final int RECORD_LIMIT = 1024;

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    /** Block states and block entities; a ClientLevel may share the server level's instance. */
    protected static final class BlockStorage {
        final Map<BlockPos, BlockState> states = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    }

    public record SoundRecord(Entity source, double x, double y, double z, SoundEvent sound, SoundSource source2,
            float volume, float pitch) {}

    public record LevelEventRecord(Entity source, int type, BlockPos pos, int data) {}

    public record ParticleRecord(ParticleOptions particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {}

    public record BlockUpdateRecord(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final boolean clientSide;
    private BlockStorage blockStorage = new BlockStorage();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    public final List<SoundRecord> playedSounds = new ArrayList<>();
    public final List<LevelEventRecord> levelEvents = new ArrayList<>();
    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<BlockUpdateRecord> blockUpdates = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.clientSide = clientSide;
    }

    /**
     * Makes this level read and write the block states and block entities of {@code other}, so a
     * client level joined in memory sees exactly what the server level holds. Entities, time and
     * the records stay per level.
     */
    protected final void shareBlockStorage(Level other) {
        this.blockStorage = other.blockStorage;
    }

    protected static <T> void record(List<T> list, T item) {
        list.add(item);
        if (list.size() > RECORD_LIMIT) list.remove(0);
    }

    // --- identity ---

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    public net.minecraft.world.flag.FeatureFlagSet enabledFeatures() {
        // Always the vanilla flag set in this stub; in Minecraft a level's enabled features come
        // from its world data.
        return net.minecraft.world.flag.FeatureFlags.VANILLA_SET;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public int getHeight() {
        // Fixed for every dimension in this stub, as is getMinY below; in Minecraft both come from
        // the level's dimension type, so they can differ between dimensions.
        return 384;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        BlockState state = blockStorage.states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockStorage.blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // Builds a new LevelChunk on every call, where Minecraft returns the chunk object already
        // loaded for that column.
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    /** Block entities of one chunk column, by position (a snapshot). */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> e : blockStorage.blockEntities.entrySet()) {
            if (chunk.contains(e.getKey()) && !e.getValue().isRemoved()) out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    /** All non-air block states by position (a snapshot). */
    public Map<BlockPos, BlockState> blockStatesView() {
        return new HashMap<>(blockStorage.states);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Stores the state, swaps block entities (dropping a removed container's content on the
     * server), runs onPlace / affectNeighborsAfterRemoval, sends the block update, and lets the
     * six neighbours update their shape (which joins double chests and door halves).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean movedByPiston = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) {
            blockStorage.states.remove(pos);
        } else {
            blockStorage.states.put(pos, state);
        }
        Block oldBlock = old.getBlock();
        Block newBlock = state.getBlock();
        boolean sameBlock = oldBlock == newBlock;

        BlockEntity oldBe = blockStorage.blockEntities.get(pos);
        if (oldBe != null && (!sameBlock || !state.hasBlockEntity())) {
            if (!clientSide && (flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0) {
                oldBe.preRemoveSideEffects(pos, old);
            }
            blockStorage.blockEntities.remove(pos);
            oldBe.setRemoved();
        }
        if (!sameBlock && !clientSide && this instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, movedByPiston);
        }
        if (state.hasBlockEntity() && newBlock instanceof EntityBlock entityBlock) {
            BlockEntity be = blockStorage.blockEntities.get(pos);
            if (be == null) {
                be = entityBlock.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockStorage.blockEntities.put(pos, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if (!clientSide) {
            // Runs even when the flags hold UPDATE_SKIP_ON_PLACE, which Minecraft honours by
            // skipping onPlace.
            state.onPlace(this, pos, old, movedByPiston);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, oldBlock);
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction dir : Direction.values()) {
                BlockPos neighbourPos = pos.relative(dir);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(this, this, neighbourPos, dir.getOpposite(), pos, state, random);
                if (updated != neighbour) {
                    if (updated.isAir()) {
                        destroyBlock(neighbourPos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft - 1);
                    } else {
                        setBlock(neighbourPos, updated, neighbourFlags, recursionLeft - 1);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        return destroyBlock(pos, dropBlock, breaker, 512);
    }

    /** Drops the block's loot (the block's item) when asked, then sets air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        }
        // Sends data 0, where Minecraft passes the broken state's id from Block.getId so clients
        // show that block's break particles and sound.
        levelEvent(null, 2001, pos, 0);
        // Always leaves air; Minecraft instead sets the block its fluid state leaves behind, such
        // as water for a waterlogged block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        blockEntity.setLevel(this);
        BlockEntity old = blockStorage.blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockStorage.blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    /** Saving is not modelled; a changed block entity needs nothing more here. */
    public void blockEntityChanged(BlockPos pos) {
    }

    /** Records the update; ServerLevel also sends block-entity data to the players. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        record(blockUpdates, new BlockUpdateRecord(pos.immutable(), oldState, newState, flags));
    }

    /** Redstone and neighbour reactions are not modelled; shape updates run in setBlock. */
    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
    }

    /** Runs the ticker each block entity's block gives for this level. */
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockStorage.blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                tickOne(entityBlock, state, be);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickOne(EntityBlock block, BlockState state, BlockEntity be) {
        BlockEntityTicker ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    // --- entities ---

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved()) return false;
        UUID uuid = entity.getUUID();
        for (Entity e : entities) {
            if (e == entity || e.getUUID().equals(uuid)) return false;
        }
        entities.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id && !e.isRemoved()) return e;
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }

    /** Ticks every entity that is not removed, then forgets the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p && !p.isRemoved()) out.add(p);
        }
        return out;
    }

    // --- sounds, events, particles (recorded) ---

    @Override
    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
            float volume, float pitch) {
        // Only records the sound; in Minecraft a server level sends it to nearby players.
        record(playedSounds, new SoundRecord(source, x, y, z, sound, category, volume, pitch));
    }

    @Override
    public void levelEvent(Entity source, int type, BlockPos pos, int data) {
        record(levelEvents, new LevelEventRecord(source, type, pos.immutable(), data));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension + "]";
    }
}
