// Stand-in for the Minecraft 1.21.1 host (net.minecraft): farmland, where crops grow.
package net.minecraft.world.level.block;

public class FarmBlock extends Block {
    public FarmBlock(Properties properties) {
        super(properties);
    }
}
