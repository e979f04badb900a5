// Stand-in for the Minecraft 1.21.1 host (net.minecraft): turns the mob toward a wanted position and sets its walking motion.
package net.minecraft.world.entity.ai.control;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    // one step toward the wanted position; the wanted position is used up (navigation sets it again every tick)
    public void tick() {
        if (this.operation != Operation.MOVE_TO) return;
        this.operation = Operation.WAIT;
        double dx = this.wantedX - this.mob.getX();
        double dz = this.wantedZ - this.mob.getZ();
        double dy = this.wantedY - this.mob.getY();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-4D) {
            Vec3 v = this.mob.getDeltaMovement();
            this.mob.setDeltaMovement(0.0D, v.y, 0.0D);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float newYaw = this.rotlerp(this.mob.getYRot(), yaw, 90.0F);
        this.mob.setYRot(newYaw);
        this.mob.setYBodyRot(newYaw);
        // The horizontal motion is written directly here, capped at the remaining distance.
        // Minecraft instead calls setSpeed and leaves the motion to the mob's travel step, where
        // friction and acceleration apply.
        double step = Math.min(this.speedModifier * this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED), dist);
        Vec3 v = this.mob.getDeltaMovement();
        this.mob.setDeltaMovement(dx / dist * step, v.y, dz / dist * step);
        // Minecraft has no water case here; it jumps when the target is higher than the step
        // height and near, or when a colliding block other than a door or fence stands in the way.
        if (this.mob.isInWater() ? dy > 0.1D : this.blockAheadIsHigher(dx / dist, dz / dist)) {
            this.mob.getJumpControl().jump();
        }
    }

    // the block in front of the feet is solid and the one above it is free: a one-block step up
    private boolean blockAheadIsHigher(double nx, double nz) {
        if (!this.mob.onGround()) return false;
        double reach = this.mob.getBbWidth() / 2.0D + 0.3D;
        BlockPos ahead = BlockPos.containing(this.mob.getX() + nx * reach, this.mob.getY() + 0.01D, this.mob.getZ() + nz * reach);
        return this.mob.level().getBlockState(ahead).blocksMotion() && !this.mob.level().getBlockState(ahead.above()).blocksMotion()
                && this.wantedY > this.mob.getY() + 0.5D;
    }

    protected float rotlerp(float from, float to, float max) {
        float diff = Mth.wrapDegrees(to - from);
        if (diff > max) diff = max;
        if (diff < -max) diff = -max;
        float result = from + diff;
        if (result < 0.0F) result += 360.0F;
        else if (result > 360.0F) result -= 360.0F;
        return result;
    }

    public enum Operation {
        WAIT, MOVE_TO
    }
}
