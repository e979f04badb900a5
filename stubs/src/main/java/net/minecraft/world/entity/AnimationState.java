// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the start time and running time of one entity animation.
package net.minecraft.world.entity;

public class AnimationState {
    private static final long STOPPED = Long.MAX_VALUE;
    private long lastTime = STOPPED;
    private long accumulatedTime;

    public void start(int tickCount) {
        lastTime = tickCount * 1000L / 20L;
        accumulatedTime = 0L;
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

    // Time in milliseconds: a tick is 50.
    public void updateTime(float ageInTicks, float speed) {
        if (isStarted()) {
            long now = (long) Math.floor(ageInTicks * 1000.0F / 20.0F);
            accumulatedTime += (long) ((now - lastTime) * speed);
            lastTime = now;
        }
    }

    public long getAccumulatedTime() {
        return accumulatedTime;
    }

    public boolean isStarted() {
        return lastTime != STOPPED;
    }
}
