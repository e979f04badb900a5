// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an entity with a variant.
package net.minecraft.world.entity;

public interface VariantHolder<T> {
    void setVariant(T variant);

    T getVariant();
}
