// Example host, client half (stand-in for the game client of the one player): fires the client mod-bus events,
// bakes the block models, and draws the GUI, entities and block models by printing what is asked to be drawn.
package net.neoforged.example;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ClientSide {
    private final ExampleHost host;
    private Map<AnimationDefinition, String> animationNames;

    ClientSide(ExampleHost host) {
        this.host = host;
    }

    void setup() {
        Minecraft mc = Minecraft.getInstance();
        // Only these client mod-bus events fire here. The NeoForge client also fires others, such
        // as EntityRenderersEvent.AddLayers once the renderers exist and
        // RegisterColorHandlersEvent, so listeners for those never run in this host.
        host.modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(mc.getEntityRenderDispatcher().getModelSet()));
        host.modBus.post(new EntityRenderersEvent.RegisterRenderers());
        mc.getEntityRenderDispatcher().createRenderers();
        host.modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        host.modBus.post(new RegisterGuiLayersEvent(mc.gui));
        Map<ModelResourceLocation, BakedModel> models = mc.getModelManager().bakeBlockModels();
        host.modBus.post(new ModelEvent.ModifyBakingResult(models));
        System.out.println("[host] client ready: " + models.size() + " block models baked");
    }

    void join(ClientLevel level, LocalPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        mc.level = level;
        mc.player = player;
    }

    void tick() {
        Minecraft.getInstance().particleEngine.tick();
    }

    void action(String[] a) {
        Minecraft mc = Minecraft.getInstance();
        switch (a[0]) {
            case "gui" -> {
                mc.crosshairPickEntity = a[1].equals("none") ? null : host.clientCopy(host.entity(a[1]));
                mc.gui.render(DeltaTracker.ONE);
            }
            case "render" -> {
                Entity copy = host.clientCopy(host.entity(a[1]));
                HierarchicalModel<?> model = mc.getEntityRenderDispatcher().getRenderer(copy) instanceof LivingEntityRenderer<?, ?> r
                        && r.getModel() instanceof HierarchicalModel<?> m ? m : null;
                if (model != null) model.played.clear();
                Set<String> parts = new LinkedHashSet<>();
                VertexConsumer sink = new VertexConsumer() {
                    @Override
                    public VertexConsumer addVertex(float x, float y, float z) {
                        return this;
                    }

                    @Override
                    public void beginPart(String path) {
                        parts.add(path);
                    }
                };
                mc.getEntityRenderDispatcher().render(copy, 0, 0, 0, copy.getYRot(), 1.0F, new PoseStack(), rt -> sink, 15728880);
                if (!parts.isEmpty()) System.out.println("[render] parts drawn: " + String.join(", ", parts));
                if (model != null) System.out.println("[render] animations played: " + model.played.stream()
                        .map(e -> animationName(e.getKey()) + String.format(Locale.ROOT, " %.2f s", e.getValue())).toList());
            }
            default -> {
                BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                BlockState state = mc.level.getBlockState(pos);
                BlockEntity be = mc.level.getBlockEntity(pos);
                ModelData data = be != null ? be.getModelData() : ModelData.EMPTY;
                BakedModel model = mc.getModelManager().getBlockModel(state);
                if (model == null) {
                    System.out.println("[model] " + state + ": no block model");
                    return;
                }
                System.out.println("[model] " + state + " -> " + model.getClass().getSimpleName());
                RandomSource rand = RandomSource.create(42);
                java.util.List<BakedQuad> quads = new java.util.ArrayList<>(model.getQuads(state, null, rand, data, null));
                for (Direction side : Direction.values()) quads.addAll(model.getQuads(state, side, rand, data, null));
                java.util.TreeSet<String> vs = new java.util.TreeSet<>();
                for (BakedQuad q : quads) {
                    float v = Float.intBitsToFloat(q.getVertices()[5]);
                    vs.add(String.format(java.util.Locale.ROOT, "%.3f", (v - q.getSprite().getV0()) / (q.getSprite().getV1() - q.getSprite().getV0()) * 16));
                }
                System.out.println("[model] " + quads.size() + " quads; first-vertex v in model uv units (0-16 down the sprite) " + vs);
            }
        }
    }

    /** The name of an animation definition: the static field of the mod that holds it, e.g. "PopFigureAnimations.SLEEP". */
    private String animationName(AnimationDefinition definition) {
        if (animationNames == null) {
            animationNames = new IdentityHashMap<>();
            for (Class<?> c : host.modClasses) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() != AnimationDefinition.class || !Modifier.isStatic(f.getModifiers())) continue;
                    try {
                        f.setAccessible(true);
                        animationNames.put((AnimationDefinition) f.get(null), c.getSimpleName() + "." + f.getName());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return animationNames.getOrDefault(definition, definition.toString());
    }
}
