// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.state.properties.NoteBlockInstrument (a block property value only).
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP,
    BASEDRUM,
    SNARE,
    HAT,
    BASS,
    FLUTE,
    BELL,
    GUITAR,
    CHIME,
    XYLOPHONE
}
