/*
 * Checks how a Pop starts and how its saved data comes back. A Pop from the spawn egg must start
 * happy and normal, at 9 energy and 9 hunger, with favourites from the allowed tags, while trait,
 * bias and favourite food vary across new Pops. The other tests change a Pop through the handler
 * classes. They then have the host save and reload it, or overwrite single saved entries with the
 * data command, and read back the printed output and the Pop's values.
 */
package com.veltetia.pops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetia.TestHost;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIAEntities;
import com.veltetia.registry.VELTETIATags;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

/** Spawning a Pop from the spawn egg, and persistence: a Pop saved and loaded keeps its data (world area x 1000..1049). */
class SpawnAndPersistTest {

    @Test
    void aPopFromTheSpawnEggStartsFreshWithARandomTraitBiasAndFavourites() {
        ExampleHost host = TestHost.get();
        host.run("move 1010 0 1005");
        host.run("hand main veltetia:pop_figure_spawn_egg");
        host.run("use block 1010 -1 1010");
        // The box is the single block above the clicked one, where the egg's Pop should appear.
        List<PopFigure> fromEgg = host.level.getEntitiesOfClass(PopFigure.class, new AABB(1010, 0, 1010, 1011, 1, 1011));
        assertEquals(1, fromEgg.size());
        PopFigure pop = fromEgg.getFirst();
        assertTrue(PopStateHandler.getMood(pop) == PopFigure.MOOD.HAPPY && PopStateHandler.getState(pop) == PopFigure.STATE.NORMAL);
        assertTrue(PopStateHandler.getEnergyLevel(pop) == 9 && PopStateHandler.getHungerLevel(pop) == 9);
        assertTrue(new ItemStack(PopFavourHandler.getFavouriteFoodItem(pop)).is(VELTETIATags.Items.POP_FOOD_LIKES));
        String favourite = PopFavourHandler.getFavouriteItem(pop, false);
        // The favourite item is kept as an id string. parse throws on a malformed id, and an
        // unknown id looks up to air in this defaulted registry, which the tag check then rejects.
        assertTrue(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(favourite))).is(VELTETIATags.Items.POP_ITEM_ALLOW_LIST));
        // trait, bias and favourites are drawn at random: a dozen Pops do not all share them
        Set<String> traits = new HashSet<>(), biases = new HashSet<>(), foods = new HashSet<>();
        // EntityType.create builds each Pop without adding it to the level, so the twelve only
        // serve to sample their random trait, bias and food.
        for (int i = 0; i < 12; i++) {
            PopFigure other = VELTETIAEntities.POP_FIGURE.get().create(host.level);
            traits.add(PopStateHandler.getTrait(other).name());
            biases.add(PopStateHandler.getSocialBias(other).name());
            foods.add(PopFavourHandler.getFavouriteFood(other, false));
        }
        // On failure the message prints all three sets, showing which draw came out uniform.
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
        PopStateHandler.setTrait(pop, PopFigure.TRAIT.MISERABLE);
        PopFavourHandler.setPlayerFavourAmount(pop, host.player.getUUID(), 42);
        PopFavourHandler.setFavouriteFood(pop, "minecraft:cake");
        PopInventoryHandler.getInventory(pop).setItem(2, new ItemStack(Items.STICK));
        pop.setCustomName(Component.literal("Biscuit"));
        PopStateHandler.setMissingLimbs(pop, "NYNY");
        // saveload prints both the saved data and the loaded copy, plus the host's own equality
        // check.
        String printed = TestHost.run("saveload " + pop.getId());
        assertTrue(printed.contains("[host] loaded copy equals saved data: true"), printed);
        // Only the loaded copy is searched. If the "[loaded]" marker is missing, indexOf gives -1
        // and substring throws, so the test fails with an exception rather than an assertion.
        String loaded = printed.substring(printed.indexOf("[loaded]"));
        // The fragments are SNBT. The trailing comma in "HungerLevel:3," keeps a value such as 30
        // from matching, and "Slot:2b" is the slot written as a byte tag.
        for (String kept : List.of("Variant:" + PopFigure.PopVariant.FOXY.getId(), "OwnerName:\"Dev\"", "HungerLevel:3,", "EnergyLevel:2,",
                "Trait:\"MISERABLE\"", "PlayerFavourMap:{" + host.player.getUUID() + ":42}", "FavouriteFood:\"minecraft:cake\"",
                "{Slot:2b,item:{count:1,id:\"minecraft:stick\"}}", "Biscuit", "MissingLimbs:\"NYNY\"")) {
            assertTrue(loaded.contains(kept), kept);
        }
        // names this version does not know: the state, mood and social action fall back, unknown statistics are dropped
        PopStateHandler.setState(pop, PopFigure.STATE.TIRED);
        PopStateHandler.setMood(pop, PopFigure.MOOD.PLAYFUL);
        for (String change : List.of("State SLEEPY", "Mood GRUMPY", "SocialAction WAVE", "StatCooldowns.OLD_STAT 5", "InteractionLedger.OLD_STAT 5")) {
            String out = TestHost.run("data " + pop.getId() + " " + change);
            assertTrue(!out.contains("[error]"), out); // loading it once threw
        }
        assertEquals(PopFigure.STATE.NORMAL, PopStateHandler.getState(pop));
        assertEquals(PopFigure.MOOD.HAPPY, PopStateHandler.getMood(pop));
        assertEquals(PopFigure.SOCIAL_ACTION.NONE, PopGoalHandler.getCurrentSocialAction(pop));
    }

    @Test
    void unknownNamesInSavedDataFallBackToDefaults() {
        ExampleHost host = TestHost.get();
        PopFigure pop = (PopFigure) host.spawn("veltetia:pop_figure", new Vec3(1040.5, 0, 1030.5));
        // Non-default values are set first, so the fallbacks below show up as changes.
        PopStateHandler.setTrait(pop, PopFigure.TRAIT.MISERABLE);
        PopStateHandler.setSocialBias(pop, PopFigure.SOCIAL_BIAS.FRIENDLY);
        PopStateHandler.setSleepQuality(pop, PopFigure.SLEEP_QUALITY.FLOOR);
        String data = "data " + pop.getId();
        host.run(data + " Trait GRUMPY");
        host.run(data + " SocialBias SHY");
        host.run(data + " SleepQuality HAMMOCK");
        assertEquals(PopFigure.TRAIT.HAPPY, PopStateHandler.getTrait(pop));
        assertEquals(PopFigure.SOCIAL_BIAS.NEUTRAL, PopStateHandler.getSocialBias(pop));
        assertEquals(PopFigure.SLEEP_QUALITY.NONE, PopStateHandler.getSleepQuality(pop));
    }
}
