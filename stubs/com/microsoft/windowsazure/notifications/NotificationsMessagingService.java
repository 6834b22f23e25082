// Stand-in for the Azure notifications handler library, which no registry here serves.
package com.microsoft.windowsazure.notifications;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives each push from Firebase and passes its data, as a Bundle of strings, to a new instance
 * of the handler registered with NotificationsManager.
 */
public class NotificationsMessagingService extends FirebaseMessagingService {
    private static final String TAG = "NotificationsService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        try {
            NotificationsHandler handler = NotificationsManager.getHandler(this);
            if (handler != null) {
                handler.onReceive(this, bundle);
            } else {
                Log.w(TAG, "No handler registered; push dropped");
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Unable to create the registered handler", e);
        }
    }
}
