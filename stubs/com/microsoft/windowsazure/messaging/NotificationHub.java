// Stand-in for the Azure notification hub client, which no registry here serves.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A notification hub addressed by its path. Registering a push handle gives a registration whose
 * id is derived from the hub path and the handle, so the same handle on the same hub always names
 * the same registration and a new handle names a new one. Nothing is sent over the network.
 */
public class NotificationHub {
    private final String notificationHubPath;

    /**
     * Ignores the connection string, which the Azure client connects with.
     */
    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
    }

    public Registration register(String pnsHandle) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty()) {
            throw new IllegalArgumentException("pnsHandle");
        }
        String key = notificationHubPath + "/" + pnsHandle;
        return new Registration(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
