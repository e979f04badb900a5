// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a source of random numbers (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Simple(new Random());
    }

    static RandomSource create(long seed) {
        return new Simple(new Random(seed));
    }

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    /** A value in [min, max). */
    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + nextInt(max - min);
    }

    default double triangle(double center, double spread) {
        return center + spread * (nextDouble() - nextDouble());
    }

    final class Simple implements RandomSource {
        private final Random random;

        Simple(Random random) {
            this.random = random;
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }
    }
}
