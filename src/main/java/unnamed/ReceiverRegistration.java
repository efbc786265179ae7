/*
 * Registers a receiver with RECEIVER_NOT_EXPORTED, a flag added in API 33, so broadcasts from
 * other apps cannot reach it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** The API 33+ receiver registration, kept to the app. */
public final class ReceiverRegistration {

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
