/*
 * Holds a method call as its name and arguments; argument treats a missing arguments map like an
 * empty one and answers null for every key.
 */
package unnamed;

import java.util.Map;

/** One method call from the app's Dart side: its name and its arguments map. */
public final class MethodInvocation {

    public final String method;

    private final Map arguments;

    public MethodInvocation(String method, Map arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there is none. */
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
