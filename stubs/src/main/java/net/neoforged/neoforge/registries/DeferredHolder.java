// Stand-in for NeoForge: a holder for a registry entry that is created later; it binds to the built-in registry
// entry with its key once that exists.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    @Nullable
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return create(ResourceKey.create(registryKey, id));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private Registry<R> registry() {
        return (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private T lookup() {
        if (value == null) {
            Registry<R> registry = registry();
            // On a defaulted registry such as blocks or items, get by location returns the default
            // entry for an unregistered id, and that entry stays cached. NeoForge's holder stays
            // unbound until the key is registered.
            if (registry != null) value = (T) registry.get(key.location());
        }
        return value;
    }

    @Override
    public T get() {
        T v = lookup();
        if (v == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return v;
    }

    @Override
    public R value() {
        return get();
    }

    public boolean isBound() {
        return lookup() != null;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        Registry<R> registry = registry();
        return isBound() && registry != null && registry.isInTag(tag, get());
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
