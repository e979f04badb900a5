// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the ghast's fireball (id minecraft:fireball).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LargeFireball extends Fireball {
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }
}
