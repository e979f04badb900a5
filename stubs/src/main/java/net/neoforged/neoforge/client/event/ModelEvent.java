// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client): mod-bus model events; ModifyBakingResult lets mods replace baked models.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {
    protected ModelEvent() {
    }

    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ModelResourceLocation, BakedModel> models;

        /**
         * NeoForge's event also holds the model bakery; this stub keeps only the map.
         */
        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
