/*
 * Shows the splash layout, then after two seconds opens DownloadGuideActivity and finishes itself.
 * Before that it resets the content-update flag, starts an update check and logs an app-open
 * analytics event. On the first launch it also stores default preferences.
 */
package com.mivonia.professionalSpanish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.ui.helpGuide.DownloadGuideActivity;
import com.mivonia.professionalSpanish.utils.CheckForUpdates;
import com.mivonia.professionalSpanish.utils.StorageUtil;

/**
 * Splashscreenactivity
 * SplashScreen
 */
public class Splashscreenactivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resets the content-update flag to "false" on every launch, before the update check
        // starts.
        StorageUtil.getInstance(this).setString("contentUpdateStr", "false");
        new CheckForUpdates((ProfessionalApplication)getApplication()).checkUpdateStatus();
        // Defaults to true when the key has never been written, so a fresh install takes the
        // first-launch branch only once.
        boolean firstTime = StorageUtil.getInstance(getApplicationContext()).getBoolean("FirstTime", true);
        AnalyticsUtils.getInstance().postEvents(getApplicationContext(), "App_Opened", "", "", "");
        if (firstTime)
        {
            StorageUtil.getInstance(getApplicationContext()).setBoolean("dark_mode_enabled", false);
            StorageUtil.getInstance(getApplicationContext()).setBoolean("FirstTime",false);
            StorageUtil.getInstance(this.getApplicationContext()).setBoolean("pearl_enabled",true);
        }
        // The no-argument Handler uses the looper of the thread running onCreate, which is the
        // main thread. After 2000 ms it opens the guide screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                moveNextPage(DownloadGuideActivity.class);
            }
        }, 2000);
        setContentView(R.layout.activity_splashscreen);
    }

    /**
     * This method used to move next page
     * @param movingClass activity class to open
     */
    private void moveNextPage(Class<? extends Activity> movingClass)
    {
        Intent intent = new Intent(Splashscreenactivity.this, movingClass);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back on the next screen
        // does not return here.
        this.finish();
    }
}
