// Stand-in for the Minecraft 1.21.1 host (net.minecraft): registry lookups; here only the Provider handle passed to save/load calls.
package net.minecraft.core;

public interface HolderLookup<T> {
    // Passed to save/load methods; the stand-in reads everything from BuiltInRegistries, so it carries nothing.
    interface Provider {
    }
}
