/*
 * Hosts the search screen. onCreate clears the saved query, sets a flag in shared storage, and
 * adds a SearchFragment only on first creation, so a restored instance keeps its existing
 * fragments. Both the back arrow and system back pop the fragment back stack first and only close
 * the screen when it is empty, resetting the stored search position. The alphabet button opens
 * HomeActivity with extras requesting the alphabet list, but only when the chapters-and-topics
 * JSON file exists; otherwise it shows a toast. The activity recreates itself when the night-mode
 * bits of the UI mode change.
 */
package com.mivonia.professionalSpanish.ui.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.constants.Constants;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;

public class SearchActivity extends AppCompatActivity {

    private StorageUtil msearchStore;
    private int lastUiMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved so that onConfigurationChanged can compare night-mode bits against the mode the UI
        // was built with.
        lastUiMode = getResources().getConfiguration().uiMode;
        setContentView(R.layout.activity_search);
        msearchStore = StorageUtil.getInstance(getApplicationContext());
        msearchStore.setString("queryText","");
        StorageUtil.getInstance(getApplicationContext()).setBoolean("insie",true);

        ImageView imageView = findViewById(R.id.back_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfessionalApplication.hideInputWindow(getApplicationContext(), v.getWindowToken());

                // The back arrow mirrors onBackPressed: it pops a fragment if there is one, and
                // otherwise resets the stored position and finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    msearchStore.setInt("searchPos",0);
                    finish();
                }
            }
        });

        Button alphabetListButton = findViewById(R.id.alphabet_button);
        alphabetListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File MSDFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                if (!MSDFolder.exists()) {
                    getSupportFragmentManager().popBackStack();
                }
                File jsonFolder = new File(MSDFolder.getAbsolutePath(), "Json");
                String filePath = new File(jsonFolder.getAbsolutePath(), "allchapterstopics.json").getAbsolutePath();

                File jsonFile = new File(filePath);
                // The alphabet list reads this same file, so it is opened only when the file is
                // present.
                if (jsonFile.exists()) {
                    Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
                    Bundle args = new Bundle();
                    args.putString("SearchActivity", "alphabetList");
                    args.putBoolean("PopOnSearch", true);
                    StorageUtil.getInstance(getApplicationContext()).setBoolean("insie",true);
                    intent.putExtras(args);
                    startActivity(intent);
                } else {
                    Toast.makeText(SearchActivity.this, R.string.atoz_update_message, Toast.LENGTH_LONG).show();
                }




            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, SearchFragment.newInstance(), "SearchFragment")
                    .commit();

        }

    }

    @Override
    public void onBackPressed() {
        if ( getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // With no fragments left to pop, the stored search state is reset before the activity
            // closes.
            msearchStore.setString("searchPosStr","searchPosStr");
            msearchStore.setInt("searchPos",0);
            super.onBackPressed();

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the global theme flag in Constants each time the activity returns to the
        // foreground.
        Constants.CHANGE_THEME = true;
        invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a change in the night-mode bits triggers recreate; changes to other parts of uiMode
        // are ignored.
        if ((lastUiMode & Configuration.UI_MODE_NIGHT_MASK) != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                case Configuration.UI_MODE_NIGHT_NO:
                    recreate();
                    break;
            }

        }
    }
}
