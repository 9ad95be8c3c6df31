package app.factory;

/**
 * Stand-in, origin not identified: the two factory methods that app.network.DefaultFactory
 * implements.
 */
public interface ObjectFactory {
    Object construct();

    Object createInstance();
}
