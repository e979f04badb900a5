// Stand-in for the Minecraft 1.21.1 host (net.minecraft): base of all AI goals, with the control flags they claim.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return this.canUse();
    }

    public boolean isInterruptable() {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    public boolean requiresUpdateEveryTick() {
        return false;
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> flagSet) {
        this.flags.clear();
        this.flags.addAll(flagSet);
    }

    public EnumSet<Flag> getFlags() {
        return this.flags;
    }

    protected int adjustedTickDelay(int delay) {
        return this.requiresUpdateEveryTick() ? delay : reducedTickDelay(delay);
    }

    protected static int reducedTickDelay(int delay) {
        return (delay + 1) / 2;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
