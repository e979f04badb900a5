// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a text with an optional chat-filtered version.
package net.minecraft.server.network;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }

    public T get(boolean useFiltered) {
        return useFiltered ? filtered.orElse(raw) : raw;
    }
}
