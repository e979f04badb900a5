// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an item's default components plus a stack's own changes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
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
