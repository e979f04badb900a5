// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): item model overrides (none are used here).
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
