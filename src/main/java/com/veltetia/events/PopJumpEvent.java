/*
 * Plays the pop jump sound whenever a PopFigure jumps, hooking the generic living-jump event and
 * ignoring every other entity type.
 */
package com.veltetia.events;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.registry.VELTETIASounds;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

@EventBusSubscriber(modid = "veltetia")
public class PopJumpEvent {

	@SubscribeEvent
	public static void popJump(LivingEvent.LivingJumpEvent event) {
		Entity entity = event.getEntity();
		if(entity instanceof PopFigure popFigure) {
			// The two nulls are forwarded unchanged to PopFigure's own sound helper.
			popFigure.playPopSound(VELTETIASounds.POP_JUMP, null, null);
		}
	}
}
