// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a carpet (a rug to sit on).
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    public CarpetBlock(Properties properties) {
        super(properties);
    }
}
