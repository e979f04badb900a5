// Stand-in for the Minecraft 1.21.1 host (net.minecraft): now and then the mob looks at the nearest entity of a type for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    @Nullable
    protected Entity lookAt;
    protected final float lookDistance;
    private int lookTime;
    protected final float probability;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final TargetingConditions lookAtContext;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        // The probability is fixed here, whereas Minecraft also has constructors that take the
        // probability and an only-horizontal flag.
        this.probability = 0.02F;
        this.setFlags(EnumSet.of(Flag.LOOK));
        // The not-riding filter applies to every type here, whereas Minecraft adds it only when
        // the type is Player.
        this.lookAtContext = TargetingConditions.forNonCombat().range(lookDistance).selector(e -> mob.getVehicle() != e);
    }

    @Override
    public boolean canUse() {
        if (this.mob.getRandom().nextFloat() >= this.probability) return false;
        this.lookAt = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : this.mob.level().getEntitiesOfClass(this.lookAtType,
                this.mob.getBoundingBox().inflate(this.lookDistance, 3.0D, this.lookDistance), e -> e != this.mob)) {
            double d = this.mob.distanceToSqr(e);
            if (d < best && this.lookAtContext.test(this.mob, e)) {
                best = d;
                this.lookAt = e;
            }
        }
        return this.lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (this.lookAt == null || !this.lookAt.isAlive()) return false;
        if (this.mob.distanceToSqr(this.lookAt) > (double) (this.lookDistance * this.lookDistance)) return false;
        return this.lookTime > 0;
    }

    @Override
    public void start() {
        this.lookTime = this.adjustedTickDelay(40 + this.mob.getRandom().nextInt(40));
    }

    @Override
    public void stop() {
        this.lookAt = null;
    }

    @Override
    public void tick() {
        if (this.lookAt != null && this.lookAt.isAlive()) {
            this.mob.getLookControl().setLookAt(this.lookAt.getX(), this.lookAt.getEyeY(), this.lookAt.getZ());
            this.lookTime--;
        }
    }
}
