package app.collection;

/**
 * Stand-in, origin not identified: what app.network.DefaultFactory.createInstance hands out.
 * Nothing reads it.
 */
public class EntryCollection {
}
