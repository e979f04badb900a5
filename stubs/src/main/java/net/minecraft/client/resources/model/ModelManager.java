// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): loads each registered block's blockstate JSON and the block
// models it names (parents, textures, elements with from/to and faces with uv/texture/tintindex/cullface) from the class path,
// bakes them into quads on the block atlas, keyed by ModelResourceLocation, and answers the model of a block state.
package net.minecraft.client.resources.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.TinyJson;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

public class ModelManager {
    private static final String MISSING = "minecraft:missingno";
    private final TextureAtlas blockAtlas = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, "");
    private final Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();

    /** Bakes the models of every registered block that has a blockstate file. The returned map is the live one:
     *  fire ModelEvent.ModifyBakingResult with it and the changes made by listeners are what getModel answers. */
    public Map<ModelResourceLocation, BakedModel> bakeBlockModels() {
        models.clear();
        for (ResourceLocation blockId : BuiltInRegistries.BLOCK.keySet()) {
            Map<?, ?> blockstate = readJson(blockId.getNamespace(), "blockstates/" + blockId.getPath());
            // Blockstate files with only multipart entries give no models here, whereas Minecraft
            // bakes multipart blockstates too.
            if (blockstate == null || !(blockstate.get("variants") instanceof Map<?, ?> variants)) continue;
            for (Map.Entry<?, ?> e : variants.entrySet()) {
                // A weighted list yields only its first model in this stub; Minecraft chooses
                // among the entries by weight.
                Map<?, ?> variant = (Map<?, ?>) (e.getValue() instanceof List<?> list ? list.getFirst() : e.getValue());
                // Only y rotation is read; x rotation and uvlock are ignored here, though
                // Minecraft applies both.
                int yRot = variant.get("y") instanceof Number n ? n.intValue() : 0;
                BakedModel model = bake(ResourceLocation.parse((String) variant.get("model")), yRot);
                models.put(new ModelResourceLocation(blockId, canonical((String) e.getKey())), model);
            }
        }
        return models;
    }

    @Nullable
    public BakedModel getBlockModel(BlockState state) {
        return models.get(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variantOf(state)));
    }

    /** The blockstate variant key of a state, e.g. "facing=north" (properties sorted by name). */
    public static String variantOf(BlockState state) {
        return state.getValues().entrySet().stream()
                .sorted(Comparator.comparing(e -> e.getKey().getName()))
                .map(e -> e.getKey().getName() + "=" + valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(","));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static String canonical(String variantKey) {
        return Arrays.stream(variantKey.split(",")).filter(s -> !s.isEmpty()).sorted().collect(Collectors.joining(","));
    }

    private BakedModel bake(ResourceLocation modelId, int yRot) {
        Map<String, String> textures = new HashMap<>();
        List<?> elements = null;
        Boolean ambientOcclusion = null;
        for (ResourceLocation id = modelId; id != null; ) {
            Map<?, ?> json = readJson(id.getNamespace(), "models/" + id.getPath());
            if (json == null) break;
            if (json.get("textures") instanceof Map<?, ?> t) t.forEach((k, v) -> textures.putIfAbsent((String) k, (String) v));
            if (elements == null && json.get("elements") instanceof List<?> l) elements = l;
            if (ambientOcclusion == null && json.get("ambientocclusion") instanceof Boolean b) ambientOcclusion = b;
            id = json.get("parent") instanceof String parent ? ResourceLocation.parse(parent) : null;
        }
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (Object o : elements == null ? List.of() : elements) {
            Map<?, ?> element = (Map<?, ?>) o;
            float[] from = floats(element.get("from"));
            float[] to = floats(element.get("to"));
            boolean shade = !(element.get("shade") instanceof Boolean b) || b;
            // Element rotation is ignored here, unlike Minecraft, which turns the element's
            // corners about its origin.
            for (Map.Entry<?, ?> f : ((Map<?, ?>) element.get("faces")).entrySet()) {
                Direction dir = Direction.byName((String) f.getKey());
                Map<?, ?> face = (Map<?, ?>) f.getValue();
                // A face's uv rotation is ignored in this stub; Minecraft rotates the uv corners
                // by it.
                float[] uv = face.containsKey("uv") ? floats(face.get("uv")) : defaultUv(dir, from, to);
                TextureAtlasSprite sprite = blockAtlas.getSprite(ResourceLocation.parse(resolve(textures, (String) face.get("texture"))));
                int tint = face.get("tintindex") instanceof Number n ? n.intValue() : -1;
                BakedQuad quad = bakeQuad(from, to, dir, uv, sprite, tint, shade, yRot);
                if (face.get("cullface") instanceof String cull) {
                    culled.computeIfAbsent(rotate(Direction.byName(cull), yRot), d -> new ArrayList<>()).add(quad);
                } else {
                    unculled.add(quad);
                }
            }
        }
        TextureAtlasSprite particle = textures.containsKey("particle")
                ? blockAtlas.getSprite(ResourceLocation.parse(resolve(textures, "#particle")))
                : unculled.isEmpty() ? blockAtlas.getSprite(ResourceLocation.parse(MISSING)) : unculled.getFirst().getSprite();
        // Gui 3d and block lighting are always true here; Minecraft takes block lighting from the
        // model's gui_light.
        return new SimpleBakedModel(unculled, culled, ambientOcclusion == null || ambientOcclusion, true, true, particle);
    }

    private static String resolve(Map<String, String> textures, String ref) {
        for (int depth = 0; ref != null && ref.startsWith("#") && depth < 16; depth++) ref = textures.get(ref.substring(1));
        return ref == null || ref.startsWith("#") ? MISSING : ref;
    }

    private static float[] defaultUv(Direction dir, float[] f, float[] t) {
        return switch (dir) {
            case DOWN -> new float[] {f[0], 16 - t[2], t[0], 16 - f[2]};
            case UP -> new float[] {f[0], f[2], t[0], t[2]};
            case NORTH -> new float[] {16 - t[0], 16 - t[1], 16 - f[0], 16 - f[1]};
            case SOUTH -> new float[] {f[0], 16 - t[1], t[0], 16 - f[1]};
            case WEST -> new float[] {f[2], 16 - t[1], t[2], 16 - f[1]};
            case EAST -> new float[] {16 - t[2], 16 - t[1], 16 - f[2], 16 - f[1]};
        };
    }

    private static Direction rotate(Direction dir, int yRot) {
        for (int i = 0; i < Math.floorMod(yRot / 90, 4) && dir.getAxis().isHorizontal(); i++) dir = dir.getClockWise();
        return dir;
    }

    /** Four corners in Minecraft's order for the face, each with its uv corner; positions turned by yRot about the block centre. */
    private static BakedQuad bakeQuad(float[] f, float[] t, Direction dir, float[] uv, TextureAtlasSprite sprite, int tint, boolean shade, int yRot) {
        float x0 = f[0], y0 = f[1], z0 = f[2], x1 = t[0], y1 = t[1], z1 = t[2];
        float[][] corners = switch (dir) {
            case DOWN -> new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case UP -> new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case NORTH -> new float[][] {{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][] {{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][] {{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][] {{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
        };
        float[][] uvs = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
        Direction facing = rotate(dir, yRot);
        int normal = (facing.getStepX() * 127 & 255) | (facing.getStepY() * 127 & 255) << 8 | (facing.getStepZ() * 127 & 255) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            float x = corners[i][0] / 16.0F, z = corners[i][2] / 16.0F;
            for (int r = 0; r < Math.floorMod(yRot / 90, 4); r++) {
                float nx = 1.0F - z;
                z = x;
                x = nx;
            }
            data[i * 8] = Float.floatToRawIntBits(x);
            data[i * 8 + 1] = Float.floatToRawIntBits(corners[i][1] / 16.0F);
            data[i * 8 + 2] = Float.floatToRawIntBits(z);
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(sprite.getU(uvs[i][0] / 16.0F));
            data[i * 8 + 5] = Float.floatToRawIntBits(sprite.getV(uvs[i][1] / 16.0F));
            data[i * 8 + 6] = 0;
            data[i * 8 + 7] = normal;
        }
        return new BakedQuad(data, tint, facing, sprite, shade);
    }

    private static float[] floats(Object list) {
        List<?> l = (List<?>) list;
        float[] out = new float[l.size()];
        for (int i = 0; i < out.length; i++) out[i] = ((Number) l.get(i)).floatValue();
        return out;
    }

    @Nullable
    private static Map<?, ?> readJson(String namespace, String path) {
        String file = "assets/" + namespace + "/" + path + ".json";
        try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(file)) {
            return in == null ? null : (Map<?, ?>) TinyJson.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
