/*
 * Creates a PackageInstaller session, streams the APK file into it as base.apk, and once writing
 * succeeds records the session as the handler's PendingInstall before replying with its id. Any
 * exception abandons a session that was created and replies with error code "failure".
 */
package unnamed;

import android.content.pm.PackageInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes a downloaded APK into a new install session off the caller's thread ("prepare"). */
public final class InstallTask implements Runnable {

    private final PackageInstallHandler handler;
    private final PackageInstaller.SessionParams params;
    private final File file;
    private final CallResult result;

    /** kind 0, writing the file into a new session, is the only task there is. */
    public InstallTask(PackageInstallHandler handler, PackageInstaller.SessionParams params, File file, CallResult result, int kind) {
        this.handler = handler;
        this.params = params;
        this.file = file;
        this.result = result;
    }

    @Override
    public void run() {
        PackageInstaller installer = (PackageInstaller) handler.installer;
        // -1 tells the catch block that createSession has not returned, so there is no session to
        // abandon.
        int sessionId = -1;
        try {
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId);
                 InputStream in = new FileInputStream(file);
                 OutputStream out = session.openWrite("base.apk", 0, file.length())) {
                in.transferTo(out);
                session.fsync(out);
            }
            // Recorded before the reply, so any call made once the caller knows the id finds the
            // tracked session.
            handler.sessionState = new PendingInstall(sessionId);
            result.success(sessionId);
        } catch (Exception e) {
            if (sessionId != -1) {
                installer.abandonSession(sessionId);
            }
            result.error("failure", e.getMessage(), null);
        }
    }
}
