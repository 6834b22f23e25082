/*
 * Keeps this device registered with an Azure Notification Hub under its current Firebase token.
 * Each start runs onHandleIntent on the IntentService worker thread. It reads the token and
 * compares it with the registration ID and token saved in default SharedPreferences. It calls
 * hub.register only when no ID is saved or the token has changed, then saves the new ID and token.
 * Any exception is logged and dropped, leaving the saved values unchanged so the next start tries
 * again.
 */
package com.mivonia.professionalSpanish.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    /**
     * Preference keys; both values are read and written only in onHandleIntent.
     */
    private static final String REGISTRATION_ID = "registrationID";

    private static final String FCM_TOKEN = "FCMtoken";

    private NotificationHub hub;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);

        try {
            String fcmToken = FirebaseInstanceId.getInstance().getToken();

            Log.d(TAG, "FCM Registration Token: " + fcmToken);

            // Registration ID stored from a previous registration with the
            // notification hub; null when the device was never registered.
            String regID = sharedPref.getString(REGISTRATION_ID, null);

            // No saved ID means the device was never registered, so a registration is made
            // whatever token is stored.
            if (regID == null) {

                hub = new NotificationHub("SampleNotificationHub",
                        "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY",
                        this);

                Log.d(TAG,
                        "Attempting a new registration with NH using FCM token : "
                                + fcmToken);
                regID = hub.register(fcmToken).getRegistrationId();

                Log.d(TAG, "New NH Registration Successfully - RegId : "
                        + regID);

                sharedPref.edit().putString(REGISTRATION_ID, regID).apply();
                sharedPref.edit().putString(FCM_TOKEN, fcmToken).apply();
            } else {
                String message;
                // The ID and token are saved by separate apply calls, so an ID can exist without
                // its token; the non-null default lets equals run in that case.
                String previousFCMtoken = sharedPref.getString(FCM_TOKEN, "");

                if (!previousFCMtoken.equals(fcmToken)) {

                    hub = new NotificationHub("SampleNotificationHub",
                            "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY",
                            this);

                    Log.d(TAG, "NH Registration refreshing with token : "
                            + fcmToken);
                    regID = hub.register(fcmToken).getRegistrationId();

                    Log.d(TAG, "New NH Registration Successfully - RegId : "
                            + regID);

                    sharedPref.edit().putString(REGISTRATION_ID, regID)
                            .apply();
                    sharedPref.edit().putString(FCM_TOKEN, fcmToken)
                            .apply();
                } else {
                    message = "Previously Registered Successfully - RegId : "
                            + regID;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete registration", e);
        }
    }
}
