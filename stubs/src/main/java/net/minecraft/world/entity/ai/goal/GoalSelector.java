// Stand-in for the Minecraft 1.21.1 host (net.minecraft): runs a mob's goals by priority and control flags each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean canUse() {
            return false;
        }
    });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    /**
     * Nothing ever fills this set in this stub. Minecraft's selector has disableControlFlag and
     * enableControlFlag, which Mob calls depending on its rider and its vehicle.
     */
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {
    }

    public void addGoal(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    private boolean usesDisabledFlag(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            if (this.disabledFlags.contains(flag)) return true;
        }
        return false;
    }

    private boolean canReplaceAllFlags(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            if (!this.lockedFlags.getOrDefault(flag, NO_GOAL).canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    public void tick() {
        // copies: goals may add or remove goals while being ticked
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (w.isRunning() && (usesDisabledFlag(w) || !w.canContinueToUse())) {
                w.stop();
            }
        }
        this.lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (!w.isRunning() && !usesDisabledFlag(w) && canReplaceAllFlags(w) && w.canUse()) {
                for (Goal.Flag flag : w.getFlags()) {
                    this.lockedFlags.getOrDefault(flag, NO_GOAL).stop();
                    this.lockedFlags.put(flag, w);
                }
                w.start();
            }
        }
        this.tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAllRunning) {
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (w.isRunning() && (tickAllRunning || w.requiresUpdateEveryTick())) {
                w.tick();
            }
        }
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return this.availableGoals;
    }

    public Stream<WrappedGoal> getRunningGoals() {
        return this.availableGoals.stream().filter(WrappedGoal::isRunning);
    }
}
