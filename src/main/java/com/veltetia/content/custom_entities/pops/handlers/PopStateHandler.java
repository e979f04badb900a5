/*
 * Static accessors that read and write a PopFigure's state: temperament, trait, social bias, state
 * and mood enums, energy and hunger meters, activity flags, and a limb-presence string. Most
 * setters store the value on a field of the figure and then call that field's sync method,
 * returning early when the value has not changed. Enum getters do not read those fields; they
 * index the enum's values() with the integer held in the entity's synced data. Many activity
 * setters also pass a label and the new flag to PopGoalHandler.updateCurrentAction before storing
 * it. The energy and hunger decrease methods check a threshold before and after the change, so a
 * ledger statistic is counted only when the pop crosses into exhaustion or starvation.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;

public class PopStateHandler {
    
    public static void setTemperament(PopFigure pop, PopFigure.TEMPERAMENT temperament) {
        // A null current value never short-circuits, so the first assignment always reaches
        // syncTemperament; after that, setting an equal temperament does nothing.
        if (pop.currentTemperament != null && pop.currentTemperament.equals(temperament)) return;
        pop.currentTemperament = temperament;
        pop.syncTemperament();
    }

    public static PopFigure.TEMPERAMENT getTemperament(PopFigure pop) {
        // Reads the synced entity-data slot, not currentTemperament, and uses it as an ordinal; a
        // stored integer outside 0..values().length-1 throws ArrayIndexOutOfBoundsException.
        return PopFigure.TEMPERAMENT.values()[pop.getEntityData().get(pop.DATA_TEMPERAMENT_ID)];
    }

    public static void setTrait(PopFigure pop, PopFigure.TRAIT trait) {
        if (pop.currentTrait != null && pop.currentTrait.equals(trait)) return;
        pop.currentTrait = trait;
        pop.syncTrait();
    }

    public static PopFigure.TRAIT getTrait(PopFigure pop) {
        return PopFigure.TRAIT.values()[pop.getEntityData().get(pop.DATA_TRAIT_ID)];
    }

    public static void setSocialBias(PopFigure pop, PopFigure.SOCIAL_BIAS bias) {
        if (pop.currentSocialBias != null && pop.currentSocialBias.equals(bias)) return;
        pop.currentSocialBias = bias;
        pop.syncSocialBias();
    }

    public static PopFigure.SOCIAL_BIAS getSocialBias(PopFigure pop) {
        return PopFigure.SOCIAL_BIAS.values()[pop.getEntityData().get(pop.DATA_SOCIAL_BIAS_ID)];
    }

    //state machine
    
    public static void setState(PopFigure pop, PopFigure.STATE state) {
        // Same pattern as the other enum setters: skip when equal, otherwise store and call
        // syncState.
        if (pop.currentState != null && pop.currentState.equals(state)) return;
        pop.currentState = state;
        pop.syncState();
    }

    public static PopFigure.STATE getState(PopFigure pop) {
        return PopFigure.STATE.values()[pop.getEntityData().get(pop.DATA_STATE_ID)];
    }

    //moods
    public static void setMood(PopFigure pop, PopFigure.MOOD mood) {
        if (pop.currentMood != null && pop.currentMood.equals(mood)) return;
        pop.currentMood = mood;
        pop.syncMood();
    }

    public static PopFigure.MOOD getMood(PopFigure pop) {
        return PopFigure.MOOD.values()[pop.getEntityData().get(pop.DATA_MOOD_ID)];
    }

    public static void setLastMood(PopFigure pop, PopFigure.MOOD mood) {
        // Unlike the other setters, there is no equality check and no sync call, so the last mood
        // lives only on the field.
        pop.lastMood = mood;
    }

    public static PopFigure.MOOD getLastMood(PopFigure pop) {
        // Indexing values() by the constant's own ordinal gives back the same constant; a null
        // lastMood throws NullPointerException here.
        return PopFigure.MOOD.values()[pop.lastMood.ordinal()];
    }
    
    public static void setEnergyLevel(PopFigure pop, int energy) {
        int maxEnergy = getMaxEnergyLevel(pop);
        // Clamps to the range 0..getMaxEnergyLevel. With a max of 7, a request of 9 stores 7 and a
        // request of -3 stores 0. Nothing is skipped, so syncEnergyLevel runs even when the value
        // is unchanged.
        pop.energyLevel =  Math.max(0,Math.min(maxEnergy, energy));
        pop.syncEnergyLevel();
    }

    public static int getEnergyLevel(PopFigure pop) {
        return pop.energyLevel;
    }

    public static int getMaxEnergyLevel(PopFigure pop) {
        // The cap scales with the health fraction but never drops below 5. At max 20 and health
        // 12: 0.6 * 10 = 6. At health 4: round(2.0) = 2, which is raised to 5. At full health the
        // cap is 10.
        float maxHealth = pop.getMaxHealth();
        float currentHealth = pop.getHealth();
        float healthPercentage = currentHealth / maxHealth;
        return Math.max(5, Math.round(healthPercentage * 10));
    }

    public static void increaseEnergyLevel(PopFigure pop, int amount) {
        // The sum passes through the clamp in setEnergyLevel, so any excess over the current cap
        // is lost.
        setEnergyLevel(pop, getEnergyLevel(pop) + amount);
    }

    public static void decreaseEnergyLevel(PopFigure pop, int amount) {
        // The state is captured before the change so that BECAME_EXHAUSTED is counted once per
        // transition. From energy 2, a decrease of 5 clamps to 0 and is counted; a further
        // decrease at 0 leaves wasExhausted true, so nothing more is recorded.
        boolean wasExhausted = isExhausted(pop);
        setEnergyLevel(pop, getEnergyLevel(pop) - amount);
        if (isExhausted(pop) && !wasExhausted) {
            PopInteractionHandler.incrementLedgerStatistic(pop, PopInteractionHandler.INTERACTION_STATS.BECAME_EXHAUSTED);
        }
    }

    public static void setHungerLevel(PopFigure pop, int hunger) {
        // The check compares the raw, unclamped argument with the stored value. A request of 12
        // while 10 is stored still passes and calls syncHungerLevel with 10.
        if (pop.hungerLevel == hunger) return;
        // The hunger scale runs 0..10, where a higher value means better fed: 10 is over-fed and 0
        // is starving.
        pop.hungerLevel = Math.max(0, Math.min(10, hunger));
        pop.syncHungerLevel();
    }

    public static int getHungerLevel(PopFigure pop) {
        return pop.hungerLevel;
    }

    public static void increaseHungerLevel(PopFigure pop, int amount) {
        setHungerLevel(pop, getHungerLevel(pop) + amount);
    }

    public static void decreaseHungerLevel(PopFigure pop, int amount) {
        // Same transition check as decreaseEnergyLevel, here for BECAME_STARVING.
        boolean wasStarving = isStarving(pop);
        setHungerLevel(pop, getHungerLevel(pop) - amount);
        if (isStarving(pop) && !wasStarving) {
            PopInteractionHandler.incrementLedgerStatistic(pop, PopInteractionHandler.INTERACTION_STATS.BECAME_STARVING);
        }
    }

    public static boolean isWired(PopFigure pop) {
        // The energy thresholds overlap: 10 is wired, 8 or more is rested, 4 or less is tired, 2
        // or less is really tired, and 0 is exhausted. Energy 2 satisfies both isTired and
        // isReallyTired. Reaching 10 needs a cap of 10, so health must round to 100 percent.
        return getEnergyLevel(pop) >= 10;
    }

    public static boolean isRested(PopFigure pop) {
        return getEnergyLevel(pop) >= 8;
    }

    public static boolean isTired(PopFigure pop) {
        return getEnergyLevel(pop) <= 4;
    }

    public static boolean isReallyTired(PopFigure pop) {
        return getEnergyLevel(pop) <= 2;
    }

    public static boolean isExhausted(PopFigure pop) {
        return getEnergyLevel(pop) == 0;
    }

    public static boolean isOverFed(PopFigure pop) {
        return getHungerLevel(pop) >= 10;
    }

    public static boolean isHungry(PopFigure pop) {
        // The hunger thresholds also overlap: 6 or less is hungry, 3 or less is really hungry, and
        // 0 or less is starving. Hunger 3 is both hungry and really hungry.
        return getHungerLevel(pop) <= 6;
    }

    public static boolean isReallyHungry(PopFigure pop) {
        return getHungerLevel(pop) <= 3;
    }

    public static boolean isStarving(PopFigure pop) {
        // Because setHungerLevel clamps at 0, this test is true only at exactly 0.
        return getHungerLevel(pop) <= 0;
    }
    
    //states
    public static void setIsIncapacitated(PopFigure pop, boolean value) {
        if (pop.isIncapacitated == value) return;
        pop.isIncapacitated = value;
        pop.syncIsIncapacitated();
    }

    public static boolean isIncapacitated(PopFigure pop) {
        return pop.isIncapacitated;
    }

    public static void setIsInanimate(PopFigure pop, boolean value) {
        if (pop.isInanimate == value) return;
        pop.isInanimate = value;
        pop.syncIsInanimate();
    }

    public static boolean isInanimate(PopFigure pop) {
        return pop.isInanimate;
    }

    public static void setSleeping(PopFigure pop, boolean value) {
        // The equality guard keeps the action label from being sent again for the same flag.
        if (pop.isSleeping == value) return;
        String actionTxt = "Sleeping Zzz";
        // The label and the new flag go to updateCurrentAction before isSleeping changes, so that
        // call still sees the old flag on the figure.
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isSleeping = value;
        pop.syncIsSleeping();
    }

    public static boolean isSleeping(PopFigure pop) {
        return pop.isSleeping;
    }

    public static void setPassedOut(PopFigure pop, boolean value) {
        if (pop.isPassedOut == value) return;
        String actionTxt = "Passed Out";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isPassedOut = value;
        pop.syncIsPassedOut();
    }

    public static boolean isPassedOut(PopFigure pop) {
        return pop.isPassedOut;
    }

    public static void setSleepQuality(PopFigure pop, PopFigure.SLEEP_QUALITY quality) {
        // For enums, == is the same comparison as equals, as used in the other enum setters.
        if (pop.sleepQuality != null && pop.sleepQuality == quality) return;
        pop.sleepQuality = quality;
        pop.syncSleepQuality();
    }

    public static PopFigure.SLEEP_QUALITY getSleepQuality(PopFigure pop) {
        // Like the other enum getters, this reads the synced ordinal rather than the sleepQuality
        // field.
        return PopFigure.SLEEP_QUALITY.values()[pop.getEntityData().get(pop.DATA_SLEEP_QUALITY_ID)];
    }

    public static void setIsSitting(PopFigure pop, boolean value) {
        if (pop.isSitting == value) return;
        String actionTxt = "Sitting";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isSitting = value;
        pop.syncIsSitting();
    }

    public static boolean isSitting(PopFigure pop) {
        return pop.isSitting;
    }

    public static void setIsForcedSitting(PopFigure pop, boolean value) {
        // Unlike setIsSitting, this flag sends no action label.
        if (pop.isForcedSitting == value) return;
        pop.isForcedSitting = value;
        pop.syncIsForcedSitting();
    }

    public static boolean isForcedSitting(PopFigure pop) {
        return pop.isForcedSitting;
    }

    public static void setIsSwimming(PopFigure pop, boolean value) {
        if (pop.isSwimming == value) return;
        String actionTxt = "Swimming";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isSwimming = value;
        pop.syncIsSwimming();
    }

    public static boolean isSwimming(PopFigure pop) {
        return pop.isSwimming;
    }

    public static void setIsEating(PopFigure pop, boolean value) {
        if (pop.isEating == value) return;
        String actionTxt = "Eating";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isEating = value;
        pop.syncIsEating();
    }

    public static boolean isEating(PopFigure pop) {
        return pop.isEating;
    }

    public static void setIsVomiting(PopFigure pop, boolean value) {
        if (pop.isVomiting == value) return;
        String actionTxt = "Vomiting";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isVomiting = value;
        pop.syncIsVomiting();
    }

    public static boolean isVomiting(PopFigure pop) {
        return pop.isVomiting;
    }

    public static void setIsCrying(PopFigure pop, boolean value) {
        if (pop.isCrying == value) return;
        String actionTxt = "Crying";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isCrying = value;
        pop.syncIsCrying();
    }

    public static boolean isCrying(PopFigure pop) {
        return pop.isCrying;
    }

    public static void setIsTantrum(PopFigure pop, boolean value) {
        if (pop.isTantrum == value) return;
        String actionTxt = "Throwing a Tantrum";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isTantrum = value;
        pop.syncIsTantrum();
    }

    public static boolean isTantrum(PopFigure pop) {
        return pop.isTantrum;
    }

    public static void setWantsUppies(PopFigure pop, boolean value) {
        if (pop.wantsUppies == value) return;
        String actionTxt = "Wants Uppies";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.wantsUppies = value;
        pop.syncWantsUppies();
    }

    public static boolean wantsUppies(PopFigure pop) {
        return pop.wantsUppies;
    }

    public static void setIsHurt(PopFigure pop, boolean value) {
        if (pop.isHurt == value) return;
        pop.isHurt = value;
        pop.syncIsHurt();
    }

    public static boolean isHurt(PopFigure pop) {
        return pop.isHurt;
    }

    public static void setLastHurtTime(PopFigure pop, long ticks) {
        // Holds a tick count; setting the same tick again skips syncLastHurtTime.
        if (pop.lastHurtTime == ticks) return;
        pop.lastHurtTime = ticks;
        pop.syncLastHurtTime();
    }

    public static long getLastHurtTime(PopFigure pop) {
        return pop.lastHurtTime;
    }

    public static void setIsOfferingGift(PopFigure pop, boolean value) {
        if (pop.isOfferingGift == value) return;
        String actionTxt = "Offering gift";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isOfferingGift = value;
        pop.syncIsOfferingGift();
    }

    public static boolean isOfferingGift(PopFigure pop) {
        return pop.isOfferingGift;
    }
    
    public static void setIsAttacking(PopFigure pop, boolean value) {
        if (pop.isAttacking == value) return;
        String actionTxt = "Attacking";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isAttacking = value;
        pop.syncIsAttacking();
    }

    public static boolean isAttacking(PopFigure pop) {
        return pop.isAttacking;
    }

    public static void setIsFleeing(PopFigure pop, boolean value) {
        if (pop.isFleeing == value) return;
        String actionTxt = "Fleeing";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isFleeing = value;
        pop.syncIsFleeing();
    }

    public static boolean isFleeing(PopFigure pop) {
        return pop.isFleeing;
    }

    public static void setIsGreeting(PopFigure pop, boolean value) {
        if (pop.isGreeting == value) return;
        String actionTxt = "Greeting";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isGreeting = value;
        pop.syncIsGreeting();
    }

    public static boolean isGreeting(PopFigure pop) {
        return pop.isGreeting;
    }
    
    public static void setIsStaring(PopFigure pop, boolean value) {
        if (pop.isStaring == value) return;
        String actionTxt = "Staring";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isStaring = value;
        pop.syncIsStaring();
    }

    public static boolean isStaring(PopFigure pop) {
        return pop.isStaring;
    }

    public static void setIsGathering(PopFigure pop, boolean value) {
        if (pop.isGathering == value) return;
        String actionTxt = "Gathering";
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isGathering = value;
        pop.syncIsGathering();
    }

    public static boolean isGathering(PopFigure pop) {
        return pop.isGathering;
    }

    public static void setCanHearMusic(PopFigure pop, boolean value) {
        if (pop.canHearMusic == value) return;
        // Only the field is set; there is no sync call and no action label.
        pop.canHearMusic= value;
    }

    public static boolean canHearMusic(PopFigure pop) {
        return pop.canHearMusic;
    }

    public static boolean canDance(PopFigure pop) {
        // True only when none of the ten blocking conditions holds. Energy 4 (tired) or hunger 3
        // (really hungry) is enough to return false. Neither canHearMusic nor isSitting is checked
        // here.
        return !isIncapacitated(pop) && !isSleeping(pop) && !isTired(pop) && !isReallyHungry(pop) && !isTantrum(pop) && !isCrying(pop) && !isVomiting(pop) && !isFleeing(pop) && !isAttacking(pop) && !isStaring(pop);
    }
    
    public static void setIsDancing(PopFigure pop, boolean value) {
        if (pop.isDancing == value) return;
        // Like setCanHearMusic, this sets the field only, with no sync and no action label.
        pop.isDancing = value;
    }

    public static boolean isDancing(PopFigure pop) {
        return pop.isDancing;
    }

    public static void setIsCarried(PopFigure pop, boolean value) {
        if (pop.isCarried == value) return;
        pop.isCarried = value;
        pop.syncIsCarried();
    }

    public static boolean isCarried(PopFigure pop) {
        return pop.isCarried;
    }

    public static void setIsCopying(PopFigure pop, boolean value) {
        if (pop.isCopying == value) return;
        String actionTxt = "Copying";
        // An action label is sent, but unlike the other labelled flags there is no sync call after
        // the field is set.
        PopGoalHandler.updateCurrentAction(pop, actionTxt, value);
        pop.isCopying = value;
    }

    public static boolean isCopying(PopFigure pop) {
        return pop.isCopying;
    }

    //format: left arm, right arm, left leg, right leg; Y = missing, N = present
    public static void setMissingLimbs(PopFigure pop, String value) {
        // Strings are compared by content; a null current value lets the first assignment through.
        if (pop.missingLimbs != null && pop.missingLimbs.equals(value)) return;
        pop.missingLimbs = value;
        pop.syncMissingLimbs();
    }

    public static String getMissingLimbs(PopFigure pop) {
        return pop.missingLimbs;
    }

    public static boolean hasMissingLimb(PopFigure pop) {
        // True if a 'Y' appears anywhere in the string; a null string throws NullPointerException.
        return getMissingLimbs(pop).contains("Y");
    }

    public static boolean hasLeftArm(PopFigure pop) {
        // Needs at least one character. Any character other than 'N' counts as missing. With
        // "NYNN", the left arm is present and the right arm is missing.
        return getMissingLimbs(pop).charAt(0) == 'N';
    }

    public static boolean hasRightArm(PopFigure pop) {
        return getMissingLimbs(pop).charAt(1) == 'N';
    }

    public static boolean hasBothArms(PopFigure pop) {
        return hasLeftArm(pop) && hasRightArm(pop);
    }

    public static boolean hasNoArms(PopFigure pop) {
        return !hasLeftArm(pop) && !hasRightArm(pop);
    }

    public static boolean hasOneArm(PopFigure pop) {
        // Exclusive-or is true when exactly one arm is present: "NYNN" gives true, while "NNNN"
        // and "YYNN" give false.
        return hasLeftArm(pop) ^ hasRightArm(pop);
    }

    public static boolean hasLeftLeg(PopFigure pop) {
        // Needs at least three characters; a shorter string throws
        // StringIndexOutOfBoundsException.
        return getMissingLimbs(pop).charAt(2) == 'N';
    }

    public static boolean hasRightLeg(PopFigure pop) {
        return getMissingLimbs(pop).charAt(3) == 'N';
    }

    public static boolean hasBothLegs(PopFigure pop) {
        return hasLeftLeg(pop) && hasRightLeg(pop);
    }

    public static boolean hasNoLegs(PopFigure pop) {
        // With "NNYY", both leg positions are 'Y', so this returns true and hasOneLeg returns
        // false.
        return !hasLeftLeg(pop) && !hasRightLeg(pop);
    }

    public static boolean hasOneLeg(PopFigure pop) {
        return hasLeftLeg(pop) ^ hasRightLeg(pop);
    }

    public static boolean hasMissingArm(PopFigure pop) {
        // True when one or both arms are missing, which differs from hasOneArm: "YYNN" gives true
        // here but false there.
        return !hasLeftArm(pop) || !hasRightArm(pop);
    }

    public static boolean hasMissingLeg(PopFigure pop) {
        // Same as hasMissingArm, for the leg positions at indexes 2 and 3.
        return !hasLeftLeg(pop) || !hasRightLeg(pop);
    }

}
