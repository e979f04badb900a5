// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a projectile that flies straight (no gravity) and hurts what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft, flight here keeps one constant velocity with no acceleration or drag, and any
 * entity hit takes generic damage.
 */
public abstract class AbstractHurtingProjectile extends Projectile {
    private final float damage;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level, float damage) {
        super(type, level);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;
        this.moveAndHit();
        if (this.tickCount > 600) this.discard();
    }

    @Override
    protected void onHitEntity(Entity target) {
        target.hurt(this.damageSources().source(DamageTypes.GENERIC, this, this.getOwner()), this.damage);
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockPos pos) {
        this.discard();
    }
}
