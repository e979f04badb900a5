/*
 * Runs one Pop through harm and revival with player commands, in this order: a 2-point stick hit,
 * a lethal 30-point blow, then a nether star used on it. Each step checks health, state flags, the
 * interaction ledger and the player's favour, and the favour totals add up from one step to the
 * next.
 */
package com.veltetia.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler.INTERACTION_STATS;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Harm: a Pop remembers a hit and loses a limb, a lethal blow leaves it incapacitated, a nether star revives it (world area x 4200..4399). */
class PopHarmTest {

    @Test
    void aHitIsRememberedCostsALimbAndALethalBlowOnlyIncapacitates() {
        ExampleHost host = TestHost.get();
        host.run("creative false");
        host.run("move 4200.5 0 0.5");
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(4201.5, 0, 0.5));
        // Set to 100 so that the limb loss checked below does not depend on chance.
        pop.loseLimbWhenHurtChance = 100;
        PopFavourHandler.setFavouriteItem(pop, "minecraft:emerald");
        host.run("hand main minecraft:stick 1");
        // Using the Pop with a stick in hand leaves the stick in its hand, and the hit below must
        // make it drop the stick.
        host.run("use entity " + pop.getId());
        host.run("hit " + pop.getId() + " 2");
        assertEquals(18.0F, pop.getHealth());
        assertTrue(PopStateHandler.isHurt(pop) && PopStateHandler.getMood(pop) == PopFigure.MOOD.FRUSTRATED);
        assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, INTERACTION_STATS.GOT_HURT));
        assertEquals(-10 + 1, PopFavourHandler.getPlayerFavourAmount(pop, host.player.getUUID()));
        assertEquals(1, PopStateHandler.getMissingLimbs(pop).chars().filter(c -> c == 'Y').count());
        assertTrue(pop.getMainHandItem().isEmpty());
        assertEquals(1, host.level.getEntitiesOfClass(ItemEntity.class, new AABB(4195, -1, -5, 4210, 3, 6),
                e -> e.getItem().is(Items.STICK)).size(), "the held stick is dropped");

        // Twenty ticks outlast vanilla hurt invulnerability after the first hit, so the 30-point
        // blow lands in full.
        host.run("tick 20");
        host.run("hit " + pop.getId() + " 30");
        // The 30-point blow exceeds the remaining 18 health yet leaves 0.4, and the further
        // 5-point hit is refused with the 0.4 unchanged.
        assertTrue(TestHost.run("hit " + pop.getId() + " 5").contains(": hurt() returned false, health 0.4")); // no more harm while down
        assertTrue(!pop.isRemoved() && pop.isAlive() && PopStateHandler.isIncapacitated(pop) && pop.isNoAi());
        // The ledger counts a death even though the entity stays alive.
        assertEquals(1, PopInteractionHandler.getInteractionLedgerStat(pop, INTERACTION_STATS.DIED));
        // The lethal blow costs 25 more favour on top of the earlier -9.
        assertEquals(-10 + 1 - 25, PopFavourHandler.getPlayerFavourAmount(pop, host.player.getUUID()));
        host.run("tick 20");
        // Twenty ticks later the same object is still registered under its id, and the client copy
        // also reports it incapacitated.
        assertTrue(host.level.getEntity(pop.getId()) == pop && PopStateHandler.isIncapacitated((PopFigure) host.clientCopy(pop)));

        host.run("hand main minecraft:nether_star 1");
        host.run("use entity " + pop.getId());
        assertTrue(!PopStateHandler.isIncapacitated(pop) && !pop.isNoAi() && host.player.getMainHandItem().isEmpty());
        assertEquals(pop.getMaxHealth(), pop.getHealth());
        assertTrue(PopStateHandler.getEnergyLevel(pop) == 5 && PopStateHandler.getHungerLevel(pop) == 5);
    }
}
