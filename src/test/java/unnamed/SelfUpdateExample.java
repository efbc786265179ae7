/*
 * Runs one self-update through SelfUpdateHost: reads the installed version, prepares a small APK,
 * commits the session that prepare returned, answers with success and prints each reply list.
 */
package unnamed;

import android.content.pm.PackageInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's part of a self-update, run under Robolectric: each reply of the channel is printed. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateExample {

    @Test
    public void selfUpdate() throws Exception {
        SelfUpdateHost host = new SelfUpdateHost();
        System.out.println("installedVersion -> " + host.call("installedVersion"));
        SelfUpdateHost.Replies prepare = host.prepare();
        System.out.println("prepare -> " + prepare);
        // Takes the first reply of prepare as the session id, so an error string there fails this
        // cast.
        int session = (Integer) prepare.get(0);
        SelfUpdateHost.Replies commit = host.call("commit", "session", session);
        host.answer(session, PackageInstaller.STATUS_SUCCESS, null);
        // Printed after answer, because the handler can still add to this shared list when the
        // broadcast is handled.
        System.out.println("commit -> " + commit);
    }
}
