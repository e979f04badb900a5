// Replacement for Farmer's Delight (vectorwing.farmersdelight): a pie placed as a block, eaten a slice (bite) at a time.
package vectorwing.farmersdelight.common.block;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PieBlock extends Block {
    public static final IntegerProperty BITES = IntegerProperty.create("bites", 0, 3);
    private final Supplier<Item> pieSlice;

    public PieBlock(Properties properties, Supplier<Item> pieSlice) {
        super(properties);
        this.pieSlice = pieSlice;
    }

    public ItemStack getPieSliceItem() {
        return new ItemStack(pieSlice.get());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only BITES is added, while the Farmer's Delight pie also has a facing property.
        builder.add(BITES);
    }
}
