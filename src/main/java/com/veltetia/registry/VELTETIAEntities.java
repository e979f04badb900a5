/*
 * Registers the pop_figure entity type and supplies its default attributes. register() must
 * receive the mod event bus, and registerAttributes must be hooked to
 * EntityAttributeCreationEvent.
 */
package com.veltetia.registry;

import com.veltetia.content.custom_entities.pops.PopFigure;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class VELTETIAEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "veltetia");

    /**
     * The hitbox is 0.5 wide and 0.75 tall with eyes at 0.5, and clients track the entity within
     * 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PopFigure>> POP_FIGURE =
            ENTITY_TYPES.register("pop_figure", ()-> EntityType.Builder.of(PopFigure::new, MobCategory.CREATURE)
                    .sized(0.5f, 0.75f)
                    .eyeHeight(0.5f)
                    .clientTrackingRange(10)
                    .ridingOffset(0.1f)
                    .build("pop_figure")

            );

    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }

    /**
     * POP_FIGURE.get() is only valid here because this event fires after entity types are
     * registered. It pairs the type with PopFigure's attribute set.
     */
    public static void registerAttributes(EntityAttributeCreationEvent entityAttributeCreationEvent) {
        entityAttributeCreationEvent.put(POP_FIGURE.get(), PopFigure.createAttributes().build());
    }
}
