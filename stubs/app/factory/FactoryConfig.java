package app.factory;

/**
 * Stand-in, origin not identified: the argument of one app.network.DefaultFactory constructor,
 * which ignores it.
 */
public class FactoryConfig {
}
