// Stand-in for the Azure notifications handler library, which no registry here serves.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's push handler. NotificationsBroadcastReceiver makes a new instance of the class
 * registered with NotificationsManager for each push and hands it the push's data.
 */
public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}
