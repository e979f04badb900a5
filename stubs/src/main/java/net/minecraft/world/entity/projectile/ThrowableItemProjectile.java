// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a thrown item (snowball, ...): flies with gravity and is gone when it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        this.setPos(x, y, z);
    }

    public void setItem(ItemStack stack) {
        this.item = stack.copyWithCount(1);
    }

    /**
     * Minecraft keeps the item stack in synced entity data so clients can draw it; this stub
     * defines none, so the item is not sent to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        // Minecraft moves throwables on the client too; here only the server moves them.
        if (this.level().isClientSide) return;
        this.moveAndHit();
        if (this.isRemoved()) return;
        Vec3 v = this.getDeltaMovement().scale(this.isInWater() ? 0.8D : 0.99D);
        this.setDeltaMovement(v.x, v.y - 0.03D, v.z);
        if (this.getY() < -64.0D) this.discard();
    }

    @Override
    protected void onHitEntity(Entity target) {
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockPos pos) {
        this.discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!this.item.isEmpty()) tag.put("Item", this.item.saveOptional(this.registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.item = tag.contains("Item") ? ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
    }
}
