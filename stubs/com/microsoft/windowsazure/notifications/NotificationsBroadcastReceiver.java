// Stand-in for the Azure notifications handler library, which no registry here serves.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives each push as the push message broadcast (com.google.android.c2dm.intent.RECEIVE), which
 * leaves Firebase's MESSAGING_EVENT to the app's own service, and passes the push's data (the
 * intent's extras) to a new instance of the handler registered with NotificationsManager.
 */
public class NotificationsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationsHandler handler = NotificationsManager.getHandler(context);
            if (handler != null) {
                handler.onReceive(context, intent.getExtras());
            } else {
                Log.w(TAG, "No handler registered; push dropped");
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Unable to create the registered handler", e);
        }
    }
}
