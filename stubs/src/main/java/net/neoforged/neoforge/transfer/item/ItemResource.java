// Stand-in for NeoForge 26.1 net.neoforged.neoforge.transfer.item.ItemResource: an item with its components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;

/** Two resources are equal when their items and data components are. */
public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack template;

    private ItemResource(ItemStack template) {
        this.template = template;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public boolean isEmpty() {
        return template.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemResource resource && ItemStack.isSameItemSameComponents(template, resource.template);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : template.getItem().hashCode();
    }

    @Override
    public String toString() {
        return "ItemResource{" + template + "}";
    }
}
