/*
 * Lets a test drive the handler that SelfUpdateChannel.create builds for the Robolectric
 * application. call sends the handler a method call and collects every reply in a Replies list,
 * which the handler keeps and can add to later. answer acts as the system installer by sending the
 * install-status broadcast.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.robolectric.RuntimeEnvironment;

/** The host's side of the self-update channel under Robolectric: sends calls and answers as the installer. */
final class SelfUpdateHost {

    final Application app = RuntimeEnvironment.getApplication();
    final PackageInstallHandler handler = SelfUpdateChannel.create(app);

    /** Every reply that one call gets. */
    static final class Replies extends ArrayList<Object> implements CallResult {

        public void success(Object value) {
            add(value);
        }

        public void error(String code, String message, Object details) {
            // Only the code is kept, and message and details are dropped.
            add("error " + code);
        }

        public void notImplemented() {
            add("notImplemented");
        }
    }

    Replies call(String method, Object... pairs) throws Exception {
        Map<Object, Object> arguments = new HashMap<>();
        // pairs must alternate key and value: an odd count throws ArrayIndexOutOfBoundsException,
        // and a repeated key keeps its later value.
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put(pairs[i], pairs[i + 1]);
        }
        Replies replies = new Replies();
        // After onCall, an empty task is submitted to the handler's executor and awaited, so work
        // queued before it has finished when the executor runs tasks in order.
        handler.onCall(new MethodInvocation(method, arguments), replies);
        ((ExecutorService) handler.executor).submit(() -> { }).get();
        return replies;
    }

    /** "prepare" for a small APK file that it writes. */
    Replies prepare() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        apk.deleteOnExit();
        // The file holds only a four-byte ZIP signature, not a complete archive.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        return call("prepare", "path", apk.getPath());
    }

    /** The installer's answer for session, as the system broadcasts it. */
    void answer(int session, int status, Intent confirm) {
        app.sendBroadcast(new Intent(app.getPackageName() + ".INSTALL_STATUS").setPackage(app.getPackageName())
                .putExtra("nz.cafepos.SESSION_ID", session).putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "status " + status).putExtra(Intent.EXTRA_INTENT, confirm));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before
        // answer returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
