/*
 * Builds the handler from one Context: its package installer, a single-thread executor that runs
 * queued work one task at a time in order, and a status action prefixed with the package name so
 * it is unique to this app.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executors;

/** The start: makes the self-update channel's handler for an Android Context. */
public final class SelfUpdateChannel {

    public static PackageInstallHandler create(Context context) {
        PackageInstallHandler handler = new PackageInstallHandler();
        handler.context = context;
        handler.installer = context.getPackageManager().getPackageInstaller();
        handler.executor = Executors.newSingleThreadExecutor();
        handler.intentAction = context.getPackageName() + ".INSTALL_STATUS";
        return handler;
    }
}
