// Stand-in for Minecraft 26.1 net.minecraft.world.level.levelgen.structure.Structure: a type for structure tags only; nothing generates.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
