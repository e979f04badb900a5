package com.veltetia.pops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIAEntities;
import com.veltetia.registry.VELTETIATags;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Issue 7: a Pop from the spawn egg and from its id, and a Pop saved and loaded (world area x 1000..1049). */
class SpawnAndPersistTest {

    @Test
    void aPopFromTheEggOrItsIdStartsFreshOnTheGroundAndTicks() {
        ExampleHost host = TestHost.get();
        host.run("move 1010 0 1005");
        host.run("hand main veltetia:pop_figure_spawn_egg");
        host.run("use block 1010 -1 1010");
        List<PopFigure> fromEgg = host.level.getEntitiesOfClass(PopFigure.class, new AABB(1010, 0, 1010, 1011, 1, 1011));
        assertEquals(1, fromEgg.size());
        PopFigure summoned = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(1015.5, 0, 1010.5));
        host.run("tick 5");
        for (PopFigure pop : List.of(fromEgg.getFirst(), summoned)) {
            assertEquals(59, pop.goalSelector.getAvailableGoals().size());
            assertTrue(pop.onGround() && pop.getY() == 0 && pop.tickCount >= 5, "stands and ticks");
            assertEquals(PopFigure.MOOD.HAPPY, PopStateHandler.getMood(pop));
            assertEquals(PopFigure.STATE.NORMAL, PopStateHandler.getState(pop));
            assertTrue(PopStateHandler.getEnergyLevel(pop) == 9 && PopStateHandler.getHungerLevel(pop) == 9);
            assertTrue(new ItemStack(PopFavourHandler.getFavouriteFoodItem(pop)).is(VELTETIATags.Items.POP_FOOD_LIKES));
            Item favourite = BuiltInRegistries.ITEM.get(ResourceLocation.parse(PopFavourHandler.getFavouriteItem(pop, false)));
            assertTrue(new ItemStack(favourite).is(VELTETIATags.Items.POP_ITEM_ALLOW_LIST));
        }
        // trait, bias and favourites are drawn at random: a dozen Pops do not all share them
        Set<String> traits = new HashSet<>(), biases = new HashSet<>(), foods = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            PopFigure pop = VELTETIAEntities.POP_FIGURE.get().create(host.level);
            traits.add(PopStateHandler.getTrait(pop).name());
            biases.add(PopStateHandler.getSocialBias(pop).name());
            foods.add(PopFavourHandler.getFavouriteFood(pop, false));
        }
        assertTrue(traits.size() > 1 && biases.size() > 1 && foods.size() > 1, traits + " " + biases + " " + foods);
    }

    @Test
    void aChangedPopIsSavedAndLoadedWithAllItsData() {
        ExampleHost host = TestHost.get();
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(1030.5, 0, 1030.5));
        pop.setVariant(PopFigure.PopVariant.FOXY);
        pop.setOwnerData(host.player.getUUID(), "Dev");
        PopStateHandler.setHungerLevel(pop, 3);
        PopStateHandler.setEnergyLevel(pop, 2);
        PopFavourHandler.setPlayerFavourAmount(pop, host.player.getUUID(), 42);
        PopInventoryHandler.getInventory(pop).setItem(2, new ItemStack(Items.STICK));
        pop.setCustomName(Component.literal("Biscuit"));
        PopStateHandler.setMissingLimbs(pop, "NYNY");

        CompoundTag saved = pop.saveWithoutId(new CompoundTag());
        PopFigure loaded = VELTETIAEntities.POP_FIGURE.get().create(host.level);
        loaded.load(saved);

        assertEquals(PopFigure.PopVariant.FOXY, loaded.getVariant());
        assertEquals(host.player.getUUID(), loaded.getOwnerUUID());
        assertEquals("Dev", loaded.getOwnerName());
        assertEquals(3, PopStateHandler.getHungerLevel(loaded));
        assertEquals(2, PopStateHandler.getEnergyLevel(loaded));
        assertEquals(42, PopFavourHandler.getPlayerFavourAmount(loaded, host.player.getUUID()));
        assertTrue(PopInventoryHandler.getInventorySlot(loaded, 2).is(Items.STICK));
        assertEquals("Biscuit", loaded.getCustomName().getString());
        assertEquals("NYNY", PopStateHandler.getMissingLimbs(loaded));
        assertEquals(PopStateHandler.getTrait(pop), PopStateHandler.getTrait(loaded));
        assertEquals(PopFavourHandler.getFavouriteFood(pop, false), PopFavourHandler.getFavouriteFood(loaded, false));
        assertEquals(saved, loaded.saveWithoutId(new CompoundTag()));
    }

    @Test
    void unknownNamesInSavedDataFallBackToDefaults() {
        ExampleHost host = TestHost.get();
        PopFigure pop = VELTETIAEntities.POP_FIGURE.get().create(host.level);
        CompoundTag saved = pop.saveWithoutId(new CompoundTag());
        saved.putString("Trait", "GRUMPY");
        saved.putString("SocialBias", "");
        saved.putString("SleepQuality", "HAMMOCK");
        pop.load(saved);
        assertEquals(PopFigure.TRAIT.HAPPY, PopStateHandler.getTrait(pop));
        assertEquals(PopFigure.SOCIAL_BIAS.NEUTRAL, PopStateHandler.getSocialBias(pop));
        assertEquals(PopFigure.SLEEP_QUALITY.NONE, PopStateHandler.getSleepQuality(pop));
    }
}
