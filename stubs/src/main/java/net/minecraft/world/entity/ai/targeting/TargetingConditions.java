// Stand-in for the Minecraft 1.21.1 host (net.minecraft): whether one living entity may target (or notice) another.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0D;
    private boolean checkLineOfSight = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions selector(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target) return false;
        if (!target.isAlive() || target instanceof Player p && p.isSpectator()) return false;
        if (this.isCombat && target instanceof Player p && p.isCreative()) return false;
        if (this.selector != null && !this.selector.test(target)) return false;
        if (attacker != null) {
            if (this.range > 0.0D) {
                // An invisible target always scales the range by 0.07 here, whatever it wears; in
                // Minecraft that figure also depends on worn armour, sneaking and mob heads, and
                // 0.07 is only its lowest invisible case.
                double r = Math.max(this.range * (target.isInvisible() ? 0.07D : 1.0D), 2.0D);
                if (attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > r * r) return false;
            }
            if (this.checkLineOfSight && attacker instanceof Mob mob && !mob.getSensing().hasLineOfSight(target)) return false;
        }
        return true;
    }
}
