package platform;

import app.random.BaseRandom;
import app.random.DefaultRandom;

import kotlin.internal.PlatformImplementations;

/**
 * Stand-in for the Kotlin stdlib's platform implementations as app/random and app/suppress copy
 * them: the real kotlin.internal.PlatformImplementations, whose default random is this tree's
 * copy of the stdlib's Random (app.random) rather than kotlin.random.Random.
 */
public class PlatformSupport extends PlatformImplementations {
    public static final PlatformSupport INSTANCE = new PlatformSupport();

    public BaseRandom createDefaultRandom() {
        return new DefaultRandom();
    }
}
