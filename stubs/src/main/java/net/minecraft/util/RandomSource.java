// Stand-in for Minecraft's net.minecraft.util.RandomSource (1.21.1): a seeded random source.
package net.minecraft.util;

import java.util.Random;

/**
 * Wraps java.util.Random here; Minecraft's RandomSource is an interface with several
 * implementations.
 */
public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public static RandomSource create() {
        return new RandomSource(new Random().nextLong());
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public void setSeed(long seed) {
        random.setSeed(seed);
    }
}
