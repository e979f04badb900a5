// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the snowball item, which becomes a Snowball projectile.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * There is no use override here, so right-clicking throws nothing, unlike Minecraft's snowball
 * item.
 */
public class SnowballItem extends Item implements ProjectileItem {
    public SnowballItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Projectile asProjectile(Level level, Vec3 pos, ItemStack stack, Direction direction) {
        Snowball snowball = new Snowball(level, pos.x, pos.y, pos.z);
        snowball.setItem(stack);
        return snowball;
    }
}
