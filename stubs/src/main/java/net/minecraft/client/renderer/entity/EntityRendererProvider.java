// Stand-in for Minecraft 26.1 net.minecraft.client.renderer.entity.EntityRendererProvider: makes an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final Font font;

        /**
         * The item model resolver is dropped, so unlike Minecraft's context it cannot be got back.
         */
        public Context(ItemModelResolver itemModelResolver, Font font) {
            this.font = font;
        }

        public Font getFont() {
            return font;
        }
    }
}
