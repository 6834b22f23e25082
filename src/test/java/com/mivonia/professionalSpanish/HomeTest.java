/*
 * Drives the home activity under Robolectric through its menus, status card, favourite slots,
 * settings switches, image choice and other apps list. Each test checks what these leave in the
 * shared StorageUtil store, in started intents and in the fragment shown in the container. Most
 * tests write store keys first and then build a fresh HomeActivity, because an activity reads the
 * store when it is set up. Platform dialogs are answered by platformPress, and AppCompat dialogs
 * by AppRun.press. After each test the AppCompat activity list is emptied and the night mode goes
 * back to following the system, so dark mode set in one test does not reach the next.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.DownloadActivity;
import com.mivonia.professionalSpanish.ui.SyncNowFragment;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.about.ContributorsWebView;
import com.mivonia.professionalSpanish.ui.about.FAQFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavoritesFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.home.HomeFavoriteFragment1;
import com.mivonia.professionalSpanish.ui.home.HomeFragment;
import com.mivonia.professionalSpanish.ui.medicaltopics.SectionFragment;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.otherlanuguages.AppListFragement;
import com.mivonia.professionalSpanish.ui.resources.ResourceFragment;
import com.mivonia.professionalSpanish.ui.settings.SettingFragment;
import com.mivonia.professionalSpanish.ui.video.VideoFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;

/**
 * The home screen, its menus and status card, the home slots, settings and the other apps list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application, used throughout for strings, colours, files and system
     * services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The one StorageUtil for the application, shared by the tests and the activities they build,
     * so a value set here is what the next built screen reads.
     */
    private final StorageUtil store = StorageUtil.getInstance(context);

    /**
     * Runs after every test and calls forgetActivities first, so that resetting the night mode
     * next cannot recreate activities left behind by this test.
     */
    @After
    public void lightMode() throws Exception {
        forgetActivities();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Each home entry is first checked to show its label whole and is then clicked. The entries
     * and screens arrays are parallel: entry i must open screen i, and Back must bring
     * HomeFragment back with an empty back stack. Toolbar items follow the same pattern, and after
     * each one the store key Home must hold names[i], for example MedicalTopics for the first
     * item. A new entry needs adding to both arrays at the same index.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menusOpenTheirScreensAndBackReturns() throws Exception {
        HomeActivity home = AppRun.firstRun();
        int[] entries = {R.id.mTvCmTopics, R.id.mTvCmVideos, R.id.mTvCmCalculator, R.id.mTvCmResource, R.id.mTvCmNews,
                R.id.mTvCmFavorite, R.id.mTvCmAbout};
        Class<?>[] screens = {SectionFragment.class, VideoFragment.class, CalculatorsFragment.class, ResourceFragment.class,
                ContributorsWebView.class, FavoritesFragment.class, AboutHomeFragment.class};
        for (int i = 0; i < entries.length; i++) {
            // Checked before the click, while the label is still laid out on the home screen.
            assertShowsWhole(home.findViewById(entries[i]));
            home.findViewById(entries[i]).performClick();
            assertScreenAndBack(home, screens[i]);
        }
        int[] items = {R.id.menuMedicalTopics, R.id.menuFAQ, R.id.menuAppsList, R.id.menuSyncNow, R.id.menuSetting};
        Class<?>[] toolbarScreens = {SectionFragment.class, FAQFragment.class, AppListFragement.class, SyncNowFragment.class,
                SettingFragment.class};
        String[] names = {"MedicalTopics", "FAQ", "AppsList", "SyncNow", "Setting"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(names[i], store.getString("Home"));
            assertScreenAndBack(home, toolbarScreens[i]);
        }
    }

    /**
     * A new home screen is built after each group of store writes, and the test checks which
     * status lines show. New content plus a newer store version shows both update links, and the
     * sync link opens SyncNowFragment. A newer version alone leads, through a confirmation, to a
     * store page intent. Version 1.0 with UpdateLater set shows the content row, which starts
     * DownloadActivity. Offline, the sync line shows the offline text.
     */
    @Test
    public void statusCardFollowsStoreAndNetwork() throws Exception {
        AppRun.server();
        assertEquals(context.getString(R.string.online_app_status), text(home(), R.id.sync_text));
        // The server's version answer to that screen comes first, so that it overwrites none of the values below.
        AppRun.waitFor(() -> !store.getString("playStoreAppVersion").isEmpty());

        // These writes must come before home() below, because the status lines are read when the
        // activity is set up.
        store.setString("contentUpdateStr", "true");
        store.setString("playStoreAppVersion", "9.0");
        HomeActivity home = home();
        assertTrue(text(home, R.id.sync_text).startsWith(context.getString(R.string.new_content_available)));
        assertTrue(text(home, R.id.app_text).startsWith(context.getString(R.string.app_update_available)));
        clickLink(home.findViewById(R.id.sync_text));
        assertTrue(container(home) instanceof SyncNowFragment);

        store.setString("contentUpdateStr", "false");
        store.setString("playStoreAppVersion", "9.0");
        home = home();
        assertTrue(text(home, R.id.app_text).startsWith(context.getString(R.string.app_update_available)));
        clickLink(home.findViewById(R.id.app_text));
        // The app text link asks first, and only the positive button lets the store page intent
        // start.
        platformPress(DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivity takes the intent off Robolectric's list of started activities, so
        // each started intent is read only once.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details"));

        store.setString("playStoreAppVersion", "1.0");
        store.setBoolean("UpdateLater", true);
        home = home();
        assertEquals(context.getString(R.string.content_update_available), text(home, R.id.content_text));
        home.findViewById(R.id.content_update_txt).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        store.setBoolean("UpdateLater", false);
        // The network is switched off through the ConnectivityManager shadow before the last home
        // screen is built, so that screen reads it as offline during setup.
        offline();
        assertEquals(context.getString(R.string.offline_check_app_status), text(home(), R.id.sync_text));
    }

    /**
     * The four favourite lists are parallel, with one entry each, and describe the same topic by
     * name, id, section and chapter. Clicking the empty first slot opens the picker,
     * HomeFavoriteFragment1, and picking its first row fills the slot with that topic's name.
     * Clicking the filled slot opens the topic. A long press followed by the remove icon and a
     * confirmation clears both the slot text and the stored Favorite1 name.
     */
    @Test
    public void homeSlotIsPickedOpensAndIsRemoved() throws Exception {
        AppRun.server();
        store.putListString("medicalTopicName_fav", Arrays.asList("Diabetes mellitus"));
        store.putListString("medicalTopicUrl_fav", Arrays.asList("T0301"));
        store.putListString("medicalSectionName_fav", Arrays.asList("Endocrinología"));
        store.putListString("medicalChapterName_fav", Arrays.asList("Diabetes"));
        HomeActivity home = home();
        TextView slot = home.findViewById(R.id.mFavoriteItem1);
        slot.performClick();
        idle();
        assertTrue(container(home) instanceof HomeFavoriteFragment1);
        ListView list = home.findViewById(R.id.homeFavList);
        // The row is built straight from the adapter rather than taken from the screen, so the
        // click works even if the list has not been laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mLLFavItem).performClick();
        idle();

        slot = home.findViewById(R.id.mFavoriteItem1);
        assertEquals("Diabetes mellitus", slot.getText().toString());
        slot.performClick();
        assertScreenAndBack(home, TopicsFragment.class);

        slot = home.findViewById(R.id.mFavoriteItem1);
        slot.performLongClick();
        home.findViewById(R.id.mIvFavoriteItem1).performClick();
        platformPress(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.add_favourites), slot.getText().toString());
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
    }

    /**
     * Turning dark mode on from settings must check the switch, set dark_mode_enabled and write
     * the dark theme into appdetail/Appdetail.js, where it must survive a second write of that
     * file. The image label then takes the dark mode colour. After this activity is destroyed and
     * the night mode reset, a fresh home screen must still come up in night mode, read from the
     * store.
     */
    @Test
    public void darkModeSwitchesPersistsAndIsAppliedOnTheNextScreen() throws Exception {
        // Cleared at the start as well, so the mode change made by the switch reaches only the
        // activity built below.
        forgetActivities();
        AppRun.server();
        // The page settings file as a finished download leaves it.
        store.setString("appDetailText", "\"Full\"");
        // Writes appdetail/Appdetail.js under the files directory from the stored appDetailText,
        // and the test reads that file back below.
        com.mivonia.professionalSpanish.utils.FileUtils.appDetailjsFileCreation(context);
        // The controller is kept so this activity can be taken through pause, stop and destroy
        // before the new screen is built.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.menuSetting);
        idle();
        controller.get().findViewById(R.id.switch_darkmode_setting).performClick();
        idle();

        HomeActivity home = controller.get();
        assertTrue(((Switch) home.findViewById(R.id.switch_darkmode_setting)).isChecked());
        assertTrue(store.getBoolean("dark_mode_enabled"));
        // The file is read as UTF-8, and its whole text is the assertion message, so a failure
        // shows what was written.
        String js = FileUtils.readFileToString(new File(context.getFilesDir(), "appdetail/Appdetail.js"), "UTF-8");
        assertTrue(js, js.contains("var ThemeStatus = \"Dark\""));
        // A later rewrite of the settings file (any download) keeps the mode.
        com.mivonia.professionalSpanish.utils.FileUtils.appDetailjsFileCreation(context);
        js = FileUtils.readFileToString(new File(context.getFilesDir(), "appdetail/Appdetail.js"), "UTF-8");
        assertTrue(js, js.contains("var ThemeStatus = \"Dark\""));
        // Images back online: their label keeps the dark mode's colour.
        TextView images = home.findViewById(R.id.setting_downlaoad_text);
        home.findViewById(R.id.set_image_download).performClick();
        // AppRun.press answers the AppCompat confirmation that the image row opens.
        AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor(() -> "ImagesOnline".equals(store.getString("ImageDefault")));
        assertEquals(context.getColor(R.color.darkmode_color), images.getCurrentTextColor());

        // As in a new process: the next screen takes the mode from the store again.
        controller.pause().stop().destroy();
        // With the default mode reset here, only the stored dark_mode_enabled can put the next
        // screen into night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        home = home();
        // The mask keeps only the night bits of uiMode, so the comparison ignores the other
        // configuration flags packed into it.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, home.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * The first click on the pearl switch turns it on without a dialog. Turning it off asks first:
     * the negative button leaves both the switch and pearl_enabled on, and the positive button
     * turns both off.
     */
    @Test
    public void pearlSwitchAsksBeforeTurningOff() throws Exception {
        AppRun.server();
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menuSetting);
        idle();
        Switch pearl = home.findViewById(R.id.switch_pearl_setting);
        pearl.performClick();
        assertTrue(store.getBoolean("pearl_enabled"));

        pearl.performClick();
        androidx.appcompat.app.AlertDialog keep = AppRun.press(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(pearl.isChecked());
        assertTrue(store.getBoolean("pearl_enabled"));

        pearl.performClick();
        AppRun.press(keep, DialogInterface.BUTTON_POSITIVE);
        assertFalse(pearl.isChecked());
        assertFalse(store.getBoolean("pearl_enabled"));
    }

    /**
     * After AppRun.firstRun the image directory exists, and the back-pressed choice leaves
     * ImageDefault at ImagesOnDevice. Choosing online images deletes the directory and clears
     * images_downloaded. Choosing again starts DownloadActivity, after which a figure file is
     * back, ImageDefault is ImagesFigureOnly and images_downloaded is true.
     */
    @Test
    public void imagesRowSwitchesBetweenOnlineAndDownloadedImages() throws Exception {
        HomeActivity home = AppRun.firstRun();
        File images = new File(context.getFilesDir(), "MSDProfessionalES/~/media/manual/professional/images");
        assertTrue(images.isDirectory());
        shadowOf(home).clickMenuItem(R.id.menuSetting);
        idle();

        // Back pressed right after the choice, before the server's answer: the answer changes nothing.
        home.findViewById(R.id.set_image_download).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The back press is posted to the main looper instead of being called directly, so it runs
        // as the next queued task and leaves settings before any answer arrives.
        new Handler(Looper.getMainLooper()).post(home::onBackPressed);
        // waitFor on a deadline two seconds ahead spends that much real time, so a late answer has
        // had time to arrive before the store is checked.
        long answered = System.currentTimeMillis() + 2000;
        AppRun.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("ImagesOnDevice", store.getString("ImageDefault"));
        shadowOf(home).clickMenuItem(R.id.menuSetting);
        idle();

        home.findViewById(R.id.set_image_download).performClick();
        androidx.appcompat.app.AlertDialog online = AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor(() -> "ImagesOnline".equals(store.getString("ImageDefault")));
        // exists() is false only when the folder itself is gone, not just its files.
        assertFalse(images.exists());
        assertFalse(store.getBoolean("images_downloaded"));

        home.findViewById(R.id.set_image_download).performClick();
        AppRun.press(online, DialogInterface.BUTTON_POSITIVE);
        // AppRun.next gives the DownloadActivity started from home, and the test waits for it to
        // finish before checking the files.
        DownloadActivity download = AppRun.next(home, DownloadActivity.class);
        AppRun.waitFor(download::isFinishing);
        assertTrue(new File(images, "figura-presion.png").isFile());
        assertEquals("ImagesFigureOnly", store.getString("ImageDefault"));
        assertTrue(store.getBoolean("images_downloaded"));
    }

    /**
     * The other apps list loads its rows, and tapping a row asks before sending a view intent for
     * another app's store page. Offline, the tap shows the not_connected toast and opens no
     * dialog, so the latest dialog is still the one from before the tap.
     */
    @Test
    public void otherAppsAskBeforeLeavingAndNeedTheNetwork() throws Exception {
        AppRun.server();
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menuAppsList);
        idle();
        // The toolbar's content description is the two strings joined with nothing between them.
        assertEquals(context.getString(R.string.other_languages) + context.getString(R.string.header),
                home.findViewById(R.id.toolbartext).getContentDescription().toString());
        RecyclerView apps = home.findViewById(R.id.otherlanguages_recyclerview);
        AppRun.waitFor(() -> apps.getChildCount() > 0);
        apps.getChildAt(0).findViewById(R.id.header_linear).performClick();
        platformPress(DialogInterface.BUTTON_POSITIVE);
        // This Intent named store hides the StorageUtil field for the rest of the method.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.mivonia."));

        offline();
        // Read before the offline tap, so an unchanged latest dialog afterwards shows that the tap
        // opened none.
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        apps.getChildAt(0).findViewById(R.id.header_linear).performClick();
        assertEquals(context.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, ShadowDialog.getLatestDialog());
    }

    /**
     * Robolectric never destroys the activities of earlier tests, and AppCompat would recreate them
     * all when the night mode changes: they are dropped from its list of live activities.
     */
    private static void forgetActivities() throws Exception {
        // The field is private and static, so it is made accessible and read with a null receiver.
        // Clearing it leaves the activities themselves untouched.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    private void offline() {
        // Mobile and Wi-Fi are both set to disconnected, with subtype 0 and available true, so
        // either type the app checks reads as not connected.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * setup takes the activity through create, start, resume and visible, so each call gives a new
     * screen that has just read the store.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every main looper task that is due now, without moving the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment container(HomeActivity home) {
        // Idling first lets pending fragment transactions commit, so the lookup sees the screen a
        // click has just asked for.
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static void assertScreenAndBack(HomeActivity home, Class<?> screen) {
        // The class must match exactly, so a subclass of the expected screen fails.
        assertEquals(screen, container(home).getClass());
        home.onBackPressed();
        assertTrue(container(home) instanceof HomeFragment);
        // An empty back stack after Back means the screen was added as a single entry.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * A label shows whole when its lines break only between words and its row shows all of them.
     */
    private static void assertShowsWhole(TextView label) {
        Layout layout = label.getLayout();
        // Every line but the last must end in whitespace. For a label split as "Temas " and
        // "médicos", the character before the first line's end is a space and passes, while a
        // split inside a word fails. The label text is the failure message.
        for (int line = 0; line + 1 < layout.getLineCount(); line++)
            assertTrue(label.getText().toString(), Character.isWhitespace(label.getText().charAt(layout.getLineEnd(line) - 1)));
        // The text's bottom is the label's top plus its top padding plus the layout height, and it
        // must not pass the parent's height. For example, top 10, padding 4 and height 40 give 54,
        // so the parent must be at least 54 tall.
        assertTrue(label.getTop() + label.getTotalPaddingTop() + layout.getHeight() <= ((View) label.getParent()).getHeight());
    }

    private static String text(HomeActivity home, int id) {
        TextView view = home.findViewById(id);
        // A hidden view fails here before its text is read, so a status line that exists but is
        // not shown does not pass.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    private static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        // Calls the first ClickableSpan's onClick directly, as a tap on the link would. A text
        // with no such span fails with an index error.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Presses a button of the latest platform alert dialog (AppRun.press takes the AppCompat one).
     */
    private static void platformPress(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling after the press lets what the button starts, such as an activity or a fragment
        // change, happen before the caller asserts.
        idle();
    }
}
