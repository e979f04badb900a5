// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the start time of one entity animation (stopped until started).
package net.minecraft.world.entity;

public class AnimationState {
    private static final long STOPPED = Long.MAX_VALUE;
    private long lastTime = STOPPED;

    public void start(int tickCount) {
        lastTime = tickCount * 1000L;
    }

    public void startIfStopped(int tickCount) {
        if (!isStarted()) start(tickCount);
    }

    public void animateWhen(boolean condition, int tickCount) {
        if (condition) startIfStopped(tickCount);
        else stop();
    }

    public void stop() {
        lastTime = STOPPED;
    }

    public boolean isStarted() {
        return lastTime != STOPPED;
    }
}
