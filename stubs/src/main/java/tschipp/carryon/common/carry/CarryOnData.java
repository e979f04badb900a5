// Replacement for Carry On (tschipp.carryon): what one player carries: the picked-up entity (live instance and its saved NBT).
package tschipp.carryon.common.carry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Only ENTITY is ever set here; Carry On also carries blocks.
 */
public class CarryOnData {
    public enum CarryType { BLOCK, ENTITY, PLAYER, INVALID }

    private CarryType type = CarryType.INVALID;
    private CompoundTag nbt = new CompoundTag();
    private Entity entity;

    public boolean isCarrying() {
        return type != CarryType.INVALID;
    }

    public boolean isCarrying(CarryType type) {
        return this.type == type;
    }

    public void setEntity(Entity entity) {
        this.type = CarryType.ENTITY;
        this.entity = entity;
        this.nbt = entity.saveWithoutId(new CompoundTag());
    }

    // The carried entity; re-created from the saved NBT if the live instance is gone.
    public Entity getEntity(Level level) {
        if (type != CarryType.ENTITY) return null;
        if (entity == null || entity.level() != level) {
            Entity copy = entity == null ? null : entity.getType().create(level);
            if (copy != null) copy.load(nbt);
            entity = copy;
        }
        return entity;
    }

    public void clear() {
        type = CarryType.INVALID;
        nbt = new CompoundTag();
        entity = null;
    }
}
