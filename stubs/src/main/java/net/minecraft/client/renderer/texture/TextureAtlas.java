// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a texture atlas that places each texture (size read from its PNG) on shelves.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    private static final int SIZE = 2048;

    private final ResourceLocation location;
    private final String directory;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private int shelfX;
    private int shelfY;
    private int shelfHeight;

    /** directory: where the textures live under assets/<ns>/textures/ ("" for blocks, "particle/" for particles). */
    public TextureAtlas(ResourceLocation location, String directory) {
        this.location = location;
        this.directory = directory;
    }

    /** The sprite of a texture id (e.g. veltetia:block/pops/azu_pop), placed on first use. */
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, this::stitch);
    }

    private TextureAtlasSprite stitch(ResourceLocation name) {
        int[] size = pngSize("assets/" + name.getNamespace() + "/textures/" + directory + name.getPath() + ".png");
        int w = size[0], h = size[1];
        if (shelfX + w > SIZE) {
            shelfX = 0;
            shelfY += shelfHeight;
            shelfHeight = 0;
        }
        if (shelfY + h > SIZE) throw new IllegalStateException("Atlas " + location + " is full at " + name);
        TextureAtlasSprite sprite = new TextureAtlasSprite(location, name, shelfX, shelfY, w, h, SIZE, SIZE);
        shelfX += w;
        shelfHeight = Math.max(shelfHeight, h);
        return sprite;
    }

    /** Width and height from the PNG header; 16x16 when the file is missing. */
    private static int[] pngSize(String path) {
        try (InputStream in = TextureAtlas.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return new int[] {16, 16};
            byte[] b = in.readNBytes(24);
            if (b.length < 24) return new int[] {16, 16};
            return new int[] {readInt(b, 16), readInt(b, 20)};
        } catch (IOException e) {
            return new int[] {16, 16};
        }
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 255) << 24 | (b[at + 1] & 255) << 16 | (b[at + 2] & 255) << 8 | (b[at + 3] & 255);
    }
}
