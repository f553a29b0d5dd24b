// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.entity.BlockEntity: per-position data of a block.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private DataComponentMap components = DataComponentMap.EMPTY;

    /**
     * Nothing checks that the block state fits the type, unlike Minecraft, whose constructor
     * throws for an invalid state.
     */
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public boolean isValidBlockState(BlockState state) {
        return type.isValid(state);
    }

    public void setChanged() {
        // This only marks the position changed. Minecraft also updates comparator output around a
        // non-air block here.
        if (level != null) level.blockEntityChanged(worldPosition);
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    /** Called by the level when this block entity's block is replaced (containers drop their content). */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    // --- saving ---

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    public final void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
    }

    public final void saveWithoutMetadata(ValueOutput output) {
        saveAdditional(output);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.create(registries);
        saveWithoutMetadata(output);
        return output.buildResult();
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.create(registries);
        saveWithoutMetadata(output);
        output.putString("id", String.valueOf(BlockEntityType.getKey(type)));
        output.putInt("x", worldPosition.getX());
        output.putInt("y", worldPosition.getY());
        output.putInt("z", worldPosition.getZ());
        return output.buildResult();
    }

    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    /** Reads saved data (e.g. from a block-entity data packet) into this block entity. */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(TagValueInput.create(registries, tag));
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    // --- data components ---

    protected void applyImplicitComponents(DataComponentGetter components) {
    }

    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyComponents(stack.getPrototype(), stack.getComponentsPatch());
    }

    /**
     * Merges the patch into the map, lets the block entity take the components it knows (e.g. a
     * container's CUSTOM_NAME), and keeps the rest as plain components.
     */
    public final void applyComponents(DataComponentMap map, DataComponentPatch patch) {
        PatchedDataComponentMap merged = PatchedDataComponentMap.fromPatch(map, patch);
        Set<DataComponentType<?>> taken = new HashSet<>();
        applyImplicitComponents(new DataComponentGetter() {
            @Override
            public <T> T get(DataComponentType<? extends T> componentType) {
                taken.add(componentType);
                return merged.get(componentType);
            }
        });
        // Minecraft keeps only the components the patch adds and always drops BLOCK_ENTITY_DATA
        // and BLOCK_STATE. This stub keeps every merged component that was not taken, prototype
        // defaults included.
        DataComponentMap.Builder rest = DataComponentMap.builder();
        for (DataComponentType<?> componentType : merged.keySet()) {
            if (!taken.contains(componentType)) copy(rest, merged, componentType);
        }
        this.components = rest.build();
    }

    private static <T> void copy(DataComponentMap.Builder builder, DataComponentMap from, DataComponentType<T> componentType) {
        builder.set(componentType, from.get(componentType));
    }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    public DataComponentMap components() {
        return components;
    }

    public void setComponents(DataComponentMap components) {
        this.components = components;
    }
}
