// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a handle on a registry entry.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Optional<ResourceKey<T>> unwrapKey();

    // A holder for a value of a registry; its key is looked up in the registry (the value may be registered later).
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        public Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        public boolean isBound() {
            return registry.getKey(value) != null;
        }

        public ResourceKey<T> key() {
            ResourceLocation id = registry.getKey(value);
            if (id == null) throw new IllegalStateException("Unregistered value in " + registry.key().location() + ": " + value);
            return ResourceKey.create(registry.key(), id);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return registry.isInTag(tag, value);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return isBound() ? Optional.of(key()) : Optional.empty();
        }

        @Override
        public String toString() {
            return "Reference{" + registry.getKey(value) + "=" + value + "}";
        }
    }
}
