// Stand-in for the Azure notifications handler library, which no registry here serves.
package com.microsoft.windowsazure.notifications;

import android.content.Context;

/**
 * Remembers which NotificationsHandler receives the pushes. The class name is kept in shared
 * preferences, so a push that starts the process before any screen has run still finds it.
 */
public class NotificationsManager {
    private static final String PREFERENCES = "notifications_handler";
    private static final String HANDLER_CLASS = "handlerClass";

    private NotificationsManager() {
    }

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> notificationsHandlerClass) {
        // Ignores senderId, which the library uses to register for pushes.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(HANDLER_CLASS, notificationsHandlerClass.getName()).apply();
    }

    /**
     * A new instance of the registered handler, or null when none was registered.
     */
    static NotificationsHandler getHandler(Context context) throws ReflectiveOperationException {
        String className = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(HANDLER_CLASS, null);
        if (className == null) {
            return null;
        }
        return (NotificationsHandler) Class.forName(className).newInstance();
    }
}
