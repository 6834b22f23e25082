/*
 * When Firebase issues a new token, starts RegistrationIntentService, which fetches the current
 * token itself rather than receiving it here.
 */
package com.mivonia.professionalSpanish.gcm;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyInstanceIDService extends FirebaseMessagingService
{
    private static final String TAG = "MyInstanceIDService";

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "Refreshing GCM Registration Token");

        startService(new Intent(this, RegistrationIntentService.class));
    }
}
