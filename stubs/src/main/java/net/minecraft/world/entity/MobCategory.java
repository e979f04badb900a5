// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
