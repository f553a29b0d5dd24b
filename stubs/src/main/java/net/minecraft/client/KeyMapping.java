// Stand-in for Minecraft 26.1 net.minecraft.client.KeyMapping: key bindings with down state and a click counter.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        synchronized (ALL) {
            ALL.put(name, this);
        }
    }

    /** A press of a key: every mapping bound to it counts one click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.clickCount++;
        }
    }

    /** Sets the held state of every mapping bound to the key. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.setDown(down);
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : all()) {
            mapping.release();
        }
    }

    public static Collection<KeyMapping> all() {
        synchronized (ALL) {
            return List.copyOf(ALL.values());
        }
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> result = new ArrayList<>();
        for (KeyMapping mapping : all()) {
            if (mapping.key.equals(key)) {
                result.add(mapping);
            }
        }
        return result;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** Takes one queued click; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** Whether a key event is this mapping's keyboard key. */
    public boolean matches(KeyEvent event) {
        if (event.key() == InputConstants.UNKNOWN.getValue()) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == event.scancode();
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
    }

    /** The NeoForge form: the key is this mapping's key (no conflict contexts or modifiers here). */
    public boolean isActiveAndMatches(InputConstants.Key keyCode) {
        return !keyCode.equals(InputConstants.UNKNOWN) && keyCode.equals(this.key);
    }

    @Override
    public int compareTo(KeyMapping other) {
        return name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + " -> " + key + "]";
    }

    /** A key-mapping category, shown as a heading in the controls screen. */
    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();
        public static final Category MOVEMENT = register("movement");
        public static final Category GAMEPLAY = register("gameplay");
        public static final Category INVENTORY = register("inventory");

        private static Category register(String path) {
            return register(Identifier.fromNamespaceAndPath("minecraft", path));
        }

        public static Category register(Identifier id) {
            Category category = new Category(id);
            synchronized (SORT_ORDER) {
                if (SORT_ORDER.contains(category)) {
                    throw new IllegalArgumentException("Category '" + id + "' is already registered.");
                }
                SORT_ORDER.add(category);
            }
            return category;
        }
    }
}
