package unnamed;

import static android.content.pm.PackageInstaller.STATUS_FAILURE;
import static android.content.pm.PackageInstaller.STATUS_FAILURE_ABORTED;
import static android.content.pm.PackageInstaller.STATUS_PENDING_USER_ACTION;
import static android.content.pm.PackageInstaller.STATUS_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateChannelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageInstallHandler handler = SelfUpdateChannel.create(app);
    private final PackageInstaller installer = app.getPackageManager().getPackageInstaller();

    /** Keeps every reply that a call gets. */
    static final class Replies implements CallResult {
        final List<Object> got = new ArrayList<>();

        public void success(Object value) {
            got.add(value);
        }

        public void error(String code, String message, Object details) {
            got.add("error " + code);
        }

        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    private Replies call(String method, Object... pairs) throws Exception {
        Map<Object, Object> arguments = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put(pairs[i], pairs[i + 1]);
        }
        Replies replies = new Replies();
        handler.onCall(new MethodInvocation(method, arguments), replies);
        ((ExecutorService) handler.executor).submit(() -> { }).get();
        return replies;
    }

    private int prepare() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        return (Integer) call("prepare", "path", apk.getPath()).got.get(0);
    }

    /** The installer's answer for session, as the system broadcasts it. */
    private void answer(int session, int status, Intent confirm) {
        app.sendBroadcast(new Intent(app.getPackageName() + ".INSTALL_STATUS").setPackage(app.getPackageName())
                .putExtra("nz.cafepos.SESSION_ID", session).putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "status " + status).putExtra(Intent.EXTRA_INTENT, confirm));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String commitAnswered(int status) throws Exception {
        int session = prepare();
        Replies commit = call("commit", "session", session);
        answer(session + 1, STATUS_SUCCESS, null);
        answer(session, status, null);
        return commit.got.toString();
    }

    @Test
    public void installedVersionGivesTheManifestsVersionAndWhetherUpdatesAreSilent() throws Exception {
        assertEquals("[{versionCode=1, versionName=1.0, abis=[armeabi-v7a], canUpdateSilently=false}]",
                call("installedVersion").got.toString());
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, app.getPackageName());
        assertEquals(true, ((Map) call("installedVersion").got.get(0)).get("canUpdateSilently"));
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, "other.store");
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(new ComponentName(app, "Admin"));
        assertEquals(true, ((Map) call("installedVersion").got.get(0)).get("canUpdateSilently"));
    }

    @Test
    public void prepareWritesTheFileIntoANewSession() throws Exception {
        int session = prepare();
        assertNotNull(installer.getSessionInfo(session));
        assertEquals(session, ((PendingInstall) handler.sessionState).sessionId);
    }

    @Test
    public void prepareWithoutAPathOrAFileFails() throws Exception {
        int session = prepare();
        Replies commit = call("commit", "session", session);
        assertEquals("[error bad_args]", call("prepare").got.toString());
        assertNotNull(installer.getSessionInfo(session));
        assertEquals("[error missing]", call("prepare", "path", "/no/such.apk").got.toString());
        assertEquals("[{status=cancelled, message=replaced by a new install}]", commit.got.toString());
        assertNull(installer.getSessionInfo(session));
        assertNull(handler.sessionState);
    }

    @Test
    public void commitRepliesWithTheInstallersAnswer() throws Exception {
        assertEquals("[{status=success, message=status 0}]", commitAnswered(STATUS_SUCCESS));
        assertEquals("[{status=failure, message=status 1}]", commitAnswered(STATUS_FAILURE));
        assertEquals("[{status=cancelled, message=status 3}]", commitAnswered(STATUS_FAILURE_ABORTED));
        assertNull(handler.sessionState);
    }

    @Test
    public void commitThatNeedsTheUserPromptsOnlyWhenAllowed() throws Exception {
        int session = prepare();
        Replies commit = call("commit", "session", session);
        answer(session, STATUS_PENDING_USER_ACTION, new Intent("confirm"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("confirm", started.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(0, commit.got.size());
        answer(session, STATUS_SUCCESS, null);
        assertEquals("[{status=success, message=status 0}]", commit.got.toString());

        session = prepare();
        commit = call("commit", "session", session, "allowPrompt", false);
        answer(session, STATUS_PENDING_USER_ACTION, new Intent("confirm"));
        assertEquals("[{status=failure, message=user action required}]", commit.got.toString());
        assertNull(installer.getSessionInfo(session));
    }

    @Test
    public void commitWithoutItsPreparedInstallFails() throws Exception {
        String none = "[{status=failure, message=no prepared install}]";
        assertEquals(none, call("commit", "session", 1).got.toString());
        int session = prepare();
        assertEquals(none, call("commit", "session", session + 1).got.toString());
        assertEquals(0, call("commit", "session", session).got.size());
        assertEquals(none, call("commit", "session", session).got.toString());

        session = prepare();
        installer.abandonSession(session);
        Replies commit = call("commit", "session", session);
        assertEquals("failure", ((Map) commit.got.get(0)).get("status"));
        System.out.println("MSG " + commit.got);
        assertNotNull(((Map) commit.got.get(0)).get("message"));
    }

    @Test
    public void abandonCancelsOnlyTheTrackedSession() throws Exception {
        int session = prepare();
        Replies commit = call("commit", "session", session);
        assertEquals("[null]", call("abandon", "session", session + 1).got.toString());
        assertNotNull(handler.sessionState);
        assertEquals("[null]", call("abandon", "session", session).got.toString());
        assertEquals("[{status=cancelled, message=abandoned}]", commit.got.toString());
        assertNull(installer.getSessionInfo(session));
        assertNull(handler.sessionState);
    }

    @Test
    public void otherMethodsAreNotImplemented() throws Exception {
        assertEquals("[notImplemented]", call("download").got.toString());
    }
}
