// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a thrown snowball; hurts what it hits for 0 damage (a knock, as Minecraft).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, double x, double y, double z) {
        super(EntityType.SNOWBALL, x, y, z, level);
    }

    @Override
    protected void onHitEntity(Entity target) {
        target.hurt(this.damageSources().thrown(this, this.getOwner()), 0.0F);
        super.onHitEntity(target);
    }
}
