// Stand-in for Minecraft 26.1 net.minecraft.tags.StructureTags: the structure tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Only VILLAGE is declared; Minecraft's StructureTags has many more.
 */
public final class StructureTags {
    public static final TagKey<Structure> VILLAGE = bind("village");

    private StructureTags() {
    }

    private static TagKey<Structure> bind(String name) {
        return TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name));
    }
}
