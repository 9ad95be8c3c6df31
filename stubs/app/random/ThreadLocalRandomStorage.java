package app.random;

import java.util.Random;

/**
 * Stand-in for the Kotlin stdlib's package-private per-thread Random holder behind its fallback
 * thread-local random, which DefaultRandom copies: each thread gets its own java.util.Random.
 */
public final class ThreadLocalRandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
