/*
 * Marks install sessions as requesting update ownership, a setting PackageInstaller offers from
 * API 34.
 */
package unnamed;

import android.content.pm.PackageInstaller;

/** The API 34+ session setting: this app asks to own its updates. */
public final class SessionParamsApi34 {

    public static void configure(PackageInstaller.SessionParams params) {
        params.setRequestUpdateOwnership(true);
    }
}
