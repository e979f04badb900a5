// Replacement for Farmer's Delight (vectorwing.farmersdelight): the rice roll medley feast; the serving depends on how many are left.
package vectorwing.farmersdelight.common.block;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RiceRollMedleyBlock extends FeastBlock {
    public static final IntegerProperty ROLL_SERVINGS = IntegerProperty.create("servings", 0, 8);
    private final List<Supplier<Item>> riceRollServings;

    // servings 1..8 give the rolls in this order (taken from the end first)
    public RiceRollMedleyBlock(Properties properties, List<Supplier<Item>> riceRollServings) {
        super(properties, riceRollServings.getFirst(), true);
        this.riceRollServings = riceRollServings;
    }

    @Override
    public IntegerProperty getServingsProperty() {
        return ROLL_SERVINGS;
    }

    @Override
    public int getMaxServings() {
        return 8;
    }

    @Override
    public ItemStack getServingItem(BlockState state) {
        int servings = state.getValue(ROLL_SERVINGS);
        return new ItemStack(riceRollServings.get(Math.max(servings, 1) - 1).get());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROLL_SERVINGS);
    }
}
