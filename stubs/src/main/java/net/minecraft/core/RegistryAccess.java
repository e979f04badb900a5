// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the registries of a level (all built-in here).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
