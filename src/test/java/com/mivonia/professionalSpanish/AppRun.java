package com.mivonia.professionalSpanish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalSpanish.ui.Splashscreenactivity;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * Test support: the content server stand-in, waiting on the main looper, and the app run from the
 * launcher as a first-time user up to its home screen.
 */
public final class AppRun {
    /**
     * Shared by every test run in this class loader; created on first use.
     */
    private static ContentServer server;

    private AppRun() {
    }

    /**
     * Starts the server stand-in once and points the app's server setting at it. Each Robolectric
     * sandbox (a graphics mode of its own makes one) starts its own, so the setting is pointed anew.
     */
    public static ContentServer server() throws Exception {
        if (server == null)
            server = ContentServer.start(0);
        System.setProperty("professionalSpanish.server", server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after 30 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit, separate from the looper's simulated clock.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Advances simulated time by 100 ms per round so that delayed posts run. The sleep
            // gives background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Builds and starts the activity that the given one started last.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also takes the intent off the queue, so each started activity is
        // consumed once.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        // The started intent is passed along so the activity receives its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for an alert dialog other than the given one and presses one of its buttons.
     */
    public static AlertDialog press(Dialog previous, int which) throws InterruptedException {
        // Comparing with the previous dialog skips one that was already answered but is still the
        // latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Runs the work the click posted, such as dismissing the dialog or starting the next
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Launcher → splash → terms (Agree) → content choice (full) → download → feature tour
     * (Skip) → home.
     */
    public static HomeActivity firstRun() throws Exception {
        server();
        Activity splash = Robolectric.buildActivity(Splashscreenactivity.class).setup().get();
        // Advances simulated time by three seconds so the splash screen can move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity guide = next(splash, com.mivonia.professionalSpanish.ui.helpGuide.DownloadGuideActivity.class);
        // null: there is no earlier dialog to skip.
        Dialog terms = press(null, DialogInterface.BUTTON_POSITIVE);
        Activity download = next(guide, com.mivonia.professionalSpanish.ui.DownloadActivity.class);
        // The content choice dialog. Passing terms skips the answered terms dialog, which may
        // still be the latest.
        press(terms, DialogInterface.BUTTON_POSITIVE);
        // The next activity is read only after the download screen has finished.
        waitFor(download::isFinishing);
        Activity tour = next(download, com.mivonia.professionalSpanish.ui.helpGuide.FeatureGuideActivity.class);
        tour.findViewById(R.id.btn_skip).performClick();
        return next(tour, HomeActivity.class);
    }
}
