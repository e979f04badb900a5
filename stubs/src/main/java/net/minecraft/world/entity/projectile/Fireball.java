// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a fireball (see AbstractHurtingProjectile).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile {
    public Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level, 6.0F);
    }
}
