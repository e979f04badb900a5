// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the vanilla items used here, registered as minecraft:<id>,
// plus a block item for every vanilla block that has one in Minecraft.
package net.minecraft.world.item;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    private static final Block BLOCKS_FIRST = Blocks.AIR; // vanilla blocks must be registered before their items

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick");
    public static final Item SNOWBALL = register("snowball", new SnowballItem(new Item.Properties().stacksTo(16)));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WRITTEN_BOOK = register("written_book", new WrittenBookItem(new Item.Properties().stacksTo(16)));
    public static final Item BUNDLE = register("bundle", new BundleItem(new Item.Properties().stacksTo(1)
            .component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));
    /**
     * Unlike Minecraft's shears, this item has no durability and no tool component.
     */
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item COOKED_BEEF = register("cooked_beef");

    // Plain (non-block) vanilla items named by the mod's tags.
    private static final String[] PLAIN = {"rotten_flesh", "spider_eye", "poisonous_potato", "beef", "beetroot", "dried_kelp",
            "apple", "bread", "cooked_chicken", "baked_potato", "melon_slice", "cookie", "pumpkin_pie", "golden_apple",
            "enchanted_golden_apple", "golden_carrot", "feather", "bone", "emerald", "diamond", "slime_ball", "wheat"};

    // Items that place a block of another id (seeds and the like): item id, block id.
    private static final String[][] NAMED_BLOCK_ITEMS = {{"wheat_seeds", "wheat"}, {"beetroot_seeds", "beetroots"},
            {"carrot", "carrots"}, {"potato", "potatoes"}, {"sweet_berries", "sweet_berry_bush"}, {"glow_berries", "cave_vines"},
            {"string", "tripwire"}, {"redstone", "redstone_wire"}, {"pumpkin_seeds", "pumpkin_stem"}, {"melon_seeds", "melon_stem"},
            {"cocoa_beans", "cocoa"}};

    // Vanilla blocks that have no item of their own id.
    private static final Set<String> NO_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava", "fire", "soul_fire",
            "bubble_column", "nether_portal", "end_portal", "end_gateway", "piston_head", "moving_piston", "frosted_ice",
            "redstone_wire", "tripwire", "wheat", "carrots", "potatoes", "beetroots", "melon_stem", "pumpkin_stem", "cocoa",
            "sweet_berry_bush", "cave_vines", "cave_vines_plant", "kelp_plant", "tall_seagrass", "twisting_vines_plant",
            "weeping_vines_plant", "bamboo_sapling", "powder_snow", "big_dripleaf_stem", "torchflower_crop", "pitcher_crop",
            "water_cauldron", "lava_cauldron", "powder_snow_cauldron");

    // Ids that must exist as items even when the level has no such block (then they are plain items).
    private static final String[] REQUIRED_BLOCK_ITEMS = {"poppy", "dandelion", "blue_orchid", "allium", "azure_bluet", "red_tulip",
            "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose", "torchflower"};

    // Tools (pickaxe, axe, shovel) per tier, with the tier's mining speed.
    private static final String[] TIERS = {"wooden", "stone", "iron", "diamond"};
    private static final float[] TIER_SPEEDS = {2.0F, 4.0F, 6.0F, 8.0F};

    static {
        // These foods, and cooked_beef above, get no food component, which Minecraft gives them.
        for (String id : PLAIN) register(id);
        register("honey_bottle", new Item(new Item.Properties().stacksTo(16)));
        // This disc has no jukebox-playable component and no rare rarity, unlike Minecraft's.
        register("music_disc_cat", new Item(new Item.Properties().stacksTo(1))); // played by the jukebox (Pops dance)
        // Only wooden, stone, iron and diamond tools exist here, while Minecraft also has golden
        // and netherite ones.
        for (int i = 0; i < TIERS.length; i++) {
            for (String kind : new String[] {"pickaxe", "axe", "shovel"}) {
                register(TIERS[i] + "_" + kind, new DiggerItem("mineable/" + kind, TIERS[i], TIER_SPEEDS[i], new Item.Properties()));
            }
        }
        for (String[] pair : NAMED_BLOCK_ITEMS) {
            Block block = vanillaBlock(pair[1]);
            register(pair[0], block != null ? new ItemNameBlockItem(block, new Item.Properties()) : new Item(new Item.Properties()));
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            String path = id.getPath();
            if (!id.getNamespace().equals("minecraft") || BuiltInRegistries.ITEM.containsKey(id) || NO_ITEM.contains(path)
                    || path.startsWith("potted_") || path.startsWith("attached_") || path.contains("wall_") || path.endsWith("candle_cake")) {
                continue;
            }
            // Every block item stacks to 64 except beds, whereas in Minecraft signs stack to 16
            // and shulker boxes to 1.
            register(path, new BlockItem(block, new Item.Properties().stacksTo(path.endsWith("_bed") ? 1 : 64)));
        }
        for (String id : REQUIRED_BLOCK_ITEMS) {
            // When their block is missing, these are plain items here, while in Minecraft each is
            // a block item.
            if (!BuiltInRegistries.ITEM.containsKey(ResourceLocation.withDefaultNamespace(id))) register(id);
        }
    }

    private static Block vanillaBlock(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(id));
    }

    private static Item register(String id) {
        return register(id, new Item(new Item.Properties()));
    }

    private static <T extends Item> T register(String id, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
