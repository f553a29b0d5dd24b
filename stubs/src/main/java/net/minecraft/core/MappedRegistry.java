// Stand-in for Minecraft 26.1 net.minecraft.core.MappedRegistry: a map-backed registry; tags come from classpath JSON.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> unregisteredIntrusiveHolders = new IdentityHashMap<>();
    private Runnable pendingFill;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Stand-in: a filler run once, just before the first read of this registry (used for data-driven registries). */
    public synchronized void fillOnFirstRead(Runnable filler) {
        this.pendingFill = filler;
    }

    private void ensureFilled() {
        Runnable fill;
        synchronized (this) {
            fill = pendingFill;
            pendingFill = null;
        }
        if (fill != null) {
            fill.run();
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> createIntrusiveHolder(T value) {
        // Any registry here hands out intrusive holders at any time; Minecraft's MappedRegistry
        // throws unless it was built for intrusive holders and is not yet frozen.
        synchronized (this) {
            Holder.Reference<T> existing = byValue.get(value);
            if (existing != null) {
                return existing;
            }
            return unregisteredIntrusiveHolders.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v));
        }
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value, RegistrationInfo info) {
        if (byKey.containsKey(entryKey)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.identifier());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
        }
        Holder.Reference<T> holder = unregisteredIntrusiveHolders.remove(value);
        // A value without an intrusive holder gets a new holder here even in an intrusive-holder
        // registry, where Minecraft throws; writes after freezing are not refused either.
        if (holder == null) {
            holder = new Holder.Reference<>(this, entryKey, value);
        } else {
            holder.bindKey(entryKey);
        }
        byKey.put(entryKey, holder);
        byLocation.put(entryKey.identifier(), holder);
        byValue.put(value, holder);
        toId.put(value, byId.size());
        byId.add(holder);
        return holder;
    }

    @Override
    public Identifier getKey(T value) {
        ensureFilled();
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().identifier();
    }

    @Override
    public int getId(T value) {
        ensureFilled();
        Integer id = toId.get(value);
        return id == null ? IdMap.DEFAULT : id;
    }

    @Override
    public T byId(int id) {
        ensureFilled();
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        ensureFilled();
        Holder.Reference<T> h = byKey.get(entryKey);
        return h == null ? null : h.value();
    }

    @Override
    public T getValue(Identifier id) {
        ensureFilled();
        Holder.Reference<T> h = byLocation.get(id);
        return h == null ? null : h.value();
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        ensureFilled();
        return Optional.ofNullable(byKey.get(entryKey));
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        ensureFilled();
        return Optional.ofNullable(byLocation.get(id));
    }

    public Optional<Holder.Reference<T>> get(int id) {
        ensureFilled();
        return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        ensureFilled();
        return new ArrayList<>(byId).stream();
    }

    @Override
    public Iterator<T> iterator() {
        ensureFilled();
        return byId.stream().map(Holder.Reference::value).collect(Collectors.toList()).iterator();
    }

    // ---- tags: ids listed in data/<ns>/tags/<registry path>/<path>.json on the classpath ----

    boolean isInTag(TagKey<T> tag, ResourceKey<T> entryKey) {
        // Read from classpath tag JSON on each call; Minecraft answers from tags bound to the
        // holders when data loads.
        return tag.registry().identifier().equals(key.identifier()) && TagLoader.resolve(tag).contains(entryKey.identifier());
    }

    @Override
    public IdMap<Holder<T>> asHolderIdMap() {
        return new IdMap<>() {
            @Override
            public int getId(Holder<T> holder) {
                return holder.isBound() ? MappedRegistry.this.getId(holder.value()) : IdMap.DEFAULT;
            }

            @Override
            public Holder<T> byId(int id) {
                return MappedRegistry.this.get(id).orElse(null);
            }

            @Override
            public Iterator<Holder<T>> iterator() {
                return MappedRegistry.this.listElements().map(h -> (Holder<T>) h).iterator();
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }

    @Override
    public boolean containsKey(Identifier id) {
        ensureFilled();
        return byLocation.containsKey(id);
    }
}
