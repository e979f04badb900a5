// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a thrown or shot entity with an owner; flies along its motion and
// hits the first entity or solid block in its way.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
        this.cachedOwner = owner;
    }

    @Nullable
    public Entity getOwner() {
        if (this.cachedOwner != null && !this.cachedOwner.isRemoved()) return this.cachedOwner;
        if (this.ownerUUID != null && this.level() instanceof ServerLevel serverLevel) {
            this.cachedOwner = serverLevel.getEntity(this.ownerUUID);
            return this.cachedOwner;
        }
        return null;
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0172275D * inaccuracy;
        Vec3 motion = dir.add(this.random.triangle(0.0D, spread), this.random.triangle(0.0D, spread), this.random.triangle(0.0D, spread)).scale(velocity);
        this.setDeltaMovement(motion);
        this.setYRot((float) (Mth.atan2(motion.x, motion.z) * (180.0D / Math.PI)));
        this.setXRot((float) (Mth.atan2(motion.y, motion.horizontalDistance()) * (180.0D / Math.PI)));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float rad = (float) (Math.PI / 180.0D);
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + roll) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        this.shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        this.setDeltaMovement(this.getDeltaMovement().add(m.x, shooter.onGround() ? 0.0D : m.y, m.z));
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || target.isSpectator() || target == this) return false;
        Entity owner = this.getOwner();
        return owner == null || this.leftOwner || target != owner;
    }

    // one tick of flight: finds what lies on the way from here to here + motion, moves, and reports a hit
    protected void moveAndHit() {
        Vec3 from = this.position();
        Vec3 motion = this.getDeltaMovement();
        Vec3 to = from.add(motion);
        Entity owner = this.getOwner();
        if (owner != null && !this.leftOwner && !owner.getBoundingBox().inflate(1.0D).contains(from)) this.leftOwner = true;
        // Minecraft clips the path against exact block collision shapes; this stub samples points
        // 0.2 apart, so a cell whose state blocksMotion counts as a whole block even when its
        // shape is partial.
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.2D));
        BlockPos hitBlock = null;
        Vec3 blockHitAt = to;
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(motion.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p);
            if (this.level().getBlockState(pos).blocksMotion()) {
                hitBlock = pos;
                blockHitAt = from.add(motion.scale((double) (i - 1) / steps));
                break;
            }
        }
        Entity hitEntity = null;
        double best = Double.MAX_VALUE;
        for (Entity e : this.level().getEntities(this, this.getBoundingBox().expandTowards(motion).inflate(1.0D), this::canHitEntity)) {
            var clip = e.getBoundingBox().inflate(0.3D).clip(from, blockHitAt);
            if (clip.isPresent() && from.distanceToSqr(clip.get()) < best) {
                best = from.distanceToSqr(clip.get());
                hitEntity = e;
            }
        }
        if (hitEntity != null) {
            this.setPos(from.add(motion.normalize().scale(Math.sqrt(best))));
            this.onHitEntity(hitEntity);
        } else if (hitBlock != null) {
            this.setPos(blockHitAt);
            this.onHitBlock(hitBlock);
        } else {
            this.setPos(to);
        }
    }

    /**
     * Both hooks do nothing in this stub and get an entity or position, whereas Minecraft's get a
     * hit result and its block hook lets the struck block react to the projectile.
     */
    protected void onHitEntity(Entity target) {
    }

    protected void onHitBlock(BlockPos pos) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Minecraft also saves a HasBeenShot flag here; this stub keeps only the owner and
        // LeftOwner.
        if (this.ownerUUID != null) tag.putUUID("Owner", this.ownerUUID);
        if (this.leftOwner) tag.putBoolean("LeftOwner", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            this.ownerUUID = tag.getUUID("Owner");
            this.cachedOwner = null;
        }
        this.leftOwner = tag.getBoolean("LeftOwner");
    }
}
