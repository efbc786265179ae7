/*
 * Attaches any Throwable from close, errors included, to cause as a suppressed exception, so cause
 * is the only failure left to propagate.
 */
package unnamed;

/** Closes a resource after a failure without hiding that failure. */
public final class ResourceCloser {

    public static void closeFinally(AutoCloseable resource, Throwable cause) {
        try {
            resource.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
