// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the changes an item stack makes to its item's default components.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private final Map<DataComponentType<?>, Optional<?>> changes;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return changes.entrySet();
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && changes.equals(p.changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : changes.entrySet()) {
            if (sb.length() > 1) sb.append(", ");
            if (e.getValue().isPresent()) sb.append(e.getKey()).append("=>").append(e.getValue().get());
            else sb.append('!').append(e.getKey());
        }
        return sb.append('}').toString();
    }
}
