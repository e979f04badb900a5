/*
 * Checks that a Pop owned by the player copies what the player does. Breaking a block sets the
 * target block of the nearby owned helper only, and after ticking it mines a matching block close
 * by; placing stone makes it place stone from its inventory; a Pop holding a wrench turns an
 * observer once the player holds a wrench too. The helper method sets up a Pop so the copy goals
 * are the ones it picks, and each test cleans up player state because the host is shared.
 */
package com.veltetia.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Copying: an owned Pop copies the blocks its owner breaks and places within 16 blocks (world area x 6000..6099). */
class PopCopyEventsTest {
    /** A kind, helpful Pop owned by the player, always willing to run the copy goals (no chance, no cooldown) and hardly any other action. */
    static PopFigure helper(ExampleHost host, double x, double z, ItemStack item) {
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x, 0, z));
        pop.setOwnerData(host.player.getUUID(), "Dev");
        PopStateHandler.setSocialBias(pop, PopFigure.SOCIAL_BIAS.NEUTRAL);
        // The player is marked as seen at the current game time.
        PopInteractionHandler.setPlayerLastSeenTick(pop, host.player.getUUID(), host.level.getGameTime());
        PopStateHandler.setTemperament(pop, PopFigure.TEMPERAMENT.KIND);
        PopStateHandler.setMood(pop, PopFigure.MOOD.HELPFUL);
        PopStateHandler.setLastMood(pop, PopFigure.MOOD.HELPFUL);
        for (String goal : PopGoalHandler.ACTION_GOALS) {
            // Copy goals get chance value 1 and every other action goal 1000000, and all goal
            // times are reset to 0, which is how the doc comment's always willing to copy and
            // hardly any other action is set up.
            pop.goalChanceMap.put(goal, goal.startsWith("PopCopy") ? 1 : 1000000);
            pop.goalTimeMap.put(goal, 0);
        }
        // The item the Pop works with goes into its inventory: a pickaxe to mine, stone to place,
        // a wrench to turn blocks.
        pop.inventory.addItem(item);
        return pop;
    }

    static ItemStack item(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    @Test
    void anOwnedHelpfulPopMinesTheBlockItsOwnerBroke() {
        ExampleHost host = TestHost.get();
        host.run("move 6010.5 0 6010.5");
        // Creative mode is on for the break and switched off at the end because later tests share
        // the host.
        host.run("creative true");
        PopFigure pop = helper(host, 6012.5, 6010.5, item("minecraft:iron_pickaxe"));
        host.run("setblock 6014 0 6014 minecraft:stone");
        // A second stone block one step along x is what the helper later mines, since the player
        // breaks the first one.
        host.run("setblock 6015 0 6014 minecraft:stone");
        PopFigure stranger = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(6011.5, 0, 6008.5));
        stranger.setOwnerData(UUID.randomUUID(), "Other");
        PopFigure far = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(6040.5, 0, 6010.5));
        far.setOwnerData(host.player.getUUID(), "Dev");
        host.run("break 6014 0 6014");
        // The break alone sets targetBreakBlock on the near owned helper, and on neither the Pop
        // with another owner nor the Pop 30 blocks away.
        assertEquals(Blocks.STONE, pop.targetBreakBlock);
        assertNull(stranger.targetBreakBlock);
        assertNull(far.targetBreakBlock);
        // The other two Pops are removed so only the helper acts during the ticks.
        stranger.discard();
        far.discard();
        host.tick(200);
        assertTrue(host.level.getBlockState(new BlockPos(6015, 0, 6014)).isAir());
        // Once the block is mined, the target is cleared.
        assertNull(pop.targetBreakBlock);
        host.run("creative false");
    }

    @Test
    void anOwnedHelpfulPopPlacesTheSameBlockAndTurnsWrenchableBlocks() {
        ExampleHost host = TestHost.get();
        host.run("move 6050.5 0 6050.5");
        PopFigure placer = helper(host, 6052.5, 6050.5, item("minecraft:stone"));
        host.run("hand main minecraft:stone");
        // The player places stone by using the block at y -1; after 200 ticks stone sits at y 1
        // too and the helper has used up its stone.
        host.run("use block 6054 -1 6053");
        assertEquals(Blocks.STONE, placer.targetPlaceBlock);
        host.tick(200);
        assertEquals(Blocks.STONE, host.level.getBlockState(new BlockPos(6054, 1, 6053)).getBlock());
        assertFalse(PopInventoryHandler.hasItems(placer));

        host.run("move 6080.5 0 6080.5");
        host.run("setblock 6083 0 6082 minecraft:observer");
        // The wrench helper spawns beside an observer facing north, and with only the Pop holding
        // a wrench, 100 ticks leave it facing north.
        PopFigure wrencher = helper(host, 6081.5, 6082.5, item("create:wrench"));
        host.tick(100);
        assertEquals(Direction.NORTH, host.level.getBlockState(new BlockPos(6083, 0, 6082)).getValue(BlockStateProperties.FACING));
        // Once the player also holds a wrench, the Pop turns the observer within 200 ticks.
        host.run("hand main create:wrench");
        host.tick(200);
        assertNotEquals(Direction.NORTH, host.level.getBlockState(new BlockPos(6083, 0, 6082)).getValue(BlockStateProperties.FACING));
        // Empties the hand for later tests in the shared host.
        host.run("hand main empty");
    }
}
