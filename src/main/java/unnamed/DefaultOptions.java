/*
 * Holds the single shared instance used when no options are given.
 */
package unnamed;

/** The client's options when the caller gives none. */
public final class DefaultOptions {

    public static final DefaultOptions DEFAULT = new DefaultOptions();
}
