// Stand-in for the Minecraft 1.21.1 host (net.minecraft): makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) {
        // Wraps the key directly, unlike Minecraft, which looks up its registry holder and throws
        // when absent.
        return new DamageSource(key);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(key, entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(key, direct, causing);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) {
        return source(DamageTypes.THROWN, projectile, thrower);
    }
}
