// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the frame's partial tick.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
