/*
 * Drives a PopFigure's client-side animation states and spawns its crying and vomiting particles.
 * clientAnimations reads the figure's state through PopStateHandler and picks one branch:
 * stopAllAliveAnimations when dead or inanimate, handleSleepAnimations when sleeping, or
 * doAwakeAnimations otherwise. The sleep and vomit branches keep per-figure counters on the pop
 * that rise by one per call while the state lasts and return to zero when it ends. The awake
 * branch can also start or stop dancing through PopActionHandler before choosing animations.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.registry.VELTETIAParticles;

import net.minecraft.core.particles.ParticleTypes;

public class PopAnimationHandler {

    public static void clientAnimations(PopFigure pop) {
        boolean isDead = PopStateHandler.isIncapacitated(pop);
        // The dead animation is updated before branching, so it keeps playing while every alive
        // animation is stopped below.
        pop.deadAnimationState.animateWhen(isDead, pop.tickCount);
        boolean isInanimate = PopStateHandler.isInanimate(pop);

        if (isDead || isInanimate) {
            // A figure that is inanimate but not dead ends up with no animation running, because
            // the dead state above was just switched off.
            stopAllAliveAnimations(pop);
        }
        boolean shouldAnimate = !isDead && !isInanimate;

        if (shouldAnimate) {
            if (PopStateHandler.isSleeping(pop)){
                pop.sleepCounter++;
                handleSleepAnimations(pop);
            }
            else {
                // Resetting here means the next time the figure sleeps, the fall-asleep animation
                // plays again from the start.
                pop.sleepCounter = 0;
                doAwakeAnimations(pop);
            }
        }
    }
    /**
     * Stops every alive animation but leaves deadAnimationState alone, so the dead pose is not cut
     * off.
     */
    public static void stopAllAliveAnimations(PopFigure pop) {
        // sleeping
        pop.fallAsleepAnimationState.stop();
        pop.sleepAnimationState.stop();
        pop.passOutAnimationState.stop();

        // active
        pop.sitAnimationState.stop();
        pop.swimAnimationState.stop();
        pop.cryAnimationState.stop();
        pop.uppiesAnimationState.stop();
        pop.eatAnimationState.stop();
        pop.eatLeftHandAnimationState.stop();
        pop.throwUpAnimationState.stop();
        pop.tantrumAnimationState.stop();
        pop.offerGiftAnimationState.stop();
        pop.offerGiftLeftHandAnimationState.stop();
        pop.attackAnimationState.stop();
        pop.gatherAnimationState.stop();
        pop.hopAnimationState.stop();
        pop.danceAnimationState.stop();
    }
    public static void handleSleepAnimations(PopFigure pop) {
        // Passing out plays only its own animation, because the fall-asleep and sleep logic below
        // is skipped while passed out.
        pop.passOutAnimationState.animateWhen(PopStateHandler.isPassedOut(pop), pop.tickCount);

        // stop all awake animations while sleeping
        if (PopStateHandler.isSleeping(pop)) {
            // The sit animation is not in this list, so a running sit animation keeps playing
            // during sleep.
            pop.swimAnimationState.stop();
            pop.cryAnimationState.stop();
            pop.uppiesAnimationState.stop();
            pop.eatAnimationState.stop();
            pop.eatLeftHandAnimationState.stop();
            pop.throwUpAnimationState.stop();
            pop.tantrumAnimationState.stop();
            pop.offerGiftAnimationState.stop();
            pop.offerGiftLeftHandAnimationState.stop();
            pop.attackAnimationState.stop();
            pop.gatherAnimationState.stop();
            pop.hopAnimationState.stop();
            pop.danceAnimationState.stop();
        }

        if (!PopStateHandler.isPassedOut(pop)) {
            // sleepCounter is already 1 on the first sleeping call, so fall-asleep plays for
            // counts 1 to 39 and the looping sleep animation takes over on the 40th call.
            if (pop.sleepCounter < 40) {
                pop.fallAsleepAnimationState.startIfStopped(pop.tickCount);
            } else {
                pop.fallAsleepAnimationState.stop();
                pop.sleepAnimationState.startIfStopped(pop.tickCount);
            }
        }
    }

    public static void doAwakeAnimations(PopFigure pop){
        // Waking from any sleep pose, including passing out, clears all three sleep animations
        // before the awake ones are chosen.
        if (pop.fallAsleepAnimationState.isStarted()) {
            pop.fallAsleepAnimationState.stop();
        }
        if (pop.sleepAnimationState.isStarted()) {
            pop.sleepAnimationState.stop();
        }
        if (pop.passOutAnimationState.isStarted()) {
            pop.passOutAnimationState.stop();
        }

        //Manages music dance animation
        if (PopStateHandler.isDancing(pop)) {
            // Dancing stops if either condition fails and starts only when both hold, and
            // isDancing is read again below so the dance animation follows the toggle.
            if (!PopStateHandler.canDance(pop) || !PopStateHandler.canHearMusic(pop)) {
                PopActionHandler.stopDancing(pop);
            }
        }
        else if (PopStateHandler.canHearMusic(pop) && PopStateHandler.canDance(pop)) {
            PopActionHandler.startDancing(pop);
        }

        //dance
        pop.danceAnimationState.animateWhen(PopStateHandler.isDancing(pop), pop.tickCount);
        //sit
        pop.sitAnimationState.animateWhen(PopStateHandler.isSitting(pop), pop.tickCount);
        //swim
        pop.swimAnimationState.animateWhen(PopStateHandler.isSwimming(pop), pop.tickCount);
        //tantrum
        pop.tantrumAnimationState.animateWhen(PopStateHandler.isTantrum(pop), pop.tickCount);
        //uppies
        pop.uppiesAnimationState.animateWhen(PopStateHandler.wantsUppies(pop), pop.tickCount);
        //eat and eat left handed
        pop.eatAnimationState.animateWhen(PopStateHandler.hasRightArm(pop) && PopStateHandler.isEating(pop), pop.tickCount);
        // Exactly one of the two eat animations can run: the left-hand one is used only when the
        // right arm is missing.
        pop.eatLeftHandAnimationState.animateWhen(!PopStateHandler.hasRightArm(pop) && PopStateHandler.isEating(pop), pop.tickCount);
        //offer gift and offer gift left handed
        pop.offerGiftAnimationState.animateWhen(PopStateHandler.hasRightArm(pop) && PopStateHandler.isOfferingGift(pop), pop.tickCount);
        pop.offerGiftLeftHandAnimationState.animateWhen(!PopStateHandler.hasRightArm(pop) && PopStateHandler.isOfferingGift(pop), pop.tickCount);
        //attack
        pop.attackAnimationState.animateWhen(PopStateHandler.isAttacking(pop), pop.tickCount);
        //gather
        pop.gatherAnimationState.animateWhen(PopStateHandler.isGathering(pop), pop.tickCount);
        //hop
        boolean mustHop = !PopStateHandler.isSleeping(pop) && !PopStateHandler.isSitting(pop) && PopStateHandler.hasOneLeg(pop);
        // A one-legged figure hops unless it is sitting or sleeping.
        pop.hopAnimationState.animateWhen(mustHop, pop.tickCount);
        //cry and vomit also spawn particles while crying and vomiting
        pop.cryAnimationState.animateWhen(PopStateHandler.isCrying(pop), pop.tickCount);
        if (PopStateHandler.isCrying(pop)) {
            doCryingParticles(pop);
        }
        pop.throwUpAnimationState.animateWhen(PopStateHandler.isVomiting(pop), pop.tickCount);
        if (PopStateHandler.isVomiting(pop)) {
            pop.vomitCounterClient++;
            // The counter is 1 on the first vomiting call, so particles come out on calls 15
            // through 40, which is 26 calls, and stop while the animation may continue.
            if (pop.vomitCounterClient >= 15 && pop.vomitCounterClient <= 40) {
                doThrowUpParticles(pop);
            }
        }
        else {
            pop.vomitCounterClient = 0;
        }
    }

    public static void doCryingParticles(PopFigure pop) {
        // Drips fall at 0.1 downward speed from just below eye height, offset up to 0.25 blocks
        // either way on X and Z.
        if (pop.tickCount % 5 == 0) { // Drip every 5 ticks
            pop.level().addParticle(
                    ParticleTypes.SPLASH,
                    pop.getX() + (pop.getRandom().nextDouble() - 0.5) * 0.5,
                    pop.getEyeY() - 0.1,
                    pop.getZ() + (pop.getRandom().nextDouble() - 0.5) * 0.5,
                    0.0, -0.1, 0.0
            );
        }
    }

    public static void doThrowUpParticles(PopFigure pop) {
        // nextInt(3) returns 0 to 2, giving 3 to 5 particles.
        int particlesPerTick = 3 + pop.getRandom().nextInt(3); // Spawn 3 to 5 particles each tick

        float yawRadians = pop.yBodyRot * ((float) Math.PI / 180F);
        // Turns body yaw into a horizontal forward vector: yaw 0 gives (0, 1), facing +Z, and yaw
        // 90 gives (-1, 0), facing -X.
        double dirX = -Math.sin(yawRadians); // Horizontal X
        double dirZ = Math.cos(yawRadians);  // Horizontal Z

        // The spawn point sits 0.35 blocks in front of the body and 0.25 below eye height.
        double mouthX = pop.getX() + dirX * 0.35;
        double mouthY = pop.getEyeY() - 0.25;
        double mouthZ = pop.getZ() + dirZ * 0.35;

        for (int i = 0; i < particlesPerTick; i++) {
            double spreadX = (pop.getRandom().nextDouble() - 0.5) * 0.15;
            double spreadZ = (pop.getRandom().nextDouble() - 0.5) * 0.15;

            double velX = dirX * 0.3 + spreadX;
            // Each particle moves forward at 0.3 with up to 0.075 sideways jitter on each axis and
            // rises at 0.05 to 0.2.
            double velY = 0.05 + pop.getRandom().nextDouble() * 0.15;
            double velZ = dirZ * 0.3 + spreadZ;

            pop.level().addParticle(
                    VELTETIAParticles.POP_FIGURE_THROW_UP.get(),
                    mouthX, mouthY, mouthZ,
                    velX, velY, velZ
            );
        }
    }

}
