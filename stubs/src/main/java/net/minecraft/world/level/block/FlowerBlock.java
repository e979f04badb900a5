// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a small flower (no collision, breaks instantly).
package net.minecraft.world.level.block;

public class FlowerBlock extends Block {
    /**
     * Unlike Minecraft's, takes no stew effect.
     */
    public FlowerBlock(Properties properties) {
        super(properties);
    }
}
