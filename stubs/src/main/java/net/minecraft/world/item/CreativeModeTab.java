// Stand-in for Minecraft 26.1 net.minecraft.world.item.CreativeModeTab: plain state, nothing drawn.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

import standin.host.LoaderHooks;

/** A creative tab: a title, an icon and contents built on demand (its own items, then the loader's additions). */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private ResourceKey<CreativeModeTab> key;
    private ItemStack iconItemStack;
    private List<ItemStack> displayItems = List.of();
    private List<ItemStack> displayItemsSearchTab = List.of();
    private boolean built;

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    void setKey(ResourceKey<CreativeModeTab> key) {
        this.key = key;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        if (iconItemStack == null) {
            iconItemStack = iconGenerator.get();
        }
        return iconItemStack;
    }

    /** Builds the contents: the tab's own items, then the loader's additions (Fabric modifyOutputEvent, NeoForge BuildCreativeModeTabContentsEvent). */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // Output is a plain list add, so duplicates and stacks of any count are kept, while the
        // game's builder throws on a count other than one or on a repeated stack.
        Output output = items::add;
        displayItemsGenerator.accept(parameters, output);
        if (key != null) {
            LoaderHooks.current().buildCreativeTab(key, this, items::add);
        }
        this.displayItems = Collections.unmodifiableList(items);
        // Both lists are the same list here, while the game fills them separately according to
        // each item's tab visibility.
        this.displayItemsSearchTab = this.displayItems;
        this.built = true;
    }

    private void ensureBuilt() {
        if (!built) {
            // Reading the contents before any build builds them with null features and holders,
            // while the game's tab stays empty until it is built.
            buildContents(new ItemDisplayParameters(null, false, null));
        }
    }

    public Collection<ItemStack> getDisplayItems() {
        ensureBuilt();
        return displayItems;
    }

    public Collection<ItemStack> getSearchTabDisplayItems() {
        ensureBuilt();
        return displayItemsSearchTab;
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack shown : getSearchTabDisplayItems()) {
            if (ItemStack.isSameItemSameComponents(shown, stack)) {
                return true;
            }
        }
        return false;
    }

    /** What the tab contents are built with. */
    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
