/*
 * Client-side per-tick entry for a pop figure; each call only runs
 * PopAnimationHandler.clientAnimations on it.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;

import net.minecraft.world.level.Level;

public class PopTickClientHandler {
    public static void clientTick(PopFigure pop, Level level) {
        PopAnimationHandler.clientAnimations(pop);
    }
}
