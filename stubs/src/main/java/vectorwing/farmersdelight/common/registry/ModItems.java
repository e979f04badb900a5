// Replacement for Farmer's Delight (vectorwing.farmersdelight): its food items (and food block items), registered as farmersdelight:<name> at class init.
package vectorwing.farmersdelight.common.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public class ModItems {
    public static final Item APPLE_PIE = register("apple_pie", new BlockItem(ModBlocks.APPLE_PIE, new Item.Properties()));
    /**
     * Plain items with default properties and no food values, unlike the Farmer's Delight slices
     * and rolls, which can be eaten.
     */
    public static final Item APPLE_PIE_SLICE = register("apple_pie_slice", new Item(new Item.Properties()));
    public static final Item CAKE_SLICE = register("cake_slice", new Item(new Item.Properties()));
    public static final Item ROAST_CHICKEN_BLOCK = register("roast_chicken_block", new BlockItem(ModBlocks.ROAST_CHICKEN_BLOCK, new Item.Properties()));
    public static final Item ROAST_CHICKEN = register("roast_chicken", new Item(new Item.Properties()));
    public static final Item RICE_ROLL_MEDLEY_BLOCK = register("rice_roll_medley_block", new BlockItem(ModBlocks.RICE_ROLL_MEDLEY_BLOCK, new Item.Properties()));
    public static final Item KELP_ROLL_SLICE = register("kelp_roll_slice", new Item(new Item.Properties()));
    public static final Item SALMON_ROLL = register("salmon_roll", new Item(new Item.Properties()));
    public static final Item COD_ROLL = register("cod_roll", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("farmersdelight", name), item);
    }
}
