package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part of a self-update, run under Robolectric: each reply of the channel is printed. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateExample {

    @Test
    public void selfUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInstallHandler handler = SelfUpdateChannel.create(app);
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});

        send(handler, "installedVersion", Map.of());
        send(handler, "prepare", Map.of("path", apk.getPath()));
        ((ExecutorService) handler.executor).submit(() -> { }).get();
        int session = ((PendingInstall) handler.sessionState).sessionId;
        send(handler, "commit", Map.of("session", session));
        // The installer's answer, as the system sends it.
        app.sendBroadcast(new Intent(app.getPackageName() + ".INSTALL_STATUS").setPackage(app.getPackageName())
                .putExtra("nz.cafepos.SESSION_ID", session)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "installed"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(PackageInstallHandler handler, String method, Map<String, Object> arguments) throws Exception {
        handler.onCall(new MethodInvocation(method, arguments), new CallResult() {
            @Override
            public void success(Object value) {
                System.out.println(method + " -> " + value);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println(method + " -> error " + code + ": " + message);
            }

            @Override
            public void notImplemented() {
                System.out.println(method + " -> not implemented");
            }
        });
    }
}
