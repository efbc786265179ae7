/*
 * Entry point for channel calls: each call arrives with the CallResult its reply must go to, and
 * implementations may let NameNotFoundException escape.
 */
package unnamed;

import android.content.pm.PackageManager;

/** Answers the method calls that the app's Dart side sends over the self-update channel. */
public interface CallHandler {

    void onCall(MethodInvocation call, CallResult result) throws PackageManager.NameNotFoundException;
}
