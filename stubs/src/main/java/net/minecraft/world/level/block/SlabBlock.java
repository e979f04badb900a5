// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a slab (a block to sit on).
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties);
    }
}
