// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the hand used for an interaction.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
