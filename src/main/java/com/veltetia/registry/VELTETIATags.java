/*
 * Defines keys for item, block and entity tags in the "veltetia" namespace, grouped by the
 * registry each belongs to. A key only names a tag: its members come from data pack JSON files
 * such as data/veltetia/tags/item/pops.json. A key with no file behaves as an empty tag, and every
 * membership check against it is false.
 */
package com.veltetia.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class VELTETIATags {

    // ITEM TAGS
    public static class Items {
        /**
         * createTag is static, so these initializers can call it even though it is declared below
         * them.
         */
        public static final TagKey<Item> POPS = createTag("pops");
        public static final TagKey<Item> POP_FOOD_HATES = createTag("pop_food_hates");
        public static final TagKey<Item> POP_FOOD_DISLIKES = createTag("pop_food_dislikes");
        public static final TagKey<Item> POP_FOOD_LIKES = createTag("pop_food_likes");
        public static final TagKey<Item> POP_FOOD_LOVES = createTag("pop_food_loves");
        public static final TagKey<Item> POP_FOOD_SPECIAL = createTag("pop_food_special");
        public static final TagKey<Item> POP_ITEM_ALLOW_LIST = createTag("pop_item_allow_list");
        public static final TagKey<Item> POP_PLAYFUL_ITEM_LIST = createTag("pop_playful_item_list");
        public static final TagKey<Item> POP_PLANTABLE = createTag("pop_plantable");
        public static final TagKey<Item> WRENCHES = createTag("wrenches");

        /**
         * Builds the key against the item registry; a name that is not a valid lowercase path
         * makes location creation throw, which fails initialization of the whole class.
         */
        private static TagKey<Item> createTag(String name) {
            return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("veltetia", name));
        }
    }

    // BLOCK TAGS
    public static class Blocks {
        public static final TagKey<Block> POP_BLOCKS = createTag("pop_blocks");
        public static final TagKey<Block> POP_BEDS = createTag("pop_beds");
        public static final TagKey<Block> POP_SEATS = createTag("pop_seats");
        public static final TagKey<Block> POP_RUGS = createTag("pop_rugs");
        public static final TagKey<Block> POP_WRENCHABLE_BLOCKS = createTag("pop_wrenchable_blocks");
        public static final TagKey<Block> POP_SANDS = createTag("pop_sands");
        public static final TagKey<Block> POP_FARMLAND = createTag("pop_farmland");

        /**
         * Same as the item helper but bound to the block registry, so these keys match JSON files
         * under tags/block.
         */
        private static TagKey<Block> createTag(String name) {
            return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("veltetia", name));
        }
    }

    // ENTITY TAGS
    public static class Entities {
        public static final TagKey<EntityType<?>> POP_CAN_RIDE = createTag("pop_can_ride");
        public static final TagKey<EntityType<?>> POP_CAN_PLAY = createTag("pop_can_play");
        public static final TagKey<EntityType<?>> POP_SULFUR_CUBE_BALL = createTag("pop_sulfur_cube_ball");

        /**
         * Bound to the entity type registry; the wildcard lets one key cover entity types of any
         * entity class, with files under tags/entity_type.
         */
        private static TagKey<EntityType<?>> createTag(String name) {
            return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("veltetia", name));
        }
    }
}
