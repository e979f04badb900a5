// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the wither's skull (see AbstractHurtingProjectile).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level, 8.0F);
    }
}
