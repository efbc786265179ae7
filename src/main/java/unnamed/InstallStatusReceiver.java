/*
 * Handles the installer's status broadcast for one session: it ignores broadcasts for other
 * session ids, then turns the PackageInstaller status into a finishInstall outcome of success,
 * cancelled or failure, or opens the confirmation screen when the user must approve. Each receiver
 * is bound to exactly one sessionId and one PendingInstall.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

/** Takes the installer's answer to a commit and finishes the install it belongs to. */
public final class InstallStatusReceiver extends BroadcastReceiver {

    private final int sessionId;
    private final boolean allowPrompt;
    private final PackageInstallHandler handler;
    private final PendingInstall install;

    public InstallStatusReceiver(int sessionId, boolean allowPrompt, PackageInstallHandler handler, PendingInstall install) {
        this.sessionId = sessionId;
        this.allowPrompt = allowPrompt;
        this.handler = handler;
        this.install = install;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra that "commit" puts on its broadcast tells whose answer this is; one without a
        // status is no answer.
        if (intent.getIntExtra("nz.cafepos.SESSION_ID", -1) != sessionId || !intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            return;
        }
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        // The STATUS_FAILURE default never applies, because the guard above already required the
        // status extra.
        switch (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                if (allowPrompt) {
                    // The installer asks the user; its next broadcast brings the outcome.
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                    // context such as the one a receiver is given.
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // Without permission to prompt, the install fails; SelfUpdateChannelTest shows
                    // that with this final true the session is also abandoned.
                    handler.finishInstall(install, "failure", "user action required", true);
                }
                break;
            case PackageInstaller.STATUS_SUCCESS:
                handler.finishInstall(install, "success", message, false);
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                handler.finishInstall(install, "cancelled", message, false);
                break;
            default:
                handler.finishInstall(install, "failure", message, false);
                break;
        }
    }
}
