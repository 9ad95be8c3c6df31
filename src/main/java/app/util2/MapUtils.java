/*
 * Copies each pair into the given map, first as key and second as value, overwriting duplicate
 * keys, and returns that same map.
 */
package app.util2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import runtime.Pair;

public class MapUtils extends MapEntry {
    @NotNull
    public static final Map putAllEntries(@NotNull Iterable pairs, @NotNull Map map) {
        for (Pair pair : (Iterable<Pair>) pairs) {
            map.put(pair.first, pair.second);
        }

        return map;
    }
}
