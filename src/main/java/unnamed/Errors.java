/*
 * Throwing helpers: AssertionError for paths that must not run, IllegalStateException carrying the
 * caller's message.
 */
package unnamed;

public final class Errors {

    /** For code that must not be reached. */
    public static void unexpected() {
        throw new AssertionError("unexpected");
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
