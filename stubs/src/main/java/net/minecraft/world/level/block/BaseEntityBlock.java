// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block with a block entity.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }
}
