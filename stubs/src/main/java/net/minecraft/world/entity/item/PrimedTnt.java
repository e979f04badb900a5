// Stand-in for the Minecraft 1.21.1 host (net.minecraft): lit TNT; falls, burns its fuse down, then is gone (no explosion here).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 v = this.getDeltaMovement();
        this.setDeltaMovement(v.x, v.y - 0.04D, v.z);
        this.move(MoverType.SELF, this.getDeltaMovement());
        v = this.getDeltaMovement().scale(0.98D);
        this.setDeltaMovement(this.onGround() ? v.multiply(0.7D, -0.5D, 0.7D) : v);
        // When the fuse runs out this stub only removes the entity; Minecraft's primed TNT
        // explodes at that point.
        if (--this.fuse <= 0 && !this.level().isClientSide) this.discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("fuse", (short) this.fuse);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.fuse = tag.getShort("fuse");
    }
}
