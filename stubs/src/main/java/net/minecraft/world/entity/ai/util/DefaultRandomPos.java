// Stand-in for the Minecraft 1.21.1 host (net.minecraft): random spots a mob could walk to (on the ground, not in water).
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int radius, int verticalRange) {
        return generate(mob, radius, verticalRange, Double.NaN, Double.NaN);
    }

    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int radius, int verticalRange, Vec3 avoid) {
        return generate(mob, radius, verticalRange, mob.getX() - avoid.x, mob.getZ() - avoid.z);
    }

    // ten tries; a try picks an offset (within 90 degrees of the given direction if any), then settles it on the ground
    @Nullable
    private static Vec3 generate(PathfinderMob mob, int radius, int verticalRange, double dirX, double dirZ) {
        RandomSource random = mob.getRandom();
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx;
            int dz;
            if (Double.isNaN(dirX)) {
                dx = random.nextInt(2 * radius + 1) - radius;
                dz = random.nextInt(2 * radius + 1) - radius;
            } else {
                double angle = Math.atan2(dirZ, dirX) + (2.0D * random.nextDouble() - 1.0D) * (Math.PI / 4.0D);
                double dist = Math.sqrt(random.nextDouble()) * radius;
                dx = (int) Math.round(Math.cos(angle) * dist);
                dz = (int) Math.round(Math.sin(angle) * dist);
            }
            int dy = random.nextInt(2 * verticalRange + 1) - verticalRange;
            BlockPos pos = settle(mob, mob.blockPosition().offset(dx, dy, dz), verticalRange);
            if (pos != null && !mob.level().getFluidState(pos).is(FluidTags.WATER) && mob.isWithinRestriction(pos)) {
                return Vec3.atBottomCenterOf(pos);
            }
        }
        return null;
    }

    // out of solid blocks upward, then down onto the ground
    @Nullable
    private static BlockPos settle(PathfinderMob mob, BlockPos pos, int verticalRange) {
        int moved = 0;
        while (mob.level().getBlockState(pos).blocksMotion() && moved++ <= verticalRange) pos = pos.above();
        moved = 0;
        while (!mob.level().getBlockState(pos.below()).blocksMotion() && moved++ <= verticalRange) pos = pos.below();
        return mob.getNavigation().isStableDestination(pos) ? pos : null;
    }
}
