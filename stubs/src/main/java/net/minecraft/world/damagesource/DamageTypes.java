// Stand-in for the Minecraft 1.21.1 host (net.minecraft): keys of the vanilla damage types the host uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> THROWN = create("thrown");

    private static ResourceKey<DamageType> create(String id) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
    }
}
