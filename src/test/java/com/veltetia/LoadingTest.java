/*
 * Checks what loading the mod leaves behind in the shared host: the loading log captured by
 * TestHost, the creative tab listing and the attributes of a freshly spawned Pop. The host must be
 * fetched first, because TestHost.loading is only filled when get creates the host.
 */
package com.veltetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.content.custom_entities.pops.PopFigure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Loading: what the mod registers while the host loads it (world area x 800..809). */
class LoadingTest {

    @Test
    void theModRegistersItsContentConfigAndAttributesAndLogsTheServerStart() {
        ExampleHost host = TestHost.get();
        String loading = TestHost.loading;
        // Each entry is a count and a registry name, matched against the host's registration line
        // for the veltetia namespace; the entry itself is the failure message, so a miss names the
        // registry.
        for (String registered : new String[] {"17 block", "22 item", "1 entity_type", "1 block_entity_type", "26 sound_event",
                "1 particle_type", "1 creative_mode_tab"}) {
            assertTrue(loading.contains("[host] registered " + registered + " entries of veltetia"), registered);
        }
        assertTrue(loading.contains("INFO com.veltetia.VELTETIAMod - HELLO from server starting"), loading);
        assertTrue(loading.contains("[host] constructed mod veltetia (com.veltetia.VELTETIAMod), configs: [SERVER]"), loading);
        // Expected tab order: the four fixed items first, then one pop item per PopVariant in enum
        // declaration order.
        List<String> tab = new ArrayList<>(List.of("pop_figure_spawn_egg", "pop_box", "pop_leg", "pop_arm"));
        for (PopFigure.PopVariant v : PopFigure.PopVariant.values()) tab.add("pop_" + v.getVariantName());
        // Only the indented tab lines are kept, and their first 17 characters are dropped so the
        // bare ids such as pop_box remain to compare in order.
        assertEquals(tab, TestHost.run("tab").lines().filter(l -> l.startsWith("[tab]   ")).map(l -> l.substring(17)).toList());
        // Spawns a Pop at x 800.5, inside this class's world area, and dumps its entity data as
        // text for the attribute checks.
        String data = TestHost.run("data " + host.spawn("veltetia:pop_figure", new Vec3(800.5, 0, 0.5)).getId());
        // Each string is the tail of an attribute entry, the base value with its d suffix and then
        // the id, so one match pins both the value and the attribute it belongs to.
        for (String attribute : new String[] {"0.25d,id:\"minecraft:generic.movement_speed", "0.7d,id:\"minecraft:generic.step_height",
                "0.01d,id:\"minecraft:generic.attack_damage"}) {
            assertTrue(data.contains("{base:" + attribute), attribute);
        }
    }
}
