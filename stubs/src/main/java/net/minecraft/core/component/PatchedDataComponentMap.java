// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an item's default components plus a stack's own changes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this.prototype = prototype;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) return (T) changed.orElse(null);
        return prototype.get(type);
    }

    // Sets the value (null removes it); returns the previous value.
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        @SuppressWarnings("unchecked") T old = (T) get((DataComponentType<? extends T>) type);
        Object base = prototype.get(type);
        if (value == null) {
            if (base == null) patch.remove(type);
            else patch.put(type, Optional.empty());
        } else if (value.equals(base)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return old;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.get(type) == null) patch.remove(type);
        else patch.put(type, Optional.empty());
        return old;
    }

    public void applyPatch(DataComponentPatch other) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : other.entrySet()) {
            @SuppressWarnings("unchecked") DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            set(type, e.getValue().orElse(null));
        }
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
            if (e.getValue().isPresent()) keys.add(e.getKey());
            else keys.remove(e.getKey());
        }
        return keys;
    }

    public DataComponentPatch asPatch() {
        return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(patch);
    }

    public PatchedDataComponentMap copy() {
        PatchedDataComponentMap copy = new PatchedDataComponentMap(prototype);
        copy.patch.putAll(patch);
        return copy;
    }

    @Override
    public String toString() {
        return prototype + " + " + asPatch();
    }
}
