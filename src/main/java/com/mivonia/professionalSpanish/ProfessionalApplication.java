/*
 * Application subclass that stores the app's internal and external file directories in a private
 * holder at startup and exposes them through static getters. It also registers itself for activity
 * lifecycle events, and only the resume event does work: it re-applies the saved dark-mode choice
 * each time any activity comes to the foreground. Static helpers hide the soft keyboard and open
 * Wi-Fi settings, an instance method checks connectivity, and a nested singleton holds one mutable
 * string shared across the process.
 */
package com.mivonia.professionalSpanish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;

public class ProfessionalApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Returns the directory stored by onCreate, so it is null if called before the Application has
     * been created.
     */
    public static File getFilesDirectory() {
        return AppFiles.getInstance().getFilesDirectory();
    }

    /**
     * Like getFilesDirectory, but this value comes straight from getExternalFilesDir(null), which
     * is null when external storage is unavailable.
     */
    public static File getExternalFilesDirectory() {
        return AppFiles.getInstance().getExternalFilesDirectory();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppFiles appFiles = AppFiles.getInstance();
        appFiles.setFilesDirectory(getFilesDir());
        appFiles.setExternalFilesDirectory(getExternalFilesDir(null));
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns true as soon as any network known to the ConnectivityManager is in the CONNECTED
     * state, and false when the service is missing or no network is connected.
     */
    public boolean isNetworkAvailable() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        for (NetworkInfo ni : connectivityManager.getAllNetworkInfo()) {
            if (ni.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the context is null or the input method service is unavailable.
     */
    public static void hideInputWindow(@Nullable Context context, IBinder windowToken) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static void openWifiSettings(@Nullable Context context) {
        if (context != null) {
            Intent panel;
            // From Android 10 (Q) the Wi-Fi settings panel is shown, and older releases open the
            // full Wi-Fi settings screen. Both branches set FLAG_ACTIVITY_NEW_TASK because the
            // context may not be an activity, and starting an activity from such a context needs a
            // new task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                panel = new Intent(Settings.Panel.ACTION_WIFI);
                panel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(panel);
            } else {
                panel = new Intent(Settings.ACTION_WIFI_SETTINGS);
                panel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(panel);
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Because this runs on every resume, a dark-mode change saved under dark_mode_enabled
        // takes effect the next time any activity returns. A missing key means light mode.
        if (StorageUtil.getInstance(getApplicationContext()).getBoolean("dark_mode_enabled", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Process-wide holder whose fields are set only by onCreate and stay null until then.
     */
    private static class AppFiles {
        private static final AppFiles instance = new AppFiles();
        private File filesDirectory;
        private File externalFilesDirectory;

        public static AppFiles getInstance() {
            return instance;
        }

        File getFilesDirectory() {
            return filesDirectory;
        }

        void setFilesDirectory(File filesDirectory) {
            this.filesDirectory = filesDirectory;
        }

        File getExternalFilesDirectory() {
            return externalFilesDirectory;
        }

        void setExternalFilesDirectory(File externalFilesDirectory) {
            this.externalFilesDirectory = externalFilesDirectory;
        }
    }

    /**
     * Eagerly created singleton holding one string that starts as NewDB and can be replaced by any
     * caller. The value lives only in memory, so it goes back to the default when the process
     * restarts.
     */
    public static class ProfessionalApplicationBundle {
        private static final ProfessionalApplicationBundle instance = new ProfessionalApplicationBundle();
        private String dbVersionCheckName = "NewDB";

        private ProfessionalApplicationBundle() {
        }

        public static ProfessionalApplicationBundle getInstance() {
            return instance;
        }

        public String getDbVersionCheckName() {
            return dbVersionCheckName;
        }

        public void setDbVersionCheckName(String dbVersionCheckName) {
            this.dbVersionCheckName = dbVersionCheckName;
        }
    }
}
