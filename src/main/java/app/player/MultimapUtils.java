/*
 * Static pass-throughs to Guava ListMultimap: removeAll returns the values removed for a key,
 * replaceValues returns the values it replaced, and get returns the key's values, empty when the
 * key is absent.
 */
package app.player;

import com.google.common.collect.ListMultimap;

import java.util.Collection;

public abstract class MultimapUtils {
    public static Collection removeAll(ListMultimap listMultimap, Object key) {
        return listMultimap.removeAll(key);
    }

    public static Collection replaceValues(ListMultimap listMultimap, Object key, Iterable iterable) {
        return listMultimap.replaceValues(key, iterable);
    }

    public static Collection get(ListMultimap listMultimap, Object key) {
        return listMultimap.get(key);
    }
}
