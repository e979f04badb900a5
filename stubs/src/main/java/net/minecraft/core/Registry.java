// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a registry of id -> entry, with holders and tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import org.jetbrains.annotations.Nullable;

/**
 * A concrete class in this stub, whereas Minecraft's Registry is an interface implemented by
 * classes such as MappedRegistry.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final Map<TagKey<T>, Optional<HolderSet.Named<T>>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    /**
     * Registration is allowed at any time here, unlike Minecraft, whose registries are frozen
     * after startup and throw on later registration.
     */
    private synchronized void add(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        if (idOf.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        byId.put(id, value);
        idOf.put(value, id);
        tags.clear();
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        return idOf.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public synchronized Holder.Reference<T> wrapAsHolder(T value) {
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    public synchronized Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        Optional<HolderSet.Named<T>> set = tags.get(tag);
        if (set == null) {
            Optional<List<T>> members = TagLoader.load(this, tag.location());
            set = members.map(list -> {
                List<Holder<T>> hs = new ArrayList<>();
                for (T t : list) hs.add(wrapAsHolder(t));
                return new HolderSet.Named<>(tag, hs);
            });
            tags.put(tag, set);
        }
        return set;
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Optional<HolderSet.Named<T>> set = getTag(tag);
        if (set.isEmpty()) return false;
        for (Holder<T> h : set.get()) {
            if (h.value() == value) return true;
        }
        return false;
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<T> stream() {
        return List.copyOf(byId.values()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
