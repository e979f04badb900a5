// Replacement for Farmer's Delight (vectorwing.farmersdelight): a feast placed as a block, served out a serving at a time.
package vectorwing.farmersdelight.common.block;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FeastBlock extends Block {
    public static final IntegerProperty SERVINGS = IntegerProperty.create("servings", 0, 4);
    public final Supplier<Item> servingItem;

    /**
     * hasLeftovers is ignored here, while Farmer's Delight keeps it to decide whether something
     * stays behind after the last serving.
     */
    public FeastBlock(Properties properties, Supplier<Item> servingItem, boolean hasLeftovers) {
        super(properties);
        this.servingItem = servingItem;
        registerDefaultState(defaultBlockState().setValue(getServingsProperty(), getMaxServings()));
    }

    public IntegerProperty getServingsProperty() {
        return SERVINGS;
    }

    public int getMaxServings() {
        return 4;
    }

    public ItemStack getServingItem(BlockState state) {
        return new ItemStack(servingItem.get());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SERVINGS);
    }
}
