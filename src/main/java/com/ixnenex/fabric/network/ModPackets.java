/*
 * Holds the channel identifiers under the ixnenex namespace that each payload record wraps in its
 * Type. The suffix gives the direction: c2s for client to server, s2c for server to client.
 */
package com.ixnenex.fabric.network;

import net.minecraft.resources.Identifier;

public final class ModPackets {
    /**
     * Private constructor, because the class holds only static constants and is never
     * instantiated.
     */
    private ModPackets() {
    }

    /**
     * Unlike the others, this path has no direction suffix, though ModPayloads registers its
     * payload as serverbound.
     */
    public static final Identifier METAL_DETECTOR_USE =
        Identifier.fromNamespaceAndPath("ixnenex", "metal_detector_use");
    public static final Identifier METAL_DETECTOR_LOOK_S2C =
        Identifier.fromNamespaceAndPath("ixnenex", "metal_detector_look_s2c");
    public static final Identifier SWORD_WAVE_C2S =
        Identifier.fromNamespaceAndPath("ixnenex", "sword_wave_c2s");
    public static final Identifier RESET_VILLAGER_TRADES_C2S =
        Identifier.fromNamespaceAndPath("ixnenex", "reset_villager_trades_c2s");
    public static final Identifier TOGGLE_AUTO_SORTER_LOCK_C2S =
        Identifier.fromNamespaceAndPath("ixnenex", "toggle_auto_sorter_lock_c2s");
    public static final Identifier CATEGORY_CHEST_CONTENTS_S2C =
        Identifier.fromNamespaceAndPath("ixnenex", "category_chest_contents_s2c");
    public static final Identifier OPEN_WORLD_QOL_SETTINGS_C2S =
        Identifier.fromNamespaceAndPath("ixnenex", "open_world_qol_settings_c2s");
    public static final Identifier START_ENCHANT_REROLL_C2S =
        Identifier.fromNamespaceAndPath("ixnenex", "start_enchant_reroll_c2s");
    public static final Identifier SET_WORLD_QOL_SETTINGS_C2S =
        Identifier.fromNamespaceAndPath("ixnenex", "set_world_qol_settings_c2s");
    public static final Identifier WORLD_QOL_SETTINGS_S2C =
        Identifier.fromNamespaceAndPath("ixnenex", "world_qol_settings_s2c");
}
