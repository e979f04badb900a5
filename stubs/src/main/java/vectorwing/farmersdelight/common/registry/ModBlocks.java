// Replacement for Farmer's Delight (vectorwing.farmersdelight): its food blocks the Pops eat from, registered as farmersdelight:<name> at class init.
package vectorwing.farmersdelight.common.registry;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import vectorwing.farmersdelight.common.block.FeastBlock;
import vectorwing.farmersdelight.common.block.PieBlock;
import vectorwing.farmersdelight.common.block.RiceRollMedleyBlock;

/**
 * Fields hold the block objects themselves, registered into the built-in registry when the class
 * loads. In Farmer's Delight they are suppliers from a DeferredRegister.
 */
public class ModBlocks {
    public static final PieBlock APPLE_PIE = register("apple_pie",
            new PieBlock(Block.Properties.of().strength(0.5F), () -> ModItems.APPLE_PIE_SLICE));
    public static final FeastBlock ROAST_CHICKEN_BLOCK = register("roast_chicken_block",
            new FeastBlock(Block.Properties.of().strength(0.5F), () -> ModItems.ROAST_CHICKEN, true));
    public static final RiceRollMedleyBlock RICE_ROLL_MEDLEY_BLOCK = register("rice_roll_medley_block",
            new RiceRollMedleyBlock(Block.Properties.of().strength(0.5F), List.of(
                    () -> ModItems.KELP_ROLL_SLICE, () -> ModItems.KELP_ROLL_SLICE, () -> ModItems.KELP_ROLL_SLICE,
                    () -> ModItems.SALMON_ROLL, () -> ModItems.SALMON_ROLL,
                    () -> ModItems.COD_ROLL, () -> ModItems.COD_ROLL, () -> ModItems.COD_ROLL)));

    private static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("farmersdelight", name), block);
    }
}
