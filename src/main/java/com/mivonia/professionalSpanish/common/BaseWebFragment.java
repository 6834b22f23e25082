package com.mivonia.professionalSpanish.common;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

/**
 * Base for screens that show content in a WebView. The view is hidden while a page loads and shown
 * again by setVisibleHandler once the page has finished.
 */
public abstract class BaseWebFragment extends BaseFragment {

    /**
     * Applies the settings local content pages need (JavaScript, DOM storage, file access, zoom)
     * and hides the view until the first page finishes. With isDark, rendering follows the night
     * mode.
     */
    protected void configureWebView(WebView webView, boolean isDark) {
        // A null view is ignored, so callers need no null check of their own.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (isDark && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // The mask keeps only the night bits of uiMode. Dark is set on or off each time, so
            // leaving night mode turns it off again.
            boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            WebSettingsCompat.setForceDark(settings, night ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
        }
        // The view stays hidden until setVisibleHandler runs after a page has finished.
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the view 200 ms after a page finishes, so a half-drawn page is not shown.
     */
    protected void setVisibleHandler(final WebView webView) {
        // The main looper makes the visibility change run on the UI thread, whichever thread calls
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }

    /**
     * The screen's WebView, or null for screens that have none.
     */
    protected WebView getWebView() {
        // Screens that hold a WebView override this; the default suits those without one.
        return null;
    }
}
