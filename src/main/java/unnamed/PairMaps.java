/*
 * Builds insertion-ordered reply maps; a repeated key keeps its first position but takes the later
 * value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reply maps built from KeyValue pairs. */
public final class PairMaps {

    /** A map of the pairs, in their order. */
    public static Map<String, Object> of(KeyValue... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
