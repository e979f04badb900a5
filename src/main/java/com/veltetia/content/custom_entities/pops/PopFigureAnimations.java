/*
 * Holds one length-only AnimationDefinition per animation state. PopFigureModel.setupAnim passes
 * each one to animate with the matching state on PopFigure, and it plays only while that state is
 * started.
 */
package com.veltetia.content.custom_entities.pops;

import net.minecraft.client.animation.AnimationDefinition;

// The Pop figure's animations, one per animation state of PopFigure, played by PopFigureModel.
// Blank placeholders: the keyframes are art that is still to be made; each has only its length.
public class PopFigureAnimations {
    public static final AnimationDefinition FALL_ASLEEP = AnimationDefinition.Builder.withLength(2.0F).build(); // 40 ticks, then SLEEP
    /**
     * No definition here calls looping(), so even SLEEP does not wrap around after its two
     * seconds; it stays on its final pose while its state runs.
     */
    public static final AnimationDefinition SLEEP = AnimationDefinition.Builder.withLength(2.0F).build();
    /**
     * Lengths are in seconds at twenty game ticks per second, so 1.0F is 20 ticks, half of each
     * two-second definition.
     */
    public static final AnimationDefinition PASS_OUT = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition SIT = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition SWIM = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition CRY = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition UPPIES = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition EAT = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition EAT_LEFT_HAND = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition THROW_UP = AnimationDefinition.Builder.withLength(2.0F).build(); // particles from tick 15 to 40
    public static final AnimationDefinition TANTRUM = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition OFFER_GIFT = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition OFFER_GIFT_LEFT_HAND = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition ATTACK = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition GATHER = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition HOP = AnimationDefinition.Builder.withLength(1.0F).build();
    public static final AnimationDefinition DEAD = AnimationDefinition.Builder.withLength(1.0F).build();
    /**
     * Each constant here is used by exactly one animate call in PopFigureModel.setupAnim, so
     * adding one also means adding its state on PopFigure and that call.
     */
    public static final AnimationDefinition DANCE = AnimationDefinition.Builder.withLength(1.0F).build();
}
