/*
 * Wraps the application's network check behind a per-context object.
 */
package com.mivonia.professionalSpanish.services;

import android.content.Context;

import com.mivonia.professionalSpanish.ProfessionalApplication;

/**
 * Tells whether any network is connected, by ProfessionalApplication.isNetworkAvailable's rule.
 */
public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        // Requires the application context to be a ProfessionalApplication; any other class makes
        // the cast throw.
        return ((ProfessionalApplication) context.getApplicationContext()).isNetworkAvailable();
    }
}
