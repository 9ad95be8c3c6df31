package app.util2;

/**
 * Stand-in for the Kotlin stdlib's package-private base of its map helpers (MapsKt), which
 * MapUtils copies: it adds nothing.
 */
public class MapEntry {
}
