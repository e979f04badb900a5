// Stand-in for the Minecraft 1.21.1 host (net.minecraft): random stroll that heads for dry land (out of the water when in it).
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float probability = 0.001F;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable
    @Override
    protected Vec3 getPosition() {
        if (this.mob.isInWater()) {
            Vec3 land = DefaultRandomPos.getPos(this.mob, 15, 7);
            return land == null ? super.getPosition() : land;
        }
        return this.mob.getRandom().nextFloat() >= this.probability ? DefaultRandomPos.getPos(this.mob, 10, 7) : super.getPosition();
    }
}
