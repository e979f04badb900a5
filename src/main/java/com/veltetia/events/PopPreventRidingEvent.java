/*
 * Stops a PopFigure from mounting while its preventRiding flag is set, and on dismount records the
 * game time and turns that flag on, blocking further mounts until the flag is cleared.
 */
package com.veltetia.events;

import com.veltetia.content.custom_entities.pops.PopFigure;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

@EventBusSubscriber(modid = "veltetia")
public class PopPreventRidingEvent {
    
    @SubscribeEvent
    public static void preventRiding(EntityMountEvent event) {
    	if(event.isMounting()) {
    		Entity entity = event.getEntityMounting();
    		if(entity instanceof PopFigure popFigure) {
        		if(popFigure.preventRiding) event.setCanceled(true);
        	}
    	}
    	if(event.isDismounting()) {
    		Entity entity = event.getEntityMounting();
    		if(entity instanceof PopFigure popFigure) {
    			popFigure.isDismounting = true;
    			// Game time is stored so later logic can measure how long ago the pop dismounted.
    			popFigure.dismountTick = popFigure.level().getGameTime();
    			popFigure.preventRiding = true;
    		}
    	}
    }
}
