// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the vanilla blocks this host has, registered as minecraft:<id>.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().noCollission().replaceable().air()));
    /**
     * Stone and cobblestone drop without a pickaxe here, unlike Minecraft, which marks them as
     * needing the correct tool for drops.
     */
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood(2.0F)));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(wood(2.0F)));
    /**
     * These are plain blocks in this stub, so sand and red sand do not fall as Minecraft's do.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().replaceable().liquid().strength(100.0F).sound(SoundType.EMPTY)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block WHEAT = register("wheat", new CropBlock(plant().randomTicks().sound(SoundType.CROP)));
    public static final Block CARROTS = register("carrots", new CropBlock(plant().randomTicks().sound(SoundType.CROP), null));
    /**
     * These are plain CropBlocks with no separate harvest item, so potatoes never drop a poisonous
     * potato, unlike Minecraft's PotatoBlock.
     */
    public static final Block POTATOES = register("potatoes", new CropBlock(plant().randomTicks().sound(SoundType.CROP), null));
    public static final Block BEETROOTS = register("beetroots", new BeetrootBlock(plant().randomTicks().sound(SoundType.CROP)));
    public static final Block DANDELION = register("dandelion", new FlowerBlock(plant()));
    public static final Block POPPY = register("poppy", new FlowerBlock(plant()));
    public static final Block BLUE_ORCHID = register("blue_orchid", new FlowerBlock(plant()));
    public static final Block ALLIUM = register("allium", new FlowerBlock(plant()));
    public static final Block CORNFLOWER = register("cornflower", new FlowerBlock(plant()));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().noCollission().replaceable().strength(0.1F).sound(SoundType.SNOW)));
    public static final Block HAY_BLOCK = register("hay_block", new RotatedPillarBlock(Properties.of().strength(0.5F).sound(SoundType.GRASS)));
    public static final Block WHITE_CARPET = register("white_carpet", new CarpetBlock(Properties.of().strength(0.1F).sound(SoundType.WOOL)));
    public static final Block RED_CARPET = register("red_carpet", new CarpetBlock(Properties.of().strength(0.1F).sound(SoundType.WOOL)));
    public static final Block WHITE_BED = register("white_bed", new BedBlock(Properties.of().strength(0.2F).sound(SoundType.WOOD)));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().strength(0.2F).sound(SoundType.WOOD)));
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), wood(2.0F)));
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(wood(2.0F)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(wood(3.0F)));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(wood(3.0F)));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(wood(2.0F)));
    public static final Block OAK_BUTTON = register("oak_button", new ButtonBlock("wooden_button", 30, Properties.of().noCollission().strength(0.5F).sound(SoundType.WOOD)));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock("stone_button", 20, Properties.of().noCollission().strength(0.5F)));
    public static final Block LEVER = register("lever", new LeverBlock(Properties.of().noCollission().strength(0.5F)));
    public static final Block CHEST = register("chest", new ChestBlock(wood(2.5F)));
    public static final Block BARREL = register("barrel", new BarrelBlock(wood(2.5F)));
    public static final Block JUKEBOX = register("jukebox", new JukeboxBlock(wood(2.0F)));
    public static final Block CAKE = register("cake", new CakeBlock(Properties.of().strength(0.5F).sound(SoundType.WOOL)));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().strength(3.5F)));
    public static final Block OBSERVER = register("observer", new ObserverBlock(Properties.of().strength(3.0F)));
    public static final Block PISTON = register("piston", new PistonBaseBlock(Properties.of().strength(1.5F)));

    private static Properties wood(float strength) {
        return Properties.of().strength(strength).sound(SoundType.WOOD);
    }

    private static Properties plant() {
        return Properties.of().noCollission().instabreak().sound(SoundType.GRASS);
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
