// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a texture's rectangle inside an atlas, as u/v fractions.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, int x, int y, int width, int height, int atlasWidth, int atlasHeight) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + width) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + height) / atlasHeight;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    /** Atlas u for a fraction (0..1) across this sprite. */
    public float getU(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    /** Atlas v for a fraction (0..1) down this sprite. */
    public float getV(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + name + " at " + x + "," + y + " " + width + "x" + height + " in " + atlasLocation + "}";
    }
}
