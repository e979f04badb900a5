// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a minecart carrying TNT; here it only falls and stands (no rails, no blast).
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Extends Entity directly, whereas Minecraft's MinecartTNT is an AbstractMinecart, so checks for
 * minecarts do not match it.
 */
public class MinecartTNT extends Entity {
    public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 v = this.getDeltaMovement();
        this.setDeltaMovement(v.x * 0.95D, v.y - 0.04D, v.z * 0.95D);
        this.move(MoverType.SELF, this.getDeltaMovement());
        if (this.onGround()) this.setDeltaMovement(this.getDeltaMovement().multiply(0.5D, 0.0D, 0.5D));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}
