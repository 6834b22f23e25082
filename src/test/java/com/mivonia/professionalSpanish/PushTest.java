/*
 * Checks push delivery, token refresh and analytics under Robolectric. push() sends each push as
 * the push service's RECEIVE broadcast, runs the main looper, and returns the saved tap intent of
 * the single notification. open() then starts HomeActivity with that intent and reads the fragment
 * placed in its container. The token test checks the manifest routing and then calls the started
 * registration service's handler by reflection. The analytics test replaces FirebaseAnalytics with
 * the LoggedEvents shadow and clears its static list before each batch, so only that batch's
 * events are compared.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.gcm.MyInstanceIDService;
import com.mivonia.professionalSpanish.gcm.RegistrationIntentService;
import com.mivonia.professionalSpanish.ui.Splashscreenactivity;
import com.mivonia.professionalSpanish.ui.SyncNowFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Pushes sent as the push service's broadcast, the token refresh, and the analytics events.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application Robolectric creates for the test; broadcasts, the package manager,
     * notifications and default preferences all go through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pushShowsOneNotificationWhoseTapFollowsTheAction() throws Exception {
        AppRun.server();
        // The home screen registers the app's handler.
        Robolectric.buildActivity(HomeActivity.class).setup();

        // An AppUpdate push yields a tap intent that views an external page instead of opening a
        // screen of the app.
        Intent tap = push("AppUpdate");
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mivonia.professionalSpanish", tap.getDataString());

        // push() asserts exactly one notification on every call, so this second push must replace
        // the first rather than add to it.
        tap = push(null);
        assertNull(tap.getStringExtra("From"));
        // With no action extra the tap carries no "From" extra and lands on the home fragment.
        assertTrue(open(tap) instanceof HomeFragment);

        // A ContentUpdate push routes the tap to the sync screen.
        tap = push("ContentUpdate");
        assertTrue(open(tap) instanceof SyncNowFragment);
    }

    @Test
    public void newTokenStartsTheRegistrationWhichEndsInItsCatch() throws Exception {
        // Firebase hands its events to one service of the app: the app's own.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(1, services.size());
        assertEquals(MyInstanceIDService.class.getName(), services.get(0).serviceInfo.name);

        MyInstanceIDService tokens = Robolectric.setupService(MyInstanceIDService.class);
        tokens.onNewToken("token-1");
        // The shadow records every startService call; this takes the first one made by onNewToken.
        Intent started = shadowOf(tokens).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        // FirebaseInstanceId needs a Firebase project's settings, which this project has none of:
        // the registration stops in its own catch and stores nothing.
        RegistrationIntentService registration = Robolectric.buildService(RegistrationIntentService.class, started).create().get();
        // onHandleIntent is protected, so reflection with setAccessible calls it directly on the
        // test thread, with the same intent that was started.
        Method handle = RegistrationIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(registration, started);
        // After the failure, the default preferences hold no value under registrationID.
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("registrationID", null));
    }

    @Test
    @Config(shadows = LoggedEvents.class)
    public void eventsReachAnalyticsAsSorted() throws Exception {
        AppRun.server();
        // Drops anything logged earlier, so index 0 below is the splash screen's first event.
        LoggedEvents.events.clear();
        Robolectric.buildActivity(Splashscreenactivity.class).setup();
        // App_Opened is logged with no bundle, which LoggedEvents writes as "=null".
        assertEquals("App_Opened=null", LoggedEvents.events.get(0));

        LoggedEvents.events.clear();
        AnalyticsUtils analytics = AnalyticsUtils.getInstance();
        analytics.postEvents(context, "MedicalTopic_View", "Asma", "f", "t");
        analytics.postEvents(context, "Resources_View", "Tabla", "Tables", "t");
        analytics.postEvents(context, "Video_View", "Vídeo", "f", "true");
        analytics.postEvents(context, "Abbreviations", "x", "f", "t");
        analytics.postEvents(context, "Unknown_Event", "x", "f", "t");
        // Traced through LoggedEvents: MedicalTopic_View keeps only Title, Resources_View keeps
        // Title and Type, and Video_View's keys are sorted to Downloaded before Title.
        // Abbreviations is logged without a bundle, and Unknown_Event adds nothing at all, so five
        // calls give four entries.
        assertEquals("[MedicalTopic_View={Title=Asma}, Resources_View={Title=Tabla, Type=Tables},"
                + " Video_View={Downloaded=true, Title=Vídeo}, Abbreviations=null]", LoggedEvents.events.toString());
    }

    /**
     * Sends a push as the push service's broadcast and returns the tap intent of the one notification.
     */
    private Intent push(String action) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("message", "Aviso");
        if (action != null)
            message.putExtra("action", action);
        context.sendBroadcast(message);
        // Receivers run on the main looper, so the notification exists only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Aviso", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's shadow keeps the Intent it wraps, so the tap can be inspected
        // without being sent.
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    /**
     * Starts HomeActivity with the tap intent and returns the fragment in container_fragment once
     * the queued transactions have run.
     */
    private static Object open(Intent tap) {
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * Records each logged event as name={sorted parameters}.
     */
    @Implements(FirebaseAnalytics.class)
    public static class LoggedEvents {
        /**
         * Static because Robolectric attaches a shadow to each FirebaseAnalytics object; every
         * shadow writes to this one list, which only the tests clear.
         */
        static final List<String> events = new ArrayList<>();

        /**
         * Bundle keys come in no fixed order, so they are sorted to make the text stable.
         * getString gives null for non-string values, so such values show as "=null". Example:
         * Title and Downloaded become "{Downloaded=true, Title=Vídeo}".
         */
        @Implementation
        public void logEvent(String name, Bundle params) {
            String text = null;
            if (params != null) {
                List<String> keys = new ArrayList<>(params.keySet());
                java.util.Collections.sort(keys);
                List<String> pairs = new ArrayList<>();
                for (String key : keys)
                    pairs.add(key + "=" + params.getString(key));
                text = "{" + String.join(", ", pairs) + "}";
            }
            // A null bundle gives "name=null", with no braces.
            events.add(name + "=" + text);
        }
    }
}
