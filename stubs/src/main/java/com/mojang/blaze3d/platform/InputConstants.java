// Stand-in for Minecraft 26.1 com.mojang.blaze3d.platform.InputConstants: key identities only, no GLFW calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.input.KeyEvent;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int PRESS = 1;
    public static final int RELEASE = 0;
    public static final int REPEAT = 2;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    /** The key a key event names (by key code, or by scancode when the key code is unknown). */
    public static Key getKey(KeyEvent event) {
        return event.key() == -1 ? Type.SCANCODE.getOrCreate(event.scancode()) : Type.KEYSYM.getOrCreate(event.key());
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        public synchronized Key getOrCreate(int value) {
            // Names here are always the prefix plus the number, so key 87 is key.keyboard.87 and
            // mouse button 0 is key.mouse.0, while Minecraft gives known keys names such as
            // key.keyboard.w and key.mouse.left.
            return keys.computeIfAbsent(value, v -> new Key(defaultPrefix + "." + v, this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
