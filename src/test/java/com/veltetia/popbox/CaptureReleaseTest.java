/*
 * Checks that a Pop taken into a pop box, placed as a pop block and let out with shears keeps its
 * data, and that shears do nothing on other blocks. Each test steers the host with text commands
 * (move, hand, use, setblock, tooltip) and then reads the host's level directly. The tests use
 * separate x ranges, so their blocks and entities do not meet. popAt and popBoxesNear are the
 * shared lookups used after a release.
 */
package com.veltetia.popbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_blocks.pop_box.PopBlockEntity;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIABlocks;
import com.veltetia.registry.VELTETIAItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** Capture and release: a Pop captured in a pop box, placed as a pop block and released with shears (world area x 1100..1199). */
class CaptureReleaseTest {

    /**
     * Fails unless exactly one Pop overlaps the one-block box at pos, so a release that spawns no
     * Pop, or two, is caught.
     */
    private static PopFigure popAt(ExampleHost host, BlockPos pos) {
        List<PopFigure> pops = host.level.getEntitiesOfClass(PopFigure.class, new AABB(pos));
        assertEquals(1, pops.size(), "one Pop at " + pos);
        return pops.getFirst();
    }

    /**
     * Counts dropped item entities holding a pop box within 3 blocks of the player's bounding box;
     * it counts entities, not stack sizes.
     */
    private static long popBoxesNear(ExampleHost host) {
        return host.level.getEntitiesOfClass(ItemEntity.class, host.player.getBoundingBox().inflate(3),
                e -> e.getItem().is(VELTETIAItems.POP_BOX_ITEM.get())).size();
    }

    @Test
    void aPopIsCapturedPlacedAndReleasedWithItsData() {
        ExampleHost host = TestHost.get();
        host.run("move 1100 0 1100");
        host.run("face 0");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(1100.5, 0, 1104.5));
        pop.setVariant(PopFigure.PopVariant.BEARDY);
        pop.setCustomName(Component.literal("Biscuit"));
        PopStateHandler.setHungerLevel(pop, 4);
        PopStateHandler.setMissingLimbs(pop, "YNNN");
        // The trait is not set here, so it is read now and compared with the released Pop later.
        PopFigure.TRAIT trait = PopStateHandler.getTrait(pop);

        host.run("hand main veltetia:pop_box");
        // Capturing removes the entity and turns the held box into the item for the Pop's variant.
        host.run("use entity " + pop.getId());
        assertTrue(pop.isRemoved());
        assertTrue(host.player.getMainHandItem().is(VELTETIAItems.BEARDY_POP_ITEM.get()));
        // String.join puts "[tooltip] " before each later line, and the closing newline makes
        // Hunger the last line. Mood, state and energy were left untouched, so their starting
        // values are expected.
        assertTrue(TestHost.run("tooltip").contains(String.join("\n[tooltip] ", "[tooltip] Biscuit", "Trait: " + trait,
                "Social Bias: " + PopStateHandler.getSocialBias(pop), "State: NORMAL", "Mood: HAPPY", "Energy: 9 / 9", "Hunger: 4 / 10\n")));

        BlockPos at = new BlockPos(1100, 0, 1102);
        // The click targets the block at y -1, so the pop block lands on top of it at y 0.
        host.run("use block 1100 -1 1102");
        assertTrue(host.level.getBlockState(at).is(VELTETIABlocks.BEARDY_POP_BLOCK.get()));
        assertEquals(Direction.NORTH, host.level.getBlockState(at).getValue(HorizontalDirectionalBlock.FACING));
        PopBlockEntity block = (PopBlockEntity) host.level.getBlockEntity(at);
        // Hunger travels in the block's pop data, the name as the block's custom name, and limbs
        // and state as model data.
        assertEquals(4, block.getPopData().getInt("HungerLevel"));
        assertEquals("Biscuit", block.getCustomName().getString());
        assertEquals("YNNN", block.getModelData().get(PopBlockEntity.MISSING_LIMBS));
        assertEquals("NORMAL", block.getModelData().get(PopBlockEntity.POP_STATE));

        // Boxes already lying nearby are counted first, so the later check demands exactly one new
        // box from the release.
        long boxes = popBoxesNear(host);
        host.run("hand main minecraft:shears");
        host.run("use block 1100 0 1102");
        assertTrue(host.level.getBlockState(at).isAir());
        assertEquals(boxes + 1, popBoxesNear(host));
        PopFigure back = popAt(host, at);
        assertEquals(PopFigure.PopVariant.BEARDY, back.getVariant());
        assertEquals("Biscuit", back.getCustomName().getString());
        assertEquals(4, PopStateHandler.getHungerLevel(back));
        assertEquals("YNNN", PopStateHandler.getMissingLimbs(back));
        assertEquals(trait, PopStateHandler.getTrait(back));
        // 180 degrees is Minecraft's yaw for NORTH, the facing the block had, so the Pop faces the
        // way its block did.
        assertEquals(180.0F, back.yBodyRot);
        // The releasing player becomes the owner and is recorded as seen and interacted with; the
        // home is the block position.
        assertEquals(host.player.getUUID(), back.getOwnerUUID());
        assertEquals(at, back.getHomePosition());
        assertTrue(PopInteractionHandler.getPlayerSeenMap(back).containsKey(host.player.getUUID()));
        assertTrue(PopInteractionHandler.getInteractionMap(back).containsKey(host.player.getUUID()));
    }

    @Test
    void aFreshPopItemReleasesAFreshPopOfItsVariant() {
        ExampleHost host = TestHost.get();
        host.run("move 1150 0 1150");
        host.run("hand main veltetia:pop_kev");
        host.run("use block 1148 -1 1150");
        BlockPos at = new BlockPos(1148, 0, 1150);
        // The block holds empty pop data, so the release below must give a fresh KEV Pop: hunger
        // 9, no name, owned by the user.
        assertTrue(((PopBlockEntity) host.level.getBlockEntity(at)).getPopData().isEmpty());
        host.run("hand main minecraft:shears");
        host.run("use block 1148 0 1150");
        PopFigure pop = popAt(host, at);
        assertEquals(PopFigure.PopVariant.KEV, pop.getVariant());
        assertEquals(9, PopStateHandler.getHungerLevel(pop));
        assertNull(pop.getCustomName());
        assertEquals(host.player.getUUID(), pop.getOwnerUUID());
    }

    @Test
    void shearsOnOtherBlocksDoNothingAndAFakePlayerOwnsNoPop() {
        ExampleHost host = TestHost.get();
        host.run("move 1180 0 1180");
        host.run("hand main minecraft:shears");
        host.run("setblock 1180 0 1182 veltetia:pop_box");
        host.run("setblock 1182 0 1182 minecraft:stone");
        // Given two commands, TestHost.run returns their joined printed output; PASS for both
        // clicks means neither block handled the shears.
        String used = TestHost.run("use block 1180 0 1182", "use block 1182 0 1182");
        assertTrue(used.contains("block 1180, 0, 1182: PASS") && used.contains("block 1182, 0, 1182: PASS"), used);
        assertTrue(host.level.getBlockState(new BlockPos(1180, 0, 1182)).is(VELTETIABlocks.POP_BOX_BLOCK.get()));
        assertTrue(host.level.getBlockState(new BlockPos(1182, 0, 1182)).is(Blocks.STONE));
        // The box spans both clicked blocks, so this shows that neither click released a Pop.
        assertTrue(host.level.getEntitiesOfClass(PopFigure.class, new AABB(1179, 0, 1181, 1184, 2, 1184)).isEmpty());

        host.run("setblock 1184 0 1182 veltetia:pop_frog");
        FakePlayer fake = new FakePlayer(host.level, "Deployer", UUID.randomUUID());
        fake.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        // The release comes from posting RightClickBlock on the NeoForge bus, with no host
        // command. The fake player gets no ownership but is still marked as seen.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(fake, InteractionHand.MAIN_HAND, new BlockPos(1184, 0, 1182), Direction.UP));
        PopFigure pop = popAt(host, new BlockPos(1184, 0, 1182));
        assertEquals(PopFigure.PopVariant.FROG, pop.getVariant());
        assertNull(pop.getOwnerUUID());
        assertTrue(PopInteractionHandler.getPlayerSeenMap(pop).containsKey(fake.getUUID()));
    }
}
