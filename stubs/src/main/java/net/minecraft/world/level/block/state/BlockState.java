// Stand-in for the Minecraft 1.21.1 host (net.minecraft): one state of a block: the block plus a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
        super(owner, values, table);
    }
}
