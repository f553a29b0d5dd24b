// Stand-in helper (no Minecraft counterpart): the one RegistryAccess of a run, built-in registries plus data-driven ones.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/**
 * {@link #get()} is the RegistryAccess that Level.registryAccess(), MinecraftServer.registryAccess() and
 * RegistryFriendlyByteBuf use. It holds every registry of {@link BuiltInRegistries} and the data-driven
 * registries (enchantment, damage type, loot table, structure, dimension), which start empty and are
 * filled by whoever owns their content through {@link #fillOnFirstRead} or plain Registry.register.
 */
public final class StandInRegistryAccess {
    private static final Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> DATA = new LinkedHashMap<>();
    private static final RegistryAccess.Frozen ACCESS = new Access();

    static {
        data(Registries.ENCHANTMENT);
        data(Registries.DAMAGE_TYPE);
        data(Registries.LOOT_TABLE);
        data(Registries.STRUCTURE);
        data(Registries.DIMENSION);
    }

    private StandInRegistryAccess() {
    }

    private static <T> void data(ResourceKey<? extends Registry<T>> key) {
        DATA.put(key, new MappedRegistry<>(key));
    }

    /** The one RegistryAccess of the run. */
    public static RegistryAccess.Frozen get() {
        return ACCESS;
    }

    /** The writable registry for a data-driven key (enchantment, damage type, loot table, structure, dimension). */
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> dataRegistry(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<?> r = DATA.get(key);
        if (r == null) {
            throw new IllegalArgumentException("Not a data-driven registry of the stand-in: " + key);
        }
        return (MappedRegistry<T>) r;
    }

    /**
     * Registers a filler for a data-driven registry; it runs once, just before the first read of
     * that registry (or at once if it is already being read). E.g. the enchantment loader.
     */
    public static <T> void fillOnFirstRead(ResourceKey<? extends Registry<T>> key, Consumer<WritableRegistry<T>> filler) {
        MappedRegistry<T> registry = dataRegistry(key);
        registry.fillOnFirstRead(() -> filler.accept(registry));
    }

    private static final class Access implements RegistryAccess.Frozen {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            MappedRegistry<?> data = DATA.get(key);
            if (data != null) {
                return Optional.of((Registry<E>) data);
            }
            return Optional.ofNullable((Registry<E>) BuiltInRegistries.byKey(key));
        }
    }
}
