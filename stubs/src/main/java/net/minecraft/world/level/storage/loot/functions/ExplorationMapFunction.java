// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.functions.ExplorationMapFunction: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a map into an exploration map. No world map is drawn here: the stand-in writes the
 * exploration settings (and the roll's origin) into the stack's custom data under "exploration_*" keys.
 */
public class ExplorationMapFunction implements LootItemFunction {
    private final TagKey<Structure> destination;
    private final Holder<MapDecorationType> mapDecoration;
    private final byte zoom;
    private final int searchRadius;
    private final boolean skipKnownStructures;

    ExplorationMapFunction(TagKey<Structure> destination, Holder<MapDecorationType> mapDecoration, byte zoom, int searchRadius,
                           boolean skipKnownStructures) {
        this.destination = destination;
        this.mapDecoration = mapDecoration;
        this.zoom = zoom;
        this.searchRadius = searchRadius;
        this.skipKnownStructures = skipKnownStructures;
    }

    public static Builder makeExplorationMap() {
        return new Builder();
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        Vec3 origin = context.getOptionalParameter(LootContextParams.ORIGIN);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putString("exploration_destination", "#" + destination.location());
            tag.putString("exploration_decoration", mapDecoration.value().assetId().toString());
            tag.putByte("exploration_zoom", zoom);
            tag.putInt("exploration_search_radius", searchRadius);
            tag.putBoolean("exploration_skip_known_structures", skipKnownStructures);
            if (origin != null) {
                tag.putDouble("exploration_origin_x", origin.x);
                tag.putDouble("exploration_origin_y", origin.y);
                tag.putDouble("exploration_origin_z", origin.z);
            }
        });
        return stack;
    }

    public static class Builder implements LootItemFunction.Builder {
        /**
         * This starts null here, while vanilla's builder defaults it to the on_treasure_maps
         * structure tag.
         */
        private TagKey<Structure> destination;
        private Holder<MapDecorationType> mapDecoration = MapDecorationTypes.WOODLAND_MANSION;
        private byte zoom = 2;
        private int searchRadius = 50;
        private boolean skipKnownStructures = true;

        public Builder setDestination(TagKey<Structure> destination) {
            this.destination = destination;
            return this;
        }

        public Builder setMapDecoration(Holder<MapDecorationType> mapDecoration) {
            this.mapDecoration = mapDecoration;
            return this;
        }

        public Builder setZoom(byte zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder setSearchRadius(int searchRadius) {
            this.searchRadius = searchRadius;
            return this;
        }

        public Builder setSkipKnownStructures(boolean skipKnownStructures) {
            this.skipKnownStructures = skipKnownStructures;
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new ExplorationMapFunction(destination, mapDecoration, zoom, searchRadius, skipKnownStructures);
        }
    }
}
