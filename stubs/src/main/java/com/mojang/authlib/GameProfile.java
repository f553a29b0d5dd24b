// Stand-in for Mojang authlib com.mojang.authlib.GameProfile (as used by Minecraft 26.1): a player's id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
