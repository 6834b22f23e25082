/*
 * Sends named events to Firebase Analytics through a lazily created singleton. Each known event
 * gets only the parameters it needs, and a helper caps titles at 100 characters.
 */
package com.mivonia.professionalSpanish.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {

    private static AnalyticsUtils analyticsUtils;

    public static AnalyticsUtils getInstance() {
        if (analyticsUtils == null) {
            analyticsUtils = new AnalyticsUtils();
        }
        return analyticsUtils;
    }

    /**
     * The event name decides which arguments go into the bundle: Resources_View sends the title
     * and the format as Type, and Video_View sends the title and type as Downloaded. The
     * parameter-less group logs with a null bundle, and any other event name is dropped without
     * logging.
     */
    private void triggerEvent(Context context, String event, String title, String format, String type) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        switch (event) {
            case "MedicalTopic_View":
            case "Pearl_Learn_More":
                bundle.putString("Title", title);
                firebaseAnalytics.logEvent(event, bundle);
                break;
            case "Resources_View":
                bundle.putString("Title", title);
                bundle.putString("Type", format);
                firebaseAnalytics.logEvent(event, bundle);
                break;
            case "Video_View":
                bundle.putString("Title", title);
                bundle.putString("Downloaded", type);
                firebaseAnalytics.logEvent(event, bundle);
                break;
            case "App_Opened":
            case "Pearl_Enabled":
            case "Pearl_Disabled":
            case "Minimum_Content":
            case "Full_Content":
            case "Conversion_Table":
            case "Abbreviations":
                firebaseAnalytics.logEvent(event, null);
                break;
            default:
                break;
        }
    }

    public void postEvents(Context context, String event, String title, String format, String type) {
        triggerEvent(context, event, title, format, type);
    }

    /**
     * Keeps the first 100 characters. A 150-character title comes back as 100 characters and a
     * 99-character one is unchanged. Null or empty input is returned as is.
     */
    public String getTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.length() >= 100) {
            return title.substring(0, 100);
        } else {
            return title;
        }
    }
}
