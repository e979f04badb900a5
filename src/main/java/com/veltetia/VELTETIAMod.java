/*
 * Entry point that the loader builds with the mod event bus and container. The constructor
 * registers the server config and each content registry on the mod bus, then adds the
 * entity-attribute and common-setup listeners. Registering the instance on the game bus is what
 * lets onServerStarting receive its event. The nested client class is kept apart so that renderer,
 * model-layer, particle and baked-model hooks run only on the client.
 */
package com.veltetia;

import com.veltetia.config.JCSMPServerConfig;
import com.veltetia.content.custom_blocks.pop_box.PopBlockBakedModel;
import com.veltetia.content.custom_entities.pops.PopFigureModel;
import com.veltetia.content.custom_entities.pops.PopFigureRenderer;
import com.veltetia.content.custom_entities.pops.PopFigureThrowUpParticle;
import com.veltetia.registry.VELTETIABlockEntities;
import com.veltetia.registry.VELTETIABlocks;
import com.veltetia.registry.VELTETIACreativeTab;
import com.veltetia.registry.VELTETIAEntities;
import com.veltetia.registry.VELTETIAItems;
import com.veltetia.registry.VELTETIAParticles;
import com.veltetia.registry.VELTETIASounds;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(VELTETIAMod.MODID)
public class VELTETIAMod {
    public static final String MODID = "veltetia";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs once at load. Everything here only attaches registers and listeners to the buses, so
     * the content itself is created later, when the buses fire their registration events.
     */
    public VELTETIAMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register our server config
        modContainer.registerConfig(ModConfig.Type.SERVER, JCSMPServerConfig.SPEC);

        VELTETIABlocks.register(modEventBus);
        VELTETIAItems.register(modEventBus);
        VELTETIACreativeTab.register(modEventBus);

        VELTETIAEntities.register(modEventBus); // Register Entity Type
        // Attributes go through a separate listener because registering the entity type alone does
        // not attach attributes to it.
        modEventBus.addListener(VELTETIAEntities::registerAttributes); // Register entity attributes

        VELTETIABlockEntities.register(modEventBus);
        VELTETIASounds.register(modEventBus);
        VELTETIAParticles.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        // Only the @SubscribeEvent instance methods are picked up here, such as onServerStarting.
        // commonSetup is not one of them, since it was added to the mod bus by method reference
        // above.
        NeoForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

    /**
     * Because value is Dist.CLIENT, these handlers are only registered on the physical client, so
     * renderer and model classes are never reached on a dedicated server.
     */
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(VELTETIAEntities.POP_FIGURE.get(), PopFigureRenderer::new);
        }

        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // This layer must be registered here, because PopFigureRenderer's constructor bakes
            // the same LAYER_LOCATION when renderers are built.
            event.registerLayerDefinition(PopFigureModel.LAYER_LOCATION, PopFigureModel::createBodyLayer);
        }

        @SubscribeEvent
        public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(VELTETIAParticles.POP_FIGURE_THROW_UP.get(), PopFigureThrowUpParticle.Provider::new);
        }

        @SubscribeEvent
        public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
            // The keys are copied first so that the loop walks a separate list while it writes new
            // values into the same map.
            List<ModelResourceLocation> keys = new ArrayList<>(event.getModels().keySet());
            for (ModelResourceLocation mrl : keys) {
                // Both conditions must hold. For example, an id with namespace veltetia and path
                // pop_box matches, while the same path under another namespace is left alone.
                if (mrl.id().getNamespace().equals(MODID) && mrl.id().getPath().contains("pop_")) {
                    BakedModel existingModel = event.getModels().get(mrl);
                    // Null entries are skipped, and a model that is already a PopBlockBakedModel
                    // is not wrapped again.
                    if (existingModel != null && !(existingModel instanceof PopBlockBakedModel)) {
                        event.getModels().put(mrl, new PopBlockBakedModel(existingModel));
                    }
                }
            }
        }
    }
}
