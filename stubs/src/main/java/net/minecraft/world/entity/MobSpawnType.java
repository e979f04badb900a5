// Stand-in for the Minecraft 1.21.1 host (net.minecraft): why an entity was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWN_EGG, COMMAND
}
