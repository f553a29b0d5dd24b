// Stand-in for Minecraft 26.1 net.minecraft.server.packs.resources.ResourceManager: finds pack files by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);
}
