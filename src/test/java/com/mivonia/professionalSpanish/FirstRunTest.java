/*
 * Runs the launch and content-download flows against the server that AppRun provides, then checks
 * what ends up on disk, in the search table and in StorageUtil. Tests move from the splash to the
 * terms screen, DownloadActivity and home with AppRun.next, and answer dialogs with AppRun.press.
 * Some tests change the server's topicsyncdate answer to announce newer full or partial content,
 * or point the server property at a dead port. Because both are shared by every test,
 * restoreServer resets them after each one.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.mivonia.professionalSpanish.config.Configuration;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.gcm.NotificationActivity;
import com.mivonia.professionalSpanish.ui.DownloadActivity;
import com.mivonia.professionalSpanish.ui.Splashscreenactivity;
import com.mivonia.professionalSpanish.ui.SyncNowFragment;
import com.mivonia.professionalSpanish.ui.helpGuide.DownloadGuideActivity;
import com.mivonia.professionalSpanish.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.home.HomeFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * First run, later launches and content updates, on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The topicsyncdate answer with a newer sync date and a full update. Replacing its only "true"
     * with "false" gives the partial-update answer.
     */
    private static final String NEWER_FULL = "{\"TopicSyncDate\": \"2024-06-01T00:00:00\", \"UpdateFull\": \"true\"}";

    @After
    public void restoreServer() throws Exception {
        // Puts back the server address and the stored answer file, undoing what any test changed.
        System.setProperty(Configuration.SERVER_PROPERTY, AppRun.server().getBaseUrl());
        AppRun.server().setAnswer("topicsyncdate", FileUtils.readFileToString(
                new File("stubs/server/content/answers/topicsyncdate.json"), StandardCharsets.UTF_8));
    }

    @Test
    public void firstRunFillsContentSearchTableAndFlags() throws Exception {
        HomeActivity home = AppRun.firstRun();
        StorageUtil store = StorageUtil.getInstance(home);
        assertTrue(store.getBoolean("DownloadCompleted"));
        assertTrue(store.getBoolean("isFirstLaunchFeatureGuide"));
        assertFalse(store.getBoolean("store_images_offline_diloag"));
        assertEquals("20240501", store.getString("LastUpdatedDate"));
        assertEquals("ImagesOnDevice", store.getString("ImageDefault"));
        assertTrue(new File(content(), "Json/sections.json").isFile());
        assertTrue(new File(content(), "~/media/manual/professional/images/figura-presion.png").isFile());
        // The app-detail script written during the run must mention the full content.
        assertTrue(FileUtils.readFileToString(new File(home.getFilesDir(), "appdetail/Appdetail.js"), StandardCharsets.UTF_8).contains("Full"));
        // The search table must hold one topic name for each item of the package's
        // searchcontent.json array.
        int searchItems = new JsonParser().parse(FileUtils.readFileToString(new File(
                "stubs/server/content/package/Json/searchcontent.json"), StandardCharsets.UTF_8)).getAsJsonArray().size();
        assertEquals(searchItems, new DbHelper(home).getTopicNames().size());
    }

    @Test
    public void disagreeClosesTheTerms() throws Exception {
        Activity guide = launch(false);
        AppRun.press(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(guide.isFinishing());
        // Disagreeing starts no further activity and leaves PreVersion empty.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals("", StorageUtil.getInstance(guide).getString("PreVersion"));
    }

    @Test
    public void minimumContentLeavesTheImagesOnline() throws Exception {
        Activity guide = launch(false);
        Dialog terms = AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        Activity download = AppRun.next(guide, DownloadActivity.class);
        // Answering No here leaves the images online: topic html is on disk, the images folder is
        // absent, and the search table is still filled.
        AppRun.press(terms, DialogInterface.BUTTON_NEGATIVE);
        AppRun.waitFor(download::isFinishing);
        AppRun.next(download, FeatureGuideActivity.class);
        assertEquals("ImagesOnline", StorageUtil.getInstance(download).getString("ImageDefault"));
        assertTrue(new File(content(), "T0101.html").isFile());
        assertFalse(new File(content(), "~/media/manual/professional/images").exists());
        assertFalse(new DbHelper(download).getTopicNames().isEmpty());
    }

    @Test
    public void laterLaunchGoesStraightHome() throws Exception {
        AppRun.firstRun();
        // After a completed first run, DownloadActivity finishes at once and opens home.
        Activity download = AppRun.next(launch(false), DownloadActivity.class);
        assertTrue(download.isFinishing());
        AppRun.next(download, HomeActivity.class);
    }

    @Test
    public void newerDateOnHomeCardThenSyncNowRunsFullUpdate() throws Exception {
        AppRun.firstRun();
        AppRun.server().setAnswer("topicsyncdate", NEWER_FULL);
        File topic = new File(content(), "T0101.html");
        // The topic file is deleted so that its return proves the full update downloaded it again.
        assertTrue(topic.delete());
        Activity download = AppRun.next(launch(true), DownloadActivity.class);
        // Answering No at launch postpones the update, so home shows the new-content note.
        AppRun.press(null, DialogInterface.BUTTON_NEGATIVE);
        HomeActivity home = AppRun.next(download, HomeActivity.class);
        TextView status = home.findViewById(R.id.sync_text);
        assertTrue(status.getText().toString().startsWith(home.getString(R.string.new_content_available)));
        Spanned text = (Spanned) status.getText();
        // The first clickable span in the status text opens Sync Now.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(status);
        proceed(home);
        Activity update = AppRun.next(home, DownloadActivity.class);
        AppRun.waitFor(update::isFinishing);
        AppRun.next(update, HomeActivity.class);
        assertTrue(topic.isFile());
        assertEquals("20240601", StorageUtil.getInstance(home).getString("LastUpdatedDate"));
        assertFalse(StorageUtil.getInstance(home).getBoolean("UpdateLater"));
    }

    @Test
    public void syncNowPartialUpdateFetchesTheChangedTopics() throws Exception {
        HomeActivity home = AppRun.firstRun();
        AppRun.server().setAnswer("topicsyncdate", NEWER_FULL.replace("true", "false"));
        File changed = new File(content(), "T0103.html"), unchanged = new File(content(), "T0101.html");
        // Both files are deleted. The partial update brings back T0103 only, so T0101 stays
        // missing.
        assertTrue(changed.delete() && unchanged.delete());
        shadowOf(home).clickMenuItem(R.id.menuSyncNow);
        proceed(home);
        // A partial update runs in NotificationActivity, where the full one used DownloadActivity.
        Activity update = AppRun.next(home, NotificationActivity.class);
        AppRun.waitFor(update::isFinishing);
        AppRun.next(update, HomeActivity.class);
        assertTrue(changed.isFile());
        assertFalse(unchanged.exists());
        assertEquals("20240601", StorageUtil.getInstance(home).getString("LastUpdatedDate"));
        assertTrue(StorageUtil.getInstance(home).getBoolean("NotificationDownloadCompleted"));
    }

    @Test
    public void syncNowReportsUpToDateOrFetchesMissingTopics() throws Exception {
        HomeActivity home = AppRun.firstRun();
        shadowOf(home).clickMenuItem(R.id.menuSyncNow);
        TextView title = syncNow(home).findViewById(R.id.txtTitle);
        AppRun.waitFor(() -> title.getText().toString().equals(home.getString(R.string.your_contents_are_up_to_date)));
        // With the content up to date, Proceed stays hidden.
        assertEquals(View.GONE, syncNow(home).findViewById(R.id.txtProceed).getVisibility());
        // Closes Sync Now before it is opened again from the menu.
        home.getSupportFragmentManager().popBackStackImmediate();
        File topic = new File(content(), "T0201.html");
        // A missing topic file alone makes Sync Now offer Proceed, with no newer date on the
        // server.
        assertTrue(topic.delete());
        shadowOf(home).clickMenuItem(R.id.menuSyncNow);
        proceed(home);
        Activity update = AppRun.next(home, NotificationActivity.class);
        AppRun.waitFor(update::isFinishing);
        assertTrue(topic.isFile());
    }

    @Test
    public void syncNowLaterLeavesTheScreenAtOnce() throws Exception {
        // Reached from the 3D models' dialog with a full update: back to the resources.
        HomeActivity home = AppRun.firstRun();
        AppRun.server().setAnswer("topicsyncdate", NEWER_FULL);
        home.findViewById(R.id.mTvCmResource).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the 3D models list removed, tapping 3D models asks to download the content.
        assertTrue(new File(content(), "Json/threedmodels.json").delete());
        home.findViewById(R.id.mTvFr3DModel).performClick();
        AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        later(home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof ResourceFragment);
        // Later clears the flag that marked Sync Now as reached from the 3D models.
        assertFalse(StorageUtil.getInstance(home).getBoolean("From3Dmodelresource"));

        // Opened from a content-update push, with a partial update: home.
        AppRun.server().setAnswer("topicsyncdate", NEWER_FULL.replace("true", "false"));
        // The "From" extra "notifyFrag" opens home as a content-update push would.
        HomeActivity pushed = Robolectric.buildActivity(HomeActivity.class,
                new Intent(home, HomeActivity.class).putExtra("From", "notifyFrag")).setup().get();
        later(pushed);
        assertTrue(pushed.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof HomeFragment);
    }

    @Test
    public void failedDownloadKeepsTheOldContentAndCanBeRetried() throws Exception {
        AppRun.firstRun();
        AppRun.server().setAnswer("topicsyncdate", NEWER_FULL);
        DownloadActivity download = AppRun.next(launch(true), DownloadActivity.class);
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Binding to port 0 gets a free port. The socket closes at the end of the block, so the
        // address has nothing listening and the download fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(Configuration.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        View retry = download.findViewById(R.id.btnRetry);
        AppRun.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(download.getString(R.string.content_download_failed),
                ((TextView) download.findViewById(R.id.txtDownloadStatus)).getText().toString());
        // The failed download left the old topic, the search table and the last update value as
        // they were.
        assertTrue(new File(content(), "T0101.html").isFile());
        assertFalse(new DbHelper(download).getTopicNames().isEmpty());
        assertEquals("20240501", StorageUtil.getInstance(download).getString("LastUpdatedDate"));
        // With the working server back, a retry and Yes complete the update.
        System.setProperty(Configuration.SERVER_PROPERTY, AppRun.server().getBaseUrl());
        retry.performClick();
        AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        AppRun.waitFor(download::isFinishing);
        AppRun.next(download, HomeActivity.class);
        assertEquals("20240601", StorageUtil.getInstance(download).getString("LastUpdatedDate"));
    }

    /**
     * Launcher → splash → the terms screen; with newContent, once the splash's update check has
     * found the server's newer content.
     */
    private static DownloadGuideActivity launch(boolean newContent) throws Exception {
        // The server is started before the splash so that the splash's update check can reach it.
        AppRun.server();
        Activity splash = Robolectric.buildActivity(Splashscreenactivity.class).setup().get();
        StorageUtil store = StorageUtil.getInstance(splash);
        // Only with newContent does the test wait for contentUpdateStr to become "true".
        AppRun.waitFor(() -> !newContent || store.getString("contentUpdateStr").equals("true"));
        // Three seconds of looper time let the splash's delayed work start the terms screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return AppRun.next(splash, DownloadGuideActivity.class);
    }

    private static View syncNow(HomeActivity home) {
        // Pending transactions are run first, so a Sync Now fragment just added is in the list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof SyncNowFragment)
                return fragment.getView();
        // No Sync Now fragment means the flow went elsewhere, so the test fails here.
        throw new AssertionError("no Sync Now screen");
    }

    /**
     * Presses Proceed once the Sync Now screen offers it.
     */
    private static void proceed(HomeActivity home) throws InterruptedException {
        View proceed = syncNow(home).findViewById(R.id.txtProceed);
        AppRun.waitFor(() -> proceed.getVisibility() == View.VISIBLE);
        proceed.performClick();
    }

    /**
     * Presses Later once the Sync Now screen offers it.
     */
    private static void later(HomeActivity home) throws InterruptedException {
        View later = syncNow(home).findViewById(R.id.txtLater);
        AppRun.waitFor(() -> later.getVisibility() == View.VISIBLE);
        later.performClick();
        // Runs the navigation that Later posts before the caller checks the container.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File content() {
        // The content folder inside the app's files directory, where the downloads are written.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "MSDProfessionalES");
    }
}
