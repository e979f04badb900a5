// Stand-in for the Minecraft 1.21.1 host (net.minecraft): turns the mob's head (yHeadRot, xRot) toward a point it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Vec3 pos) {
        this.setLookAt(pos.x, pos.y, pos.z);
    }

    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) {
        this.setLookAt(entity.getX(), getWantedY(entity), entity.getZ(), deltaYaw, deltaPitch);
    }

    public void setLookAt(double x, double y, double z) {
        this.setLookAt(x, y, z, this.mob.getHeadRotSpeed(), this.mob.getMaxHeadXRot());
    }

    public void setLookAt(double x, double y, double z, float deltaYaw, float deltaPitch) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = deltaYaw;
        this.xMaxRotAngle = deltaPitch;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        // The pitch is reset on every tick here, whereas Minecraft first asks its resetXRotOnTick
        // hook, so subclasses can keep the pitch.
        this.mob.setXRot(0.0F);
        if (this.lookAtCooldown > 0) {
            this.lookAtCooldown--;
            double dx = this.wantedX - this.mob.getX();
            double dy = this.wantedY - this.mob.getEyeY();
            double dz = this.wantedZ - this.mob.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dz) > 1.0E-5D || Math.abs(dx) > 1.0E-5D) {
                float yaw = (float) (Mth.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
                this.mob.setYHeadRot(this.rotateTowards(this.mob.getYHeadRot(), yaw, this.yMaxRotSpeed));
            }
            if (Math.abs(dy) > 1.0E-5D || horizontal > 1.0E-5D) {
                float pitch = (float) (-(Mth.atan2(dy, horizontal) * (180.0D / Math.PI)));
                this.mob.setXRot(this.rotateTowards(this.mob.getXRot(), pitch, this.xMaxRotAngle));
            }
        } else {
            this.mob.setYHeadRot(this.rotateTowards(this.mob.getYHeadRot(), this.mob.yBodyRot, 10.0F));
        }
        // the head turns at most getMaxHeadYRot() degrees away from the body
        float diff = Mth.wrapDegrees(this.mob.getYHeadRot() - this.mob.yBodyRot);
        // The clamp always applies here, whereas Minecraft clamps the head to the body only while
        // the navigation is not done.
        float max = this.mob.getMaxHeadYRot();
        if (Math.abs(diff) > max) {
            this.mob.setYHeadRot(this.mob.yBodyRot + Math.signum(diff) * max);
        }
    }

    protected float rotateTowards(float from, float to, float maxDelta) {
        float diff = Mth.wrapDegrees(to - from);
        return from + Mth.clamp(diff, -maxDelta, maxDelta);
    }

    private static double getWantedY(Entity entity) {
        return entity instanceof LivingEntity ? entity.getEyeY() : (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) / 2.0D;
    }
}
