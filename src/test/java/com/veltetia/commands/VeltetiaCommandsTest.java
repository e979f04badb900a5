package com.veltetia.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Issue 11: the /veltetia pop admin commands on several Pops picked by a selector (world area x 5000..5099). */
class VeltetiaCommandsTest {
    private static final String NEAR = "@e[distance=..6]";

    private static List<PopFigure> twoPopsAndAPig(ExampleHost host, double x, LivingEntity[] pig) {
        host.run("move " + x + " 0 5000.5");
        PopFigure a = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x + 2, 0, 5000.5));
        PopFigure b = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(x, 0, 5003.5));
        pig[0] = (LivingEntity) host.spawn("minecraft:pig", new Vec3(x - 2, 0, 5000.5));
        host.tick(1);
        return List.of(a, b);
    }

    @Test
    void everySubcommandChangesEachSelectedPopAndSkipsOtherEntities() {
        ExampleHost host = TestHost.get();
        LivingEntity[] pig = new LivingEntity[1];
        List<PopFigure> pops = twoPopsAndAPig(host, 5000.5, pig);
        UUID dev = host.player.getUUID();
        host.run("/veltetia pop hunger " + NEAR + " 3");
        host.run("/veltetia pop energy @e[type=veltetia:pop_figure,distance=..6] 4");
        host.run("/veltetia pop favour " + NEAR + " Dev 40");
        host.run("/veltetia pop setLastInteraction " + NEAR + " Dev 100");
        host.run("/veltetia pop setSeenPlayer " + NEAR + " @p 200");
        for (PopFigure pop : pops) {
            assertEquals(3, PopStateHandler.getHungerLevel(pop));
            assertEquals(4, PopStateHandler.getEnergyLevel(pop));
            assertEquals(40, PopFavourHandler.getPlayerFavourAmount(pop, dev));
            assertEquals(100, PopInteractionHandler.getPlayerLastInteractionTick(pop, dev));
            assertEquals(200, PopInteractionHandler.getPlayerLastSeenTick(pop, dev));
        }
        float playerHealth = host.player.getHealth();
        host.run("/veltetia pop resetSocialTimers " + NEAR);
        host.run("/veltetia pop health " + NEAR + " 5");
        for (PopFigure pop : pops) {
            assertEquals(0, PopInteractionHandler.getPlayerLastInteractionTick(pop, dev) + PopInteractionHandler.getPlayerLastSeenTick(pop, dev));
            assertEquals(5.0F, pop.getHealth());
        }
        assertEquals(10.0F, pig[0].getHealth());
        assertEquals(playerHealth, host.player.getHealth());
        host.run("/veltetia pop kill " + NEAR);
        assertTrue(pops.stream().allMatch(PopFigure::isRemoved));
        assertTrue(!pig[0].isRemoved() && !host.player.isRemoved());
    }

    @Test
    void aPlayerBelowOpLevelTwoAndMalformedCommandsChangeNothing() {
        ExampleHost host = TestHost.get();
        List<PopFigure> pops = twoPopsAndAPig(host, 5050.5, new LivingEntity[1]);
        List<String> before = pops.stream().map(p -> p.saveWithoutId(new CompoundTag()).toString()).toList();
        try {
            host.run("op 1");
            host.run("/veltetia pop hunger " + NEAR + " 1");
        } finally {
            host.run("op 4");
        }
        host.run("/veltetia pop hunger " + NEAR + " one");
        host.run("/veltetia pop hunger " + NEAR);
        host.run("/veltetia pop favour " + NEAR + " " + NEAR + " 1");
        host.run("/veltetia pop kill " + NEAR + " extra");
        assertEquals(before, pops.stream().map(p -> p.saveWithoutId(new CompoundTag()).toString()).toList());
        assertTrue(pops.stream().noneMatch(PopFigure::isRemoved));
        host.run("/veltetia pop hunger " + NEAR + " 1");
        assertEquals(1, PopStateHandler.getHungerLevel(pops.get(1)));
    }
}
