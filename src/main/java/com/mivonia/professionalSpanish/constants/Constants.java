package com.mivonia.professionalSpanish.constants;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * App-wide flags and the shared mail helper.
 */
public class Constants {
    /**
     * Created eagerly when the class loads; the instance holds no state of its own.
     */
    private static final Constants instance = new Constants();

    /**
     * Set when the search screen resumes.
     */
    public static boolean CHANGE_THEME = false;

    private Constants() {
    }

    public static Constants getInstance() {
        return instance;
    }

    /**
     * Opens the mail composer for one address with body as the text. addressOrUrl may be a bare
     * address or a mailto link, e.g. "mailto:a@b.example?subject=x" writes to "a@b.example".
     */
    public void getEmailUrlIntent(Activity activity, String addressOrUrl, String body) {
        String address = addressOrUrl.trim();
        if (address.toLowerCase().startsWith("mailto:")) {
            address = address.substring("mailto:".length());
        }
        // Query parameters such as subject are dropped; the text comes only from body.
        if (address.contains("?")) {
            address = address.substring(0, address.indexOf("?"));
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("EXCEPTION", e);
        }
    }
}
