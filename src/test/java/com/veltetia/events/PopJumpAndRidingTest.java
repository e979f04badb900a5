package com.veltetia.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Issue 12, part 3: PopJumpEvent and PopPreventRidingEvent (world area x 5200..5399). */
class PopJumpAndRidingTest {

    /** What the host prints while the mob is asked to jump for one tick. */
    private static String jump(ExampleHost host, Mob mob) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            mob.getJumpControl().jump();
            host.tick(1);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void aJumpingPopPlaysItsJumpSoundAndOtherMobsDoNot() {
        ExampleHost host = TestHost.get();
        host.run("move 5200.5 0 5200.5");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(5202.5, 0, 5200.5));
        Mob pig = (Mob) host.spawn("minecraft:pig", new Vec3(5220.5, 0, 5200.5));
        host.tick(2);
        assertTrue(jump(host, pop).contains("[sound] veltetia:pop_jump"));
        assertTrue(pop.getDeltaMovement().y > 0);
        String pigJump = jump(host, pig);
        assertTrue(pig.getDeltaMovement().y > 0);
        assertFalse(pigJump.contains("veltetia:pop_jump"));
    }

    @Test
    void aPopThatDismountedCannotMountAgainForSixtyTicksOtherMobsCan() {
        ExampleHost host = TestHost.get();
        host.run("move 5300.5 0 5300.5");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(5302.5, 0, 5300.5));
        Entity pig = host.spawn("minecraft:pig", new Vec3(5303.5, 0, 5300.5));
        Entity cow = host.spawn("minecraft:cow", new Vec3(5300.5, 0, 5303.5));
        host.tick(1);
        host.run("ride " + pop.getId() + " " + pig.getId());
        assertEquals(pig, pop.getVehicle());
        host.run("dismount " + pop.getId());
        assertNull(pop.getVehicle());
        host.tick(30);
        host.run("ride " + pop.getId() + " " + pig.getId());
        assertNull(pop.getVehicle());
        host.tick(31);
        host.run("ride " + pop.getId() + " " + pig.getId());
        assertEquals(pig, pop.getVehicle());

        host.run("ride " + cow.getId() + " " + pig.getId());
        host.run("dismount " + cow.getId());
        host.run("ride " + cow.getId() + " " + pig.getId());
        assertEquals(pig, cow.getVehicle());
    }
}
