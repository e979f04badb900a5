/*
 * Drives the client side of the shared host to check what the mod draws for Pops: the goggles
 * panel text, the renderer's texture and held item, the animations the model plays for each synced
 * state, and the quads of the placed pop block model. Most checks capture what a host command
 * prints through TestHost.printed and search that text. State is changed on the server Pop, and
 * clientTicks then runs stand to push it to the client copy before ticking only the client, so
 * each assertion sees what the client received. Each test works in its own x range so entities and
 * blocks from different tests stay apart.
 */
package com.veltetia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_blocks.pop_box.PopBlockEntity;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Client side: the goggles panel, rendering a Pop, its animations and particles, the pop block model (world area x 7000..7400). */
class PopClientTest {
    /**
     * The same host every time, since TestHost.get creates it only once for the whole run.
     */
    private final ExampleHost host = TestHost.get();
    /**
     * Used to tick client particles and to read the client level and the baked block models.
     */
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Spawns a Pop at x on the server and places the player two blocks along z from it, so later
     * gui and render commands have the player close by.
     */
    private PopFigure pop(double x) {
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x, 0, 0));
        host.run("move " + x + " 0 2");
        return pop;
    }

    @Test
    void gogglesShowThePanelOfThePopUnderTheCrosshair() {
        PopFigure pop = pop(7000);
        PopFigure other = pop(7004);
        // echo matches the line the host prints back for each typed command, "> " followed by the
        // command, so removing it leaves only what the command itself drew.
        String gui = "gui " + pop.getId(), echo = "(?m)^> .*\\R";
        try {
            host.run("head empty");
            assertEquals("", TestHost.printed(() -> host.run(gui)).replaceAll(echo, "")); // no goggles: nothing drawn
            host.run("head create:goggles");
            // Energy 2 on this Pop and hunger 5 on the other give two different colour cases; this
            // Pop's hunger stays at 9.
            PopStateHandler.setEnergyLevel(pop, 2);
            PopStateHandler.setHungerLevel(other, 5);
            // One tick passes before drawing so the panel shows the levels just set.
            host.run("tick 1");
            String panel = TestHost.printed(() -> host.run(gui));
            assertTrue(panel.contains("[gui] AZU POP (#ffaa00)") && panel.contains("[gui] Action: Idle"), panel);
            // Each panel line ends with its colours in brackets, the second one following the
            // level: red at energy 2, green at hunger 9, and yellow at hunger 5 on the other Pop.
            assertTrue(panel.contains("[gui] Energy: 2 / 10 (#aaaaaa, #ff5555)") && panel.contains("[gui] Hunger: 9 / 10 (#aaaaaa, #55ff55)"), panel);
            // No favourite line is drawn while no favourite has been set and discovered.
            assertTrue(!panel.contains("Favorite"), panel);
            assertTrue(TestHost.printed(() -> host.run("gui " + other.getId())).contains("[gui] Hunger: 5 / 10 (#aaaaaa, #ffff55)"));
            PopFavourHandler.setFavouriteItem(pop, "minecraft:string");
            host.run("hand main minecraft:string");
            PopFavourHandler.setFavouriteFoodDiscovered(pop, true);
            pop.setCustomName(Component.literal("Bob"));
            // The Pop is used while the player holds its favourite item, after the favourite food
            // was marked discovered and the Pop renamed; the panel then shows both favourite lines
            // under the name Bob.
            host.run("use entity " + pop.getId());
            panel = TestHost.printed(() -> host.run(gui));
            // The favourite food name is not fixed here, so only the start of that line and its
            // bracketed 5 / 100 tail with its colours are checked.
            assertTrue(panel.contains("[gui] Bob (") && panel.contains("[gui] Favorite Item: String (#aaaaaa, #ffff55)")
                    && panel.contains("[gui] Favorite Food: ") && panel.contains(" [5 / 100] (#aaaaaa, #ff55ff)"), panel);
            // Neither an empty target nor the player draws any panel, even with goggles on.
            for (String nothing : new String[] {"gui none", "gui " + host.player.getId()}) {
                assertEquals("", TestHost.printed(() -> host.run(nothing)).replaceAll(echo, ""), nothing);
            }
        } finally {
            // The finally block takes the goggles off and clears the gui target so later tests in
            // the shared host start without them.
            host.run("head empty");
            host.run("gui none");
        }
    }

    @Test
    void aPopIsRenderedWithItsVariantsTextureAndHeldItem() {
        PopFigure pop = pop(7100);
        // The variant is set by its numeric id through the data command.
        String data = "data " + pop.getId() + " Variant ", render = "render " + pop.getId();
        host.run(data + PopFigure.PopVariant.FROG.getId());
        host.run("hand main minecraft:stick");
        host.run("use entity " + pop.getId());
        String drawn = TestHost.printed(() -> host.run(render));
        assertTrue(drawn.contains("[render] Frog Pop texture veltetia:textures/block/pops/frog_pop.png scale 0.67"), drawn);
        assertTrue(drawn.contains("[render] item minecraft:stick in right hand"), drawn);
        host.run(data + 99); // an unknown variant is drawn as the first one
        assertTrue(TestHost.printed(() -> host.run(render)).contains("[render] Azu Pop texture veltetia:textures/block/pops/azu_pop.png"));
    }

    /** Syncs the server Pops' data to their client copies (as an action does), then ticks only the client n times. */
    private void clientTicks(int n) {
        host.run("stand");
        for (int i = 0; i < n; i++) {
            host.clientLevel.tick();
            // Particles are ticked along with the level so client particles spawned by animations
            // are processed each tick.
            mc.particleEngine.tick();
        }
    }

    /** Renders the Pop's client copy: the animations its model played in that frame, and the parts it drew. */
    private List<String> rendered(PopFigure pop, String what) {
        String drawn = TestHost.printed(() -> host.run("render " + pop.getId()));
        // Captures what follows "what: ", skipping an optional opening bracket, up to a closing
        // bracket or line end; for example "animations played: [A 0.0, B 1.5]" yields "A 0.0, B
        // 1.5".
        Matcher m = Pattern.compile("\\[render] " + what + ": \\[?([^\\]\\n]*)").matcher(drawn);
        assertTrue(m.find(), drawn);
        // An empty capture gives an empty list instead of one blank entry; otherwise entries are
        // split on comma and space.
        return m.group(1).isEmpty() ? List.of() : List.of(m.group(1).strip().split(", "));
    }

    private List<String> played(PopFigure pop) {
        return rendered(pop, "animations played").stream().map(a -> a.split(" ")[0]).toList(); // name, time into it
    }

    /** Sets a state on the server Pop, lets the client copy tick, and checks that the model plays its animation (and stops again). */
    private void animates(PopFigure pop, String name, Consumer<PopFigure> start, Consumer<PopFigure> stop) {
        start.accept(pop);
        // A single client tick after the sync is enough for the model to show the new state.
        clientTicks(1);
        assertTrue(played(pop).contains("PopFigureAnimations." + name), name + " played");
        stop.accept(pop);
        clientTicks(1);
        assertTrue(!played(pop).contains("PopFigureAnimations." + name), name + " stopped");
    }

    @Test
    void theModelPlaysTheAnimationOfTheSyncedState() {
        PopFigure pop = pop(7200);
        // Passing out and falling asleep are both ended through stopSleeping.
        animates(pop, "PASS_OUT", p -> PopActionHandler.passOut(p, PopFigure.SLEEP_QUALITY.FLOOR), p -> PopActionHandler.stopSleeping(p, false, null));
        animates(pop, "FALL_ASLEEP", p -> PopActionHandler.startSleeping(p, PopFigure.SLEEP_QUALITY.FLOOR), p -> PopActionHandler.stopSleeping(p, false, null));
        PopActionHandler.startSleeping(pop, PopFigure.SLEEP_QUALITY.FLOOR);
        clientTicks(41); // falling asleep turns into sleep after 40 ticks
        // By the 41st tick only the SLEEP loop plays, with FALL_ASLEEP finished.
        assertEquals(List.of("PopFigureAnimations.SLEEP"), played(pop));
        PopActionHandler.stopSleeping(pop, false, null);
        animates(pop, "SIT", PopActionHandler::startSitting, PopActionHandler::stopSitting);
        animates(pop, "SWIM", PopActionHandler::startSwimming, PopActionHandler::stopSwimming);
        animates(pop, "EAT", PopActionHandler::startEating, PopActionHandler::stopEating);
        animates(pop, "OFFER_GIFT", p -> PopActionHandler.startOfferingGift(p, host.player.getUUID()), PopActionHandler::stopOfferingGift);
        animates(pop, "TANTRUM", PopActionHandler::startTantrum, PopActionHandler::stopTantrum);
        animates(pop, "UPPIES", PopActionHandler::startWantsUppies, PopActionHandler::stopWantsUppies);
        // Limb letters run left arm, right arm, left leg, right leg, so NNYN is a lost left leg,
        // which makes the Pop hop.
        animates(pop, "HOP", p -> PopStateHandler.setMissingLimbs(p, "NNYN"), p -> PopStateHandler.setMissingLimbs(p, "NNNN"));
        PopStateHandler.setMissingLimbs(pop, "NYNN");
        // With the right arm gone (NYNN), eating plays the left-hand variant.
        animates(pop, "EAT_LEFT_HAND", PopActionHandler::startEating, PopActionHandler::stopEating);
        assertEquals(List.of("head", "body", "left_arm", "left_leg", "right_leg"), rendered(pop, "parts drawn")); // the lost right arm is not drawn
        // Limbs are restored so the following animations are the two-armed ones.
        PopStateHandler.setMissingLimbs(pop, "NNNN");

        // Crying gets ten client ticks before the check so its drip particles have time to spawn;
        // printed captures the particle log of the whole animates call.
        String drips = TestHost.printed(() -> animates(pop, "CRY", p -> { PopActionHandler.startCrying(p); clientTicks(10); }, PopActionHandler::stopCrying));
        assertTrue(drips.contains("[client particle] minecraft:splash"), drips);
        PopActionHandler.startVomiting(pop);
        String vomit = TestHost.printed(() -> clientTicks(20));
        assertEquals(List.of("PopFigureAnimations.THROW_UP"), played(pop));
        // The throw-up particle's log line names both the particle type and the class that renders
        // it.
        assertTrue(Pattern.compile("\\[client particle] veltetia:pop_figure_throw_up at .* -> PopFigureThrowUpParticle").matcher(vomit).find(), vomit);
        PopActionHandler.stopVomiting(pop);

        host.run("setblock 7201 0 0 minecraft:jukebox");
        host.run("hand main minecraft:music_disc_cat");
        PopStateHandler.setEnergyLevel(pop, 3); // a tired Pop does not dance
        // The player starts a disc in the jukebox one block from the Pop.
        host.run("use block 7201 0 0");
        clientTicks(1);
        // The client copy hears the music, yet at energy 3 it plays no animation at all.
        assertTrue(PopStateHandler.canHearMusic((PopFigure) host.clientCopy(pop)) && played(pop).isEmpty());
        // Raising energy to 9 starts the dance; falling asleep is what must stop it.
        animates(pop, "DANCE", p -> PopStateHandler.setEnergyLevel(p, 9), p -> PopActionHandler.startSleeping(p, PopFigure.SLEEP_QUALITY.FLOOR));
        assertEquals(List.of("PopFigureAnimations.FALL_ASLEEP"), played(pop)); // it once danced on in its sleep
        PopActionHandler.stopSleeping(pop, false, null);
        clientTicks(1);
        assertEquals(List.of("PopFigureAnimations.DANCE"), played(pop));
        host.run("hit " + pop.getId() + " 30"); // it once danced on, dead
        PopActionHandler.startSitting(pop);
        clientTicks(1);
        // Once the Pop is hit for 30, sitting still leaves DEAD as the only animation played.
        assertEquals(List.of("PopFigureAnimations.DEAD"), played(pop));
    }

    /**
     * Puts a pop_deo item carrying data as custom data in the player's hand, breaks and uses the
     * block at pos's x so that pos holds a pop block built from that item, then asks the client's
     * baked model for the quads matching the block entity's ModelData. The null side asks for the
     * model's general quads, and the fixed random seed keeps results repeatable between calls.
     */
    private List<BakedQuad> quads(BlockPos pos, CompoundTag data) {
        ItemStack item = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("veltetia:pop_deo")));
        item.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        host.player.setItemInHand(InteractionHand.MAIN_HAND, item);
        host.run("break " + pos.getX() + " 0 0");
        host.run("use block " + pos.getX() + " 0 0");
        PopBlockEntity be = (PopBlockEntity) mc.level.getBlockEntity(pos);
        var state = mc.level.getBlockState(pos);
        return mc.getModelManager().getBlockModel(state).getQuads(state, null, RandomSource.create(1), be.getModelData(), null);
    }

    /**
     * Builds exactly the keys PopBlockEntity reads for its model: MissingLimbs, State, Mood and
     * IsSleeping.
     */
    private static CompoundTag data(String limbs, String state, String mood, boolean sleeping) {
        CompoundTag t = new CompoundTag();
        t.putString("MissingLimbs", limbs);
        t.putString("State", state);
        t.putString("Mood", mood);
        t.putBoolean("IsSleeping", sleeping);
        return t;
    }

    /**
     * Reads the V coordinate of the quad's first vertex, stored as float bits at int index 5 of
     * the packed vertex data, and rescales it from the sprite's V0..V1 range onto 0..128 rows, so
     * a face shift shows as a whole number of texture rows.
     */
    private static float v(BakedQuad q) {
        return (Float.intBitsToFloat(q.getVertices()[5]) - q.getSprite().getV0()) / (q.getSprite().getV1() - q.getSprite().getV0()) * 128;
    }

    @Test
    void thePopBlockModelHidesLostLimbsAndShiftsTheFace() {
        host.run("move 7300 0 2");
        BlockPos pos = new BlockPos(7302, 0, 0);
        List<BakedQuad> normal = quads(pos, data("NNNN", "NORMAL", "HAPPY", false));
        // 36 quads with all limbs, 24 with two gone and 12 with all four gone, so each limb adds 6
        // quads.
        assertEquals(36, normal.size());
        assertEquals(24, quads(pos, data("YNNY", "NORMAL", "HAPPY", false)).size());
        assertEquals(12, quads(pos, data("YYYY", "NORMAL", "HAPPY", false)).size());
        // one quad, the face, moves down 21 texture rows per state: TIRED, SLEEP (before all), WILD, ANGRY (before the state)
        String[][] faces = {{"EXHAUSTED", "HAPPY", "false", "21"}, {"WILD", "ANGRY", "true", "42"}, {"WILD", "HAPPY", "false", "63"}, {"TIRED", "ANGRY", "false", "84"}};
        // Each row holds State, Mood, IsSleeping and the expected shift; PopBlockEntity tests
        // sleep first, then an ANGRY mood, then WILD, then TIRED or EXHAUSTED, so WILD with ANGRY
        // while sleeping still gives SLEEP (42) and TIRED with ANGRY gives ANGRY (84).
        for (String[] f : faces) {
            List<BakedQuad> shifted = quads(pos, data("NNNN", f[0], f[1], Boolean.parseBoolean(f[2])));
            List<Integer> shifts = new ArrayList<>();
            // Compares the quads pair by pair in model order and records the rounded V difference
            // of each one that moved, which must be the face alone.
            for (int i = 0; i < normal.size(); i++) if (v(shifted.get(i)) != v(normal.get(i))) shifts.add(Math.round(v(shifted.get(i)) - v(normal.get(i))));
            assertEquals(List.of(Integer.parseInt(f[3])), shifts, String.join(" ", f));
        }
        List<BakedQuad> tired = quads(pos, data("YNNN", "TIRED", "HAPPY", false));
        // EXHAUSTED gives the same TIRED face and BORED adds no angry face, so the model data
        // matches and the identical list object is expected back; a different face must give a
        // different list.
        assertSame(tired, quads(pos, data("YNNN", "EXHAUSTED", "BORED", false)));
        assertNotSame(tired, quads(pos, data("YNNN", "NORMAL", "HAPPY", false)));
    }
}
