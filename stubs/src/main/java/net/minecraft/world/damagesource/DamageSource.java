// Stand-in for the Minecraft 1.21.1 host (net.minecraft): one instance of damage: its type key and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;

    public DamageSource(ResourceKey<DamageType> typeKey, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.typeKey = typeKey;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> typeKey, @Nullable Entity entity) {
        this(typeKey, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> typeKey) {
        this(typeKey, null, null);
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return typeKey.equals(key);
    }

    @Override
    public String toString() {
        // Shows the type key's location, where Minecraft shows the damage type's message id.
        return "DamageSource (" + typeKey.location() + ")";
    }
}
