package com.veltetia.content.custom_entities.pops.goals.general_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Pop goal that makes the Pop follow their owner.
 * Includes anger checks, optimized pathing, and mood-based behavior.
 */
public class PopFollowOwnerGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    private Player target;
    /**
     * The owner must be within 20 blocks, compared as a squared distance of 400.
     */
    private final double maxTargetRange = 20.0D;
    private final double speedModifier;

    // Optimization fields
    private int pathUpdateTimer;
    /**
     * This counts consecutive ticks with navigation finished but the owner still beyond
     * stopDistance.
     */
    private int giveUpTimer;

    // Mood Logic Fields
    private float startDistance;
    private float stopDistance;

    /**
     * Each mode sets its own start and stop distances in canUse.
     */
    private enum FollowMode {
        NORMAL,   // Close follow (5.0 start)
        CLINGY,   // Very close follow (3.0 start)
        STUBBORN  // Resist sitting (12.0 start)
    }

    private FollowMode currentMode;


    /**
     * Constructor to initialize the goal with required parameters.
     *
     * @param figure        The Pop figure that will follow the owner.
     * @param speedModifier The speed modifier for movement.
     */
    public PopFollowOwnerGoal(PopFigure figure, double speedModifier) {
        this.figure = figure;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "general",
                "Follow owner",
                null,
                List.of(),
                true,
                false,
                true,
                true,
                20,
                -1,
                0,
                0L
        );

        this.speedModifier = speedModifier;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Checks if the goal can start.
     *
     * @return true if the goal can start, false otherwise.
     */
    @Override
    public boolean canUse() {
        // Check general goal requirements (global cooldowns, time constraints,
        // contexts)
        if (!this.goalRequirements.canRun()) {
            return false;
        }

        // NEVER follow if ANGRY. They're hostile and don't want your help
        var mood = PopStateHandler.getMood(this.figure);

        if (mood == PopFigure.MOOD.ANGRY) {
            return false;
        }

        if (!this.isValidTarget()) {
            return false;
        }

        // Within 3 blocks (9 squared) the goal never starts in any mode. So CLINGY's start
        // distance of 3 adds no extra restriction.
        if (this.target != null && this.figure.distanceToSqr(this.target) < 9.0D) {
            return false;
        }

        // LOGIC TIER CHECK (Highest Priority)
        if (mood == PopFigure.MOOD.FRUSTRATED) {
            // Check if we should be Clingy or just switch to Stubborn Mode
            // Have the state switch periodically or based on world time.

            boolean isClingyPhase =
                    (this.figure.level().getGameTime() / 600) % 2 == 0;

            // The clingy phase alternates every 600 game ticks. Ticks 0 to 599 are clingy and 600
            // to 1199 are stubborn. A Pop that wants uppies is always clingy.
            if (PopStateHandler.wantsUppies(this.figure) || isClingyPhase) {
                // CLINGY: Start following immediately (3.0 blocks), stop very close
                this.currentMode = FollowMode.CLINGY;
                this.startDistance = 3.0F;
                this.stopDistance = 1.0F; // Try to stand right next to/on owner
            } else {
                // STUBBORN: Do not start unless far away (12.0 blocks)
                this.currentMode = FollowMode.STUBBORN;
                this.startDistance = 12.0F;
                this.stopDistance = 4.0F; // Stop following, sit nearby
            }
        } else {
            // NORMAL: Standard follow distance
            this.currentMode = FollowMode.NORMAL;
            this.startDistance = 5.0F; // Don't follow if very close
            this.stopDistance = 2.0F;
        }

        // Special Case: STUBBORN MODE Sit logic
        // If we are Stubborn and currently Close Enough to the owner -
        // then sit down NOW and don't follow.
        double distSqr = this.figure.distanceToSqr(this.target);

        // A stubborn Pop within 12 blocks that can see its owner sits instead of following.
        // Without line of sight it does not sit, but the next check still refuses to start.
        if (this.currentMode == FollowMode.STUBBORN &&
                distSqr < (this.startDistance * this.startDistance) &&
                this.figure.getSensing().hasLineOfSight(this.target)) {
            // Stop following and sit!
            if (!PopStateHandler.isSitting(this.figure)) {
                // Only sit if not already sitting
                PopActionHandler.startSitting(this.figure);
            }

            return false;
        }

        // Only start if we are further away than the Start Distance
        if (distSqr < (this.startDistance * this.startDistance)) {
            // Distances are compared squared. NORMAL, for example, starts only beyond 5 blocks
            // (25).
            return false;
        }

        return true;
    }

    /**
     * Checks if the goal can continue to be used.
     *
     * @return true if the goal can continue to be used, false otherwise.
     */
    @Override
    public boolean canContinueToUse() {
        // Check general continuation requirements
        if (!this.goalRequirements.canContinueToRun()) {
            return false;
        }

        // Stop immediately if the Pop gets angry
        if (PopStateHandler.getMood(this.figure) == PopFigure.MOOD.ANGRY) {
            return false;
        }

        if (!this.isValidTarget()) {
            return false;
        }

        // Stop if we have reached the Stop Distance
        double distSqr = this.figure.distanceToSqr(this.target);
        // Following continues while strictly farther than stopDistance, for example beyond 2
        // blocks (4 squared) in NORMAL.
        return distSqr > (this.stopDistance * this.stopDistance);
    }

    /**
     * Starts the goal for this Pop.
     */
    @Override
    public void start() {
        // currentMode was fixed by the last canUse call and is only read here for the status text.
        this.goalRequirements.start();
        this.pathUpdateTimer = 0;
        this.giveUpTimer = 0;

        String status = this.currentMode == FollowMode.CLINGY ? "Clingy follow"
                : this.currentMode == FollowMode.STUBBORN ? "Stubborn follow" : "Follow owner";
        this.goalRequirements.setGoalStatus(status);
    }

    /**
     * Stops the goal for this Pop.
     */
    @Override
    public void stop() {
        this.goalRequirements.stop(this.figure.level().getGameTime());
        // Clearing the target makes any later tick return early until canUse looks the owner up
        // again.
        this.target = null;
        this.figure.getNavigation().stop();

        // If we stopped following in Clingy mode, Pop might still be Frustrated.
        // If no new goal took over, we should prompt "Wants Uppies" again so the owner
        // can pick up where we left off.
        if (this.currentMode == FollowMode.CLINGY &&
                PopStateHandler.getMood(this.figure) == PopFigure.MOOD.FRUSTRATED) {
            // 15% chance to prompt "Wants Uppies" again
            if (this.figure.getRandom().nextInt(100) < 15) {
                // nextInt(100) < 15 gives a 15 in 100 chance.
                PopActionHandler.startWantsUppies(this.figure);
            }
        }
    }

    /**
     * Main tick logic for the goal, handling movement.
     */
    @Override
    public void tick() {
        this.goalRequirements.tick();

        // target is null after stop() or a failed owner lookup.
        if (this.target == null) return;

        // Gently rotate towards owner
        this.figure.getLookControl().setLookAt(
                this.target,
                10.0F,
                this.figure.getMaxHeadXRot()
        );

        double distSqr = this.figure.distanceToSqr(this.target);

        // Path Recalculation (only if we need to move)
        this.pathUpdateTimer = Math.max(this.pathUpdateTimer - 1, 0);

        // Smooth Approach Logic
        // If we are close to the stopping point, switch from Pathfinding (which is "jumpy")
        // to Direct Movement (which strafes/koalas to the target).
        // Threshold: Stop Distance + 2.0 blocks (e.g. 4.0 for the normal 2.0 stop).
        double smoothApproachDistSqr = (this.stopDistance + 2.0D) * (this.stopDistance + 2.0D);

        // For example, CLINGY's stop distance of 1 switches to direct movement inside 3 blocks (9
        // squared).
        if (distSqr < smoothApproachDistSqr) {
            // Close Range: Direct Movement Override
            this.figure.getMoveControl().setWantedPosition(
                    this.target.getX(),
                    this.target.getY(),
                    this.target.getZ(),
                    this.speedModifier
            );
        } else if (this.pathUpdateTimer <= 0 || this.figure.getNavigation().isDone()) {
            // Long Range: Pathfinding
            this.figure.getNavigation().moveTo(this.target, this.speedModifier);
            // The path is rebuilt at most every 10 ticks, or sooner when navigation has finished.
            this.pathUpdateTimer = 10;
        }

        // Give Up Logic (Optimized)
        if (this.figure.getNavigation().isDone() &&
                distSqr > (this.stopDistance * this.stopDistance)) {
            this.giveUpTimer++;

            // The Pop gives up after 61 consecutive ticks. Direct movement at close range leaves
            // navigation done, so the count can also build while the Pop is near the owner.
            if (this.giveUpTimer > 60) {
                this.goalRequirements.setRunTimeExpired();
                return;
            }
        } else {
            this.giveUpTimer = 0;
        }

        // Stuck detection
        if (this.figure.getNavigation().isStuck()) {
            this.goalRequirements.setRunTimeExpired();
        }
    }

    /**
     * Validates if the target is a valid owner.
     */
    private boolean isValidTarget() {
        // This check also refreshes this.target as a side effect, and canUse relies on that for
        // its distance checks.
        UUID targetUUID = this.figure.getOwnerUUID();

        if (targetUUID == null) return false;

        this.target = this.figure.level().getPlayerByUUID(targetUUID);

        if (this.target == null ||
                !this.target.isAlive() ||
                this.target.isSpectator()) {
            return false;
        }

        double checkRangeSqr = maxTargetRange * maxTargetRange;
        // An owner at exactly 20 blocks still counts as in range.
        return !(this.figure.distanceToSqr(this.target) > checkRangeSqr);
    }
}
