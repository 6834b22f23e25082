package com.mivonia.professionalSpanish.ui.home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.gcm.MyHandler;
import com.mivonia.professionalSpanish.ui.SyncNowFragment;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.about.FAQFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavoritesFragment;
import com.mivonia.professionalSpanish.ui.medicaltopics.SectionFragment;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.news.NewsFragment;
import com.mivonia.professionalSpanish.ui.otherlanuguages.AppListFragement;
import com.mivonia.professionalSpanish.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceTableDetail;
import com.mivonia.professionalSpanish.ui.search.AlphabetFragment;
import com.mivonia.professionalSpanish.ui.settings.SettingFragment;
import com.mivonia.professionalSpanish.ui.video.VideoFragment;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Hosts every screen in R.id.container_fragment, under a toolbar whose overflow menu opens the
 * main sections, with the topic reader in the side panel R.id.navViewReader. The root screen is
 * HomeFragment, SyncNowFragment when opened from a content-update notification, or the screen a
 * search result names in its "SearchActivity" extra; that screen gets the extras as arguments.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The reader page currently shown; "Symptom" while the symptom page owns the reader panel.
     */
    public static String mCurrentTabFragment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is shown in R.id.toolbartext, which the screens set themselves.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Runs on every create, including recreation.
        NotificationsManager.handleNotifications(this, getString(R.string.notification_sender_id), MyHandler.class);
        AccessibilityUtils.setupForAccessibility(this);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                TextView title = findViewById(R.id.toolbartext);
                // The home logo belongs to the home screen only; HomeFragment puts it back when
                // the back stack empties, and a screen leaving may have restored its own title.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (getSupportFragmentManager().findFragmentByTag("HomeFragment") != null) {
                    title.setText("");
                }
                // HomeFragment clears the toolbar menu on its way; this builds it again.
                invalidateOptionsMenu();
            }
        });

        // On recreation (dark mode switch) the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            Fragment root;
            String tag;
            String search = getIntent().getStringExtra("SearchActivity");
            // The notification check comes first and wins over a search extra.
            if ("notifyFrag".equalsIgnoreCase(getIntent().getStringExtra("From"))) {
                root = new SyncNowFragment();
                tag = "SyncNow";
            } else if (search != null) {
                root = getSearchFragment(search);
                // All extras are passed, so the screen reads its own keys from them, for example
                // "calculatorUrl", "TopicName" and "SearchActivity".
                root.setArguments(getIntent().getExtras());
                // Also "HomeFragment" for an unknown search key, so the home-screen lookup in the
                // back stack listener still finds it.
                tag = root.getClass().getSimpleName();
            } else {
                root = new HomeFragment();
                tag = "HomeFragment";
            }
            // Not put on the back stack, so Back from the root screen leaves the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, root, tag).commit();
        }
    }

    /**
     * The screen a search result opens. With no back stack under it, Back and the screens' own
     * finish() return to the search.
     */
    private Fragment getSearchFragment(String search) {
        // Keys match exactly, case included; any other value opens the home screen.
        switch (search) {
            case "topics":
                return new TopicsFragment();
            case "videos":
                return new VideoPlayFragment();
            case "3D Models":
                return new Resource3DModelDetail();
            case "tables":
                return new ResourceTableDetail();
            case "figures/images":
                return new ResourceImageDetail();
            case "calculators":
                return new CalculatorWebViewFragment();
            case "faq":
                return new FAQFragment();
            case "alphabetList":
                return new AlphabetFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    /**
     * Opens a main section over the current screen and stores its name under "Home", from which
     * the screens restore the toolbar title when they close.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        String home;
        switch (item.getItemId()) {
            case R.id.menuMedicalTopics:
                fragment = new SectionFragment();
                home = "MedicalTopics";
                break;
            case R.id.menuVideos:
                fragment = new VideoFragment();
                home = "Videos";
                break;
            case R.id.menuCalculator:
                fragment = new CalculatorsFragment();
                home = "Calculator";
                break;
            case R.id.menuResources:
                fragment = new ResourceFragment();
                home = "Resources";
                break;
            case R.id.menuNews:
                fragment = new NewsFragment();
                home = "News";
                break;
            case R.id.menuFavorites:
                fragment = new FavoritesFragment();
                home = "Favorites";
                break;
            case R.id.menuAbout:
                fragment = new AboutHomeFragment();
                home = "About";
                break;
            case R.id.menuFAQ:
                fragment = new FAQFragment();
                home = "FAQ";
                break;
            case R.id.menuAppsList:
                fragment = new AppListFragement();
                home = "AppsList";
                break;
            case R.id.menuSyncNow:
                fragment = new SyncNowFragment();
                home = "SyncNow";
                break;
            case R.id.menuSetting:
                fragment = new SettingFragment();
                home = "Setting";
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Favourites and About read "nextFragment" from their arguments.
        Bundle args = new Bundle();
        // Set to "" so the screen is opened with no next screen.
        args.putString("nextFragment", "");
        fragment.setArguments(args);
        // Stored before the commit so that the title is ready when the screen closes.
        StorageUtil.getInstance(this).setString("Home", home);
        // Every section is stacked on the current screen, so choosing sections again and again
        // grows the back stack and Back returns through each one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, fragment.getClass().getSimpleName()).addToBackStack("homeFragment").commit();
        return true;
    }

    /**
     * Back closes the reader panel first, then pops the screens, and leaves the activity from its
     * root screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        View reader = findViewById(R.id.navViewReader);
        // The drawer is looked up on each press, since it belongs to the current layout.
        if (drawerLayout.isDrawerOpen(reader)) {
            drawerLayout.closeDrawer(reader);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The whole text of a file as UTF-8, "" for an empty file; a missing file throws.
     */
    public static String readFile(String path) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
    }

    /**
     * Values the favourites and About screens hand to the home screen.
     */
    public static class HomeActivityBundle {
        /**
         * One instance for the whole process, created eagerly; it outlives activity recreation but
         * not the process.
         */
        private static final HomeActivityBundle instance = new HomeActivityBundle();
        private int count;
        /**
         * Starts as "" rather than null.
         */
        private String nextFragment = "";
        private boolean aboutStop;

        private HomeActivityBundle() {
        }

        public static HomeActivityBundle getInstance() {
            return instance;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setNextFragment(String nextFragment) {
            this.nextFragment = nextFragment;
        }

        public void setAboutStop(boolean aboutStop) {
            this.aboutStop = aboutStop;
        }
    }
}
