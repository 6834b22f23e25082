// Stand-in for the Azure notification hub client, which no registry here serves.
package com.microsoft.windowsazure.messaging;

/**
 * The result of NotificationHub.register: the id under which the hub knows the device.
 */
public class Registration {
    private final String registrationId;

    Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
