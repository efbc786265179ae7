/*
 * Fixes the session id at construction; receiver and result are typed Object and stay null until a
 * commit fills them.
 */
package unnamed;

/** The one install session that the handler tracks between "prepare" and the installer's answer. */
public final class PendingInstall {

    public final int sessionId;

    /** The InstallStatusReceiver registered by "commit", or null. */
    public Object receiver;

    /** The CallResult of the commit that waits for the installer's answer, or null. */
    public Object result;

    public PendingInstall(int sessionId) {
        this.sessionId = sessionId;
    }
}
