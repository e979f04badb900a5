// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the registered layer definitions, baked on request.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();

    /**
     * Only in this stub; the game fills its layers on resource reload.
     */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
