/*
 * Rejects null elements, failing with a NullPointerException whose message is "element".
 */
package unnamed;

import java.util.Objects;

public final class ElementChecks {

    /** Throws NullPointerException for a null element. */
    public static void check(Object element) {
        Objects.requireNonNull(element, "element");
    }
}
