// Stand-in for NeoForge 21.1 (net.neoforged.neoforge): fired when an entity starts or stops riding another; cancelling prevents it.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityMountEvent extends EntityEvent implements ICancellableEvent {
    private final Entity entityMounting;
    private final boolean isMounting;

    public EntityMountEvent(Entity entityMounting, Entity entityBeingMounted, Level level, boolean isMounting) {
        super(entityMounting);
        this.entityMounting = entityMounting;
        this.isMounting = isMounting;
    }

    public Entity getEntityMounting() { return entityMounting; }
    public boolean isMounting() { return isMounting; }
    public boolean isDismounting() { return !isMounting; }
}
