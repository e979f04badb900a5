/*
 * Checks that a Pop's jump plays its jump sound on the next tick, and that a Pop dismounted from a
 * pig is refused a ride 30 ticks later but rides it again 61 ticks after the dismount.
 */
package com.veltetia.events;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** A Pop's jump sound, and riding prevented after a dismount (world area x 5300..5399). */
class PopJumpAndRidingTest {

    @Test
    void aPopJumpsWithItsSoundAndCannotMountAgainForSixtyTicksAfterADismount() {
        ExampleHost host = TestHost.get();
        host.run("move 5300.5 0 5300.5");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(5302.5, 0, 5300.5));
        Entity pig = host.spawn("minecraft:pig", new Vec3(5303.5, 0, 5300.5));
        host.tick(2);
        pop.getJumpControl().jump();
        assertTrue(TestHost.run("tick 1").contains("[sound] veltetia:pop_jump"));

        // One command string serves all three attempts, so only the time since the dismount
        // differs between them.
        String ride = "ride " + pop.getId() + " " + pig.getId();
        assertTrue(TestHost.run(ride).contains(" rides #" + pig.getId()));
        host.run("dismount " + pop.getId());
        host.tick(30);
        assertTrue(TestHost.run(ride).contains(" could not ride #" + pig.getId()));
        // 30 plus 31 makes 61 ticks since the dismount, past the sixty-tick wait.
        host.tick(31);
        assertTrue(TestHost.run(ride).contains(" rides #" + pig.getId()));
    }
}
