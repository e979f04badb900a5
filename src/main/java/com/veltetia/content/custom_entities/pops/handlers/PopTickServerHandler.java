package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.registry.VELTETIASounds;
import com.veltetia.registry.VELTETIATags;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side per-tick driver for a Pop. The order of steps matters: states are changed before the
 * goal list is read, and the goal list is read before the state cleanup that depends on it.
 */
public class PopTickServerHandler {
    public static void serverTick(PopFigure pop, ServerLevel level) {
        // If Pop is incapacitated, stop all states/goals/actions and return early
        if (PopStateHandler.isIncapacitated(pop)) {
            PopActionHandler.stopAllStates(pop);
            PopGoalHandler.setCurrentAction(pop, "Needs Revival");
            PopGoalHandler.setCurrentGoal(pop, "Incapacitated");
            // This method never turns AI back on. While incapacitated it returns here every tick,
            // so nothing below runs.
            pop.setNoAi(true);
            return; // return early
        }

        // Tick down goal & task counters
        PopBrainHandler.tickBrainCounters(pop);

        // if not dismounting, reset dismount tick
        if (!pop.isDismounting) {
            // -1 means "no dismount in progress", which keeps the elapsed-time check below from
            // running.
            pop.dismountTick = -1;
        }
        // If Pop dismounts, set the time
        if (pop.dismountTick > 0) {
            // dismountTick holds the game time when dismounting started. If it was set at 1000,
            // riding stays blocked through tick 1059 and is released at tick 1060.
            long ticksSinceDismount = pop.level().getGameTime() - pop.dismountTick;
            if (ticksSinceDismount < 60) {
                pop.preventRiding = true;
                PopActionHandler.stopRiding(pop);
            } else if (ticksSinceDismount >= 60) {
                // Reset dismount timer after 60 ticks
                pop.preventRiding = false; // Allow Pop to ride again after 60 ticks
                pop.isDismounting = false;
                pop.dismountTick = -1;
            }
        }

        // Handle crying sounds
        if (PopStateHandler.isCrying(pop)) {
            // This keeps the counter in 0..79. The sound plays at counts 0, 80, 160 and so on,
            // once every 80 ticks at 20 ticks per second.
            if (pop.cryingSoundCounter % 80 == 0) { // approximately 4 seconds
                pop.cryingSoundCounter = 0;
            }
            // play the sound on the first tick or every approximately 4 seconds
            if (pop.cryingSoundCounter == 0) {
                pop.playPopSound(VELTETIASounds.POP_CRY, null, null);
            }
            pop.cryingSoundCounter++;
        } else {
            // Resetting on exit makes the sound play on the very first tick the next time the
            // state starts.
            pop.cryingSoundCounter = 0;
        }

        // Handle tantrum sounds
        if (PopStateHandler.isTantrum(pop)) {
            if (pop.tantrumSoundCounter % 200 == 0) { // approximately 10 seconds
                pop.tantrumSoundCounter = 0;
            }
            // play the sound on the first tick or every approximately 10 seconds
            if (pop.tantrumSoundCounter == 0) {
                pop.playPopSound(VELTETIASounds.POP_TANTRUM, null, null);
            }
            pop.tantrumSoundCounter++;
        } else {
            pop.tantrumSoundCounter = 0;
        }

        // Handle "wants uppies" sounds
        if (PopStateHandler.wantsUppies(pop)) {
            if (pop.uppiesSoundCounter % 60 == 0) { // approximately 3 seconds
                pop.uppiesSoundCounter = 0;
            }
            // play the sound on the first tick or every approximately 3 seconds
            if (pop.uppiesSoundCounter == 0) {
                pop.playPopSound(VELTETIASounds.POP_WANTS_UPPIES, null, null);
            }
            pop.uppiesSoundCounter++;
        } else {
            pop.uppiesSoundCounter = 0;
        }

        // Handle Attacking sounds
        if (PopStateHandler.isAttacking(pop)) {
            // Pop's attack sound loops every n, aka n*50ms
            int attackTime = 6; // Roughly 300ms
            // One-Armed Pops swing their arm at 1/2 the speed of Two-Armed Pops
            if (PopStateHandler.hasOneArm(pop)) {
                attackTime = 12; // Roughly 600ms for One-Armed Pops
            }
            // The loop length is 6 or 12 ticks: 6 × 50 ms = 300 ms, and 12 × 50 ms = 600 ms.
            if (pop.attackSoundCounter % attackTime == 0) {
                pop.attackSoundCounter = 0;
            }
            // play the sound on the first tick or every n
            if (pop.attackSoundCounter == 0) {
                pop.playPopSound(VELTETIASounds.POP_HIT, null, null);
            }
            pop.attackSoundCounter++;
        } else {
            pop.attackSoundCounter = 0;
        }

        // Handle vomiting (make Pop stop sitting when vomiting)
        if (PopStateHandler.isVomiting(pop)) {
            if (pop.isPassenger() || PopStateHandler.isSitting(pop)) {
                PopActionHandler.stopSitting(pop);
            }
        }

        // Handle sitting when passengering (make Pop sit when on anything)
        if (pop.isPassenger()) {
            if (!PopStateHandler.isSitting(pop)) {
                PopActionHandler.startSitting(pop);
            }
        }

        // increment or reset sit counter
        if (PopStateHandler.isSitting(pop)) {
            // This counts consecutive sitting ticks. Any tick spent not sitting starts it over
            // from zero.
            pop.sitCounter ++;
        } else {
            if (pop.sitCounter > 0) {
                pop.sitCounter = 0;
            }
        }

        // Handle vomiting
        if (PopStateHandler.isVomiting(pop)) {
            pop.vomitCounter ++;
            // 60 ticks at 20 ticks per second is 3 seconds. This is the only place the counter is
            // reset.
            if (pop.vomitCounter >= 60) { // Stop vomiting after 3 seconds
                PopActionHandler.stopVomiting(pop);
                pop.vomitCounter = 0; // Reset vomit counter
            }
        }

        // Check for surface below when Pop is sitting on forced seats
        if (PopStateHandler.isForcedSitting(pop) && pop.tickCount % 20 == 0) {
            // This runs once per second. Both the Pop's own block and the one beneath count as a
            // seat, so a seat block at foot level or directly below keeps the Pop seated.
            BlockPos pos = pop.blockPosition();
            BlockState state = pop.level().getBlockState(pos);
            BlockState stateBelow = pop.level().getBlockState(pos.below());
            if (!state.is(VELTETIATags.Blocks.POP_SEATS) && !stateBelow.is(VELTETIATags.Blocks.POP_SEATS)) {
                // If not on a seat, Pop has to stand up now
                PopStateHandler.setIsForcedSitting(pop, false);
                PopActionHandler.stopSitting(pop);
            }
        }

        // Handle mood, mainhand item, create looping and other tick-based states
        if (!PopStateHandler.isSleeping(pop)) {
            long gameTime = pop.level().getGameTime();
            // Current health as a fraction of max. For example, 8 of 20 gives 0.4, which counts as
            // hurt.
            float health = pop.getHealth() / pop.getMaxHealth();
            // Handle hurt mood
            if (health < 0.5f) {
                if (!PopStateHandler.isHurt(pop)) {
                    PopStateHandler.setIsHurt(pop, true);
                    // The time is stamped only on the transition into hurt, so it records when
                    // health first fell below half. It is not refreshed while health stays low.
                    PopStateHandler.setLastHurtTime(pop, gameTime);
                }
            } else {
                // Remove hurt state if Pop was not attacked for a certain time
                if (PopStateHandler.isHurt(pop)) {
                    long lastHurtTime = PopStateHandler.getLastHurtTime(pop);
                    // -1 means no timestamp. The hurt state clears only once health is back to at
                    // least half and the remember time has passed since that first drop.
                    if (lastHurtTime != -1 && (gameTime - lastHurtTime >= PopFigure.seconds2Ticks(pop.rememberHurtTime))) { // Threshold for hurt state
                        PopStateHandler.setIsHurt(pop, false);
                        PopStateHandler.setLastHurtTime(pop, -1);
                    }
                }
            }

            // Being Half-Burried or Totally-Burried sets pop to sitting state if he's not already incapacitated or sleeping
            if (PopStateHandler.hasNoLegs(pop) && !PopStateHandler.isIncapacitated(pop) && !PopStateHandler.isSleeping(pop)) {
                PopStateHandler.setIsSitting(pop, true);
            }

            // Handle mainhand item
            pop.mainHandItemSwapTickCounter++;
            if (pop.mainHandItemSwapTickCounter >= PopFigure.seconds2Ticks(pop.mainHandItemSwapTime)) {
                pop.mainHandItemSwapTickCounter = 0;
                PopBrainHandler.chooseMainHandItem(pop, false);
            }

            // Check if Pop is working on a Create machine and make him static for performance (every second)
            if (pop.tickCount % 20 == 0) {
                PopStateHandler.setIsInanimate(pop, pop.isWorkingForCreate());
            }
        }

        // Update current goal flags every tick
        PopGoalHandler.updateRunningGoals(pop);
        // This is read after updateRunningGoals, so the flags and cleanup below see this tick's
        // goals.
        List<String> goals = PopGoalHandler.getRunningGoals(pop);

        // Wander around if idle and able to move
        if (pop.tickCount % 60 == 0 && PopGoalHandler.canMove(pop) && !PopStateHandler.isSitting(pop) && !PopGoalHandler.isAnyGoalRunning(pop) && !pop.getNavigation().isInProgress()) {
            // nextInt(2, 16) gives a horizontal range of 2 to 15 blocks. The vertical range is 3.
            // Wandering is tried at most every 60 ticks, and only when nothing else is running.
            int randomDistance = pop.getRandom().nextInt(2, 16);
            int randomY = 3;
            Vec3 wanderPos = DefaultRandomPos.getPos(pop, randomDistance, randomY);
            // getPos returns null when no reachable spot is found. In that case this tick simply
            // does not wander.
            if (wanderPos != null) {
                PopGoalHandler.setCurrentAction(pop, "Wander around");
                if (PopGoalHandler.canLook(pop)) {
                    pop.getLookControl().setLookAt(wanderPos);
                }
                pop.getNavigation().moveTo(wanderPos.x(), wanderPos.y(), wanderPos.z(), 1.0D);
            }
        }

        // Set running goal flags
        boolean hasImportant = false;
        boolean hasMood = false;
        boolean hasSocial = false;
        boolean hasGeneral = false;
        boolean hasAction = false;
        // A goal can be important and also belong to one category. The categories are exclusive,
        // with mood checked first, then social, general and action.
        for (String goal : goals) {
            if (PopGoalHandler.IMPORTANT_GOALS.contains(goal)) {
                hasImportant = true;
            }
            if (PopGoalHandler.MOOD_GOALS.contains(goal)) {
                hasMood = true;
            } else if (PopGoalHandler.SOCIAL_GOALS.contains(goal)) {
                hasSocial = true;
            } else if (PopGoalHandler.GENERAL_GOALS.contains(goal)) {
                hasGeneral = true;
            } else if (PopGoalHandler.ACTION_GOALS.contains(goal)) {
                hasAction = true;
            }
        }
        // All flags are rewritten every tick, so a category drops to false as soon as its last
        // goal stops.
        PopGoalHandler.setIsRunningImportantGoal(pop, hasImportant);
        PopGoalHandler.setIsRunningMoodGoal(pop, hasMood);
        PopGoalHandler.setIsRunningSocialGoal(pop, hasSocial);
        PopGoalHandler.setIsRunningGeneralGoal(pop, hasGeneral);
        PopGoalHandler.setIsRunningActionGoal(pop, hasAction);

        // Set current goal to idle if no goals are running
        if (goals.isEmpty()) {
            PopGoalHandler.setCurrentGoal(pop, "Idle");
        }

        // Fall back to "Idle" if the current goal is empty
        if (PopGoalHandler.getCurrentGoal(pop).isEmpty()) {
            // getCurrentGoal must not return null here, or isEmpty throws.
            PopGoalHandler.setCurrentGoal(pop, "Idle");
        }

        // Every 5 ticks, check if any actions are no longer the current goal and remove them
        if (pop.tickCount % 5 == 0) {
            // Safeguard Remove crying if frustrated mood is no longer the mood and Pop stops crying mood goal
            if (PopStateHandler.isCrying(pop)) {
                // A mood change ends crying at once, without waiting for the minimum crying time.
                // The minimum only applies when the goal ended early but the mood still holds.
                if (PopStateHandler.getMood(pop) != PopFigure.MOOD.FRUSTRATED) {
                    PopActionHandler.stopCrying(pop);
                }
                // Goal names are matched as exact strings against the running goal list. A renamed
                // goal would leave its state stuck on.
                if (!goals.contains("PopCryingGoal")) {
                    // If Pop stops crying goal early, count up until the minimum crying time has passed
                    pop.cryingCounter += 5;
                    if (pop.cryingCounter >= PopFigure.seconds2Ticks(pop.cryingMinTime)) {
                        PopActionHandler.stopCrying(pop);
                    }
                }
            } else {
                // Cleared while not crying, so each new bout measures its minimum time from zero.
                pop.cryingCounter = 0;
            }

            // Safeguard Remove tantrum if angry mood is no longer the mood and Pop stops tantrum mood goal
            if (PopStateHandler.isTantrum(pop)) {
                if (PopStateHandler.getMood(pop) != PopFigure.MOOD.ANGRY) {
                    PopActionHandler.stopTantrum(pop);
                }
                if (!goals.contains("PopTantrumGoal")) {
                    // If Pop stops tantrum goal early, count up until the minimum tantrum time has passed
                    pop.tantrumCounter += 5;
                    if (pop.tantrumCounter >= PopFigure.seconds2Ticks(pop.tantrumMinTime)) {
                        PopActionHandler.stopTantrum(pop);
                    }
                }
            } else {
                // Cleared while not in a tantrum, so each new tantrum measures its minimum time
                // from zero.
                pop.tantrumCounter = 0;
            }

            // Stop Wants Uppies state
            if (PopStateHandler.wantsUppies(pop) && !goals.contains("PopWantsUppiesGoal") &&
                    !goals.contains("PopHugPlayerGoal") && !goals.contains("PopSocialFleeGoal") &&
                    !goals.contains("PopFleeDangerGoal") && !goals.contains("PopFollowOwnerGoal")) {
                PopStateHandler.setWantsUppies(pop, false);
            }

            // Stop Attacking state
            if (PopStateHandler.isAttacking(pop) && !goals.contains("PopAttackPlayerGoal")) {
                PopStateHandler.setIsAttacking(pop, false);
            }

            // Stop Fleeing state
            if (PopStateHandler.isFleeing(pop) && !goals.contains("PopSocialFleeGoal")) {
                PopStateHandler.setIsFleeing(pop, false);
            }

            // Stop Greating state
            if (PopStateHandler.isGreeting(pop) && !goals.contains("PopSocialGreetGoal") &&
                    !goals.contains("PopSocialGiftGoal") && !goals.contains("PopHugPlayerGoal")) {
                PopStateHandler.setIsGreeting(pop, false);
            }

            // Stop Staring state
            if (PopStateHandler.isStaring(pop) && !goals.contains("PopSocialStareGoal")) {
                PopStateHandler.setIsStaring(pop, false);
            }

            // Stop Offering Gift state
            if (PopStateHandler.isOfferingGift(pop) && !goals.contains("PopSocialGiftGoal") &&
                    !goals.contains("PopGiftFlowersGoal") && !goals.contains("PopGiftRandomItemGoal") && !goals.contains("PopFeedAnimalGoal")) {
                PopStateHandler.setIsOfferingGift(pop, false);
            }

            // Stop Gathering state
            if (PopStateHandler.isGathering(pop) && !goals.contains("PopGatherSnowballsGoal") &&
                    !goals.contains("PopGatherFlowersGoal") && !goals.contains("PopPlayInSandGoal") &&
                    !goals.contains("PopGatherCropsGoal") && !goals.contains("PopPlantCropsGoal")) {
                PopStateHandler.setIsGathering(pop, false);
            }

            // Stop Swimming state if Pop is no longer in water
            if (PopStateHandler.isSwimming(pop) && !pop.isInWater()) {
                // Swimming is tied to being in water, not to any goal.
                PopStateHandler.setIsSwimming(pop, false);
            }

            // Stop Copy state
            if (PopStateHandler.isCopying(pop) && !goals.contains("PopCopyMiningGoal") &&
                    !goals.contains("PopCopyPlaceBlockGoal") && !goals.contains("PopCopyWrenchGoal")) {
                PopStateHandler.setIsCopying(pop, false);
            }
        }

    }
}
