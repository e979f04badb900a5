/*
 * Makes a pop throw one item from its inventory, either an item given to it shortly before or
 * whatever is in its main hand. The goal needs at least one non-empty inventory slot, waits 10
 * ticks after start, throws once, and then ends because hasThrown makes canContinueToUse false.
 * The goal requirements object gates running and tracks run time; the MOVE and LOOK flags keep
 * goals needing those controls from running alongside.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopBrainHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.registry.VELTETIASounds;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;

public class PopThrowRandomItemGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private int throwTimer;
    private boolean hasThrown;

    public PopThrowRandomItemGoal(PopFigure figure, PopFigure.TEMPERAMENT temperament, List<PopFigure.MOOD> requiredMoods) {
        this.figure = figure;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure, this.getClass().getSimpleName(), "action", "Throw item in frustration",
                temperament, requiredMoods, false, true, false, true,
                20, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0L
        );
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) return false;
        return this.hasItemInInventory();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) return false;
        return !this.hasThrown && this.hasItemInInventory();
    }

    @Override
    public void start() {
        this.goalRequirements.start();
        this.goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);

        // The main hand is chosen up front, before the delay; the fallback throw uses whatever
        // ends up there.
        PopBrainHandler.chooseMainHandItem(this.figure, false);

        this.throwTimer = 10;
        this.hasThrown = false;
    }

    @Override
    public void stop() {
        this.goalRequirements.stop(this.figure.level().getGameTime());
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();

        if (this.throwTimer > 0) {
            // Ten decrements after start means the throw happens on the 11th tick.
            this.throwTimer--;
        } else if (!this.hasThrown) {
            int ticksSinceGiven = PopInventoryHandler.getTicksSinceLastGivenItem(this.figure);

            // If the pop was given an item 60 to 120 ticks ago, throw that item back
            if (ticksSinceGiven >= 60 && ticksSinceGiven <= 120) {
                // Example: an item given 90 ticks ago is thrown back and the last-given record is
                // reset; at 130 ticks the main-hand item is thrown instead.
                this.figure.playPopSound(VELTETIASounds.POP_NO, null, null);
                PopActionHandler.throwLastGivenItem(this.figure);
                PopInventoryHandler.resetGiveItemLastTick(this.figure);
            } else {
                PopActionHandler.throwMainHandItem(this.figure);
            }

            // Set on either path, so only one item is thrown per run.
            this.hasThrown = true;
        }
    }

    /**
     * True if any slot is non-empty; an empty inventory blocks starting and ends a running throw.
     */
    private boolean hasItemInInventory() {
        for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
            if (!PopInventoryHandler.getInventorySlot(this.figure, i).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
