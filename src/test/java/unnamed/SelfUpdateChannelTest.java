/*
 * Drives the self-update channel end to end through SelfUpdateHost, which exposes the app, its
 * handler, method calls that collect their replies, and answer, which sends the installer's status
 * for a session. The tests follow a session from prepare through commit to the installer's answer
 * or an abandon, and check each reply and that handler.sessionState agrees with the installer's
 * sessions.
 */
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

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateChannelTest {

    private final SelfUpdateHost host = new SelfUpdateHost();
    private final Application app = host.app;
    private final PackageInstallHandler handler = host.handler;
    private final PackageInstaller installer = app.getPackageManager().getPackageInstaller();

    /**
     * The first reply of a prepare is the new session id.
     */
    private int prepare() throws Exception {
        return (Integer) host.prepare().get(0);
    }

    private String commitAnswered(int status) throws Exception {
        int session = prepare();
        SelfUpdateHost.Replies commit = host.call("commit", "session", session);
        // An answer for another session arrives first and must be ignored, so only the second
        // answer settles the commit.
        host.answer(session + 1, STATUS_SUCCESS, null);
        host.answer(session, status, null);
        return commit.toString();
    }

    @Test
    public void installedVersionGivesTheManifestsVersionAndWhetherUpdatesAreSilent() throws Exception {
        // canUpdateSilently starts false and becomes true either when the install source names the
        // app itself or when the app is device owner.
        assertEquals("[{versionCode=1, versionName=1.0, abis=[armeabi-v7a], canUpdateSilently=false}]",
                host.call("installedVersion").toString());
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, app.getPackageName());
        assertEquals(true, ((Map) host.call("installedVersion").get(0)).get("canUpdateSilently"));
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, "other.store");
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(new ComponentName(app, "Admin"));
        assertEquals(true, ((Map) host.call("installedVersion").get(0)).get("canUpdateSilently"));
    }

    @Test
    public void prepareWritesTheFileIntoANewSession() throws Exception {
        int session = prepare();
        // A successful prepare leaves a live installer session and tracks it as the
        // PendingInstall.
        assertNotNull(installer.getSessionInfo(session));
        assertEquals(session, ((PendingInstall) handler.sessionState).sessionId);
    }

    @Test
    public void prepareWithoutAPathOrAFileFails() throws Exception {
        int session = prepare();
        SelfUpdateHost.Replies commit = host.call("commit", "session", session);
        // A prepare without arguments fails before anything changes, and the earlier session
        // survives.
        assertEquals("[error bad_args]", host.call("prepare").toString());
        assertNotNull(installer.getSessionInfo(session));
        // A missing file still replaces the tracked install first: the waiting commit is
        // cancelled, its session removed and nothing is tracked.
        assertEquals("[error missing]", host.call("prepare", "path", "/no/such.apk").toString());
        assertEquals("[{status=cancelled, message=replaced by a new install}]", commit.toString());
        assertNull(installer.getSessionInfo(session));
        assertNull(handler.sessionState);
    }

    @Test
    public void commitRepliesWithTheInstallersAnswer() throws Exception {
        // Each status maps to one outcome, and every answer clears the tracked install.
        assertEquals("[{status=success, message=status 0}]", commitAnswered(STATUS_SUCCESS));
        assertEquals("[{status=failure, message=status 1}]", commitAnswered(STATUS_FAILURE));
        assertEquals("[{status=cancelled, message=status 3}]", commitAnswered(STATUS_FAILURE_ABORTED));
        assertNull(handler.sessionState);
    }

    @Test
    public void commitThatNeedsTheUserPromptsOnlyWhenAllowed() throws Exception {
        int session = prepare();
        SelfUpdateHost.Replies commit = host.call("commit", "session", session);
        // Prompting is allowed by default, so the confirm intent starts as a new task and the
        // commit waits for the next answer.
        host.answer(session, STATUS_PENDING_USER_ACTION, new Intent("confirm"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("confirm", started.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(0, commit.size());
        host.answer(session, STATUS_SUCCESS, null);
        assertEquals("[{status=success, message=status 0}]", commit.toString());

        session = prepare();
        // With allowPrompt false, the same answer fails the commit and abandons the session.
        commit = host.call("commit", "session", session, "allowPrompt", false);
        host.answer(session, STATUS_PENDING_USER_ACTION, new Intent("confirm"));
        assertEquals("[{status=failure, message=user action required}]", commit.toString());
        assertNull(installer.getSessionInfo(session));
    }

    @Test
    public void commitWithoutItsPreparedInstallFails() throws Exception {
        String none = "[{status=failure, message=no prepared install}]";
        // A commit needs a tracked session with a matching id; the first matching commit waits for
        // the answer, and a second commit for that session is refused.
        assertEquals(none, host.call("commit", "session", 1).toString());
        int session = prepare();
        assertEquals(none, host.call("commit", "session", session + 1).toString());
        assertEquals(0, host.call("commit", "session", session).size());
        assertEquals(none, host.call("commit", "session", session).toString());

        session = prepare();
        installer.abandonSession(session);
        SelfUpdateHost.Replies commit = host.call("commit", "session", session);
        // A session abandoned outside the channel fails the commit with the installer's own
        // message.
        assertEquals("[{status=failure, message=Invalid session Id: " + session + "}]", commit.toString());
    }

    @Test
    public void abandonCancelsOnlyTheTrackedSession() throws Exception {
        int session = prepare();
        SelfUpdateHost.Replies commit = host.call("commit", "session", session);
        // Abandon always replies null, but only a matching id cancels the waiting commit, removes
        // the session and clears the tracked install.
        assertEquals("[null]", host.call("abandon", "session", session + 1).toString());
        assertNotNull(handler.sessionState);
        assertEquals("[null]", host.call("abandon", "session", session).toString());
        assertEquals("[{status=cancelled, message=abandoned}]", commit.toString());
        assertNull(installer.getSessionInfo(session));
        assertNull(handler.sessionState);
    }

    @Test
    public void otherMethodsAreNotImplemented() throws Exception {
        // An unknown method such as download answers notImplemented.
        assertEquals("[notImplemented]", host.call("download").toString());
    }
}
