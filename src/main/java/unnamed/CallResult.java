/*
 * Three ways to answer one call: a value, an error with code, message and details, or not
 * implemented.
 */
package unnamed;

/** Where the reply to one method call goes; the host that sends the call hands it in. */
public interface CallResult {

    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
}
