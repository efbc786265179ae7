/*
 * Wraps an array as a fixed-size List that stays backed by that same array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {

    public static List<Object> toList(Object[] array) {
        return Arrays.asList(array);
    }
}
