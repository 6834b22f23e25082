/*
 * Tests the video section under Robolectric. Each test starts the app as a first-time user, opens
 * the video list from the home screen and waits until a policy key is stored, then works the
 * list's rows, the player fragment, the favourites store and downloads. Downloads go through the
 * DeviceDownloads shadow, which writes each file at once and records the request in a static list
 * that enqueued polls. finish then broadcasts the completion for a given download id. Some tests
 * edit the content folder's Json/video.json before opening the list or replace the server's
 * catalog answer. AppRun.waitFor covers background work, while idle runs the main looper 200 ms
 * ahead for posted UI work.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.mivonia.professionalSpanish.model.VideoResponse;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.video.VideoFragment;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;
import com.mivonia.professionalSpanish.utils.VideoControllerView;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Videos on the server stand-in's catalog: the list, playing, full screen, favourites, downloads
 * and deleting a download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTest.DeviceDownloads.class)
public class VideoTest {
    /**
     * Row titles exactly as the list shows them. row looks rows up by these strings.
     */
    private static final String CARDIO = "Exploración cardíaca";
    private static final String SPIRO = "Espirometría";

    /**
     * Set by each test through AppRun.firstRun before any helper that reads it runs.
     */
    private HomeActivity home;

    /**
     * A download manager that downloads at once: the file appears at the destination and the
     * status turns successful (or the status a test sets); the sizes read as int, as from a
     * device's cursor.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloads extends ShadowDownloadManager {
        /**
         * Static, so both the shadow and the test see it. It is a copy-on-write list because the
         * test thread polls it in waitFor while enqueue may add to it. setUp clears it.
         */
        static final List<DownloadManager.Request> requests = new CopyOnWriteArrayList<>();
        /**
         * Status that each enqueued download takes on. setUp sets it to successful, and a test may
         * set failed before starting a download.
         */
        static int status;

        /**
         * Writes the three UTF-8 bytes "mp4" at the request's destination, so that total size and
         * bytes so far, both 3, match the file. Then it lets the shadow manager assign the id.
         */
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // The ShadowRequest holds the destination, sizes and status that the shadow manager's
            // cursor later reports for this download.
            ShadowRequest shadow = Shadow.extract(request);
            try {
                FileUtils.write(new File(shadow.getDestination().getPath()), "mp4", StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                // enqueue cannot throw a checked IOException, so a failed write fails the test as
                // an AssertionError.
                throw new AssertionError(e);
            }
            shadow.setTotalSize(3);
            shadow.setBytesSoFar(3);
            shadow.setStatus(status);
            // super.enqueue assigns the id and keeps the request, which lets query find it by that
            // id.
            long id = super.enqueue(request);
            // Recorded only after the id exists, so a request seen by enqueued already has its id.
            requests.add(request);
            return id;
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Wraps the shadow manager's cursor so that getInt works for every column the app
            // reads as int.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // The status column is read as stored. Other columns are read as long and
                    // narrowed, so a size of 3 stored as long reads as 3.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    @Before
    public void setUp() {
        // Players behave as on a device in a wrong state, and none is left from an earlier test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // mediaPlayer is static, so it is cleared here for waits on it to see only this test's
        // player.
        VideoPlayFragment.mediaPlayer = null;
        DeviceDownloads.requests.clear();
        // Default for every download, so only a test that sets STATUS_FAILED sees a failure.
        DeviceDownloads.status = DownloadManager.STATUS_SUCCESSFUL;
    }

    @Test
    public void listsBySectionAndByNameAndFiltersByType() throws Exception {
        home = AppRun.firstRun();
        // Marcha carries two tags, so it appears under both sections in the first grouping and as
        // a single combined group in the second.
        addVideoUnderTwoSections();
        // A video with no Tags is expected in no group at all.
        addVideo("{\"Name\":\"Postura\",\"ContentType\":\"Exam\",\"VideoId\":\"6004\"}"); // no tag: in no group
        VideoFragment videos = openVideos();
        // groups renders each group as "name: [titles]", so this checks groups, their order and
        // their videos at once.
        assertEquals("[Enfermedades cardiovasculares: [" + CARDIO + ", Marcha], Enfermedades pulmonares: [" + SPIRO + ", Marcha]]", groups(videos));

        Spinner spinner = videos.getView().findViewById(R.id.tvTitle);
        // The second grouping keys on the Tags string as a whole, so Marcha gets its own "A|B"
        // group between the two single sections.
        spinner.setSelection(1);
        idle();
        assertEquals("[Enfermedades cardiovasculares: [" + CARDIO + "], Enfermedades cardiovasculares|Enfermedades pulmonares: [Marcha], "
                + "Enfermedades pulmonares: [" + SPIRO + "]]", groups(videos));

        // Choosing a type in the filter popup closes it, and only the spirometry video is expected
        // to remain.
        videos.getView().findViewById(R.id.ivNlFilter).performClick();
        PopupWindow filter = shadowOf(home.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.tvvideosprocedure).performClick();
        idle();
        assertFalse(filter.isShowing());
        assertEquals("[Enfermedades pulmonares: [" + SPIRO + "]]", groups(videos));
        videos.getView().findViewById(R.id.ivNlFilter).performClick();
        // The All row brings back all three groups of the second grouping.
        filter.getContentView().findViewById(R.id.tvvideosAll).performClick();
        idle();
        assertEquals(3, ((ExpandableListView) videos.getView().findViewById(R.id.mIVlListView)).getExpandableListAdapter().getGroupCount());
        spinner.setSelection(0);
        idle();
        assertEquals("[Enfermedades cardiovasculares: [" + CARDIO + ", Marcha], Enfermedades pulmonares: [" + SPIRO + ", Marcha]]", groups(videos));

        // Leaves for another screen and comes back. The spinner should still offer exactly two
        // groupings afterwards.
        videos.getView().findViewById(R.id.mIvLcAbout).performClick();
        idle();
        home.onBackPressed();
        idle();
        assertEquals(2, ((Spinner) videos.getView().findViewById(R.id.tvTitle)).getCount());
    }

    @Test
    public void playsTheSmallestMp4FromTheCatalogWithTheController() throws Exception {
        home = AppRun.firstRun();
        // "http" is swapped for "https" on the base URL: the cardio video's small MP4 is the URL
        // the player is expected to be given.
        String url = "https" + AppRun.server().getBaseUrl().substring(4) + "files/video/6001-baja.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoFragment videos = openVideos();
        // The keys come from the server's videokey answer.
        assertEquals("1000", store().getString("videoAccId"));
        // The list waited for a policy key, so both keys are already stored here.
        assertEquals("clave-de-prueba", store().getString("videoPolicyKey"));

        // Playback starts only after the catalog lookup answers, hence the wait for a playing
        // player.
        row(videos, CARDIO).performClick();
        AppRun.waitFor(() -> VideoPlayFragment.mediaPlayer != null && VideoPlayFragment.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());
        // The playback controller is added inside the surface container of the player fragment.
        assertNotNull(controller(play()));

        // Back before the catalog's answer is handled, then another video: the late answer is
        // left alone and the other video plays.
        String spiroUrl = "https" + AppRun.server().getBaseUrl().substring(4) + "files/video/6002-baja.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(spiroUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Goes back, then opens cardio and leaves at once, then opens spirometry. The cardio
        // lookup is left unanswered while the player is popped.
        play().getView().findViewById(R.id.mIvBmbPrevious).performClick();
        idle();
        // Both rows are taken while the list is shown, then clicked as the player is pushed and
        // popped.
        View cardio = row(videos, CARDIO), spiro = row(videos, SPIRO);
        cardio.performClick();
        // Each fragment change is run at once, so all three taps happen before the catalog answers
        // arrive.
        home.getSupportFragmentManager().executePendingTransactions();
        play().getView().findViewById(R.id.mIvBmbPrevious).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        spiro.performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Waits until no thread runs the catalog's lookup code, meaning both lookups have
        // answered. idle then runs the callbacks they posted.
        AppRun.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("brightcove.player.edge.Catalog")));
        idle();
        AppRun.waitFor(() -> VideoPlayFragment.mediaPlayer.isPlaying());
        // The late cardio answer must not replace the source: the spirometry URL is the one
        // playing.
        assertEquals(DataSource.toDataSource(spiroUrl), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());
    }

    @Test
    public void playsTheDownloadedFileInstead() throws Exception {
        home = AppRun.firstRun();
        // The file name is the title without its accented letter, as the download test below also
        // expects.
        File file = downloaded("Espirometra");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoFragment videos = openVideos();
        // The player's own read of the video list fails; the list's video still plays.
        assertTrue(new File(content(), "Json/video.json").delete());
        // Deleting video.json makes the player's own read of the list fail, while the list already
        // on screen holds the video's data.
        row(videos, SPIRO).performClick();
        AppRun.waitFor(() -> VideoPlayFragment.mediaPlayer != null && VideoPlayFragment.mediaPlayer.isPlaying());
        // A downloaded file is played from its path instead of a URL.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());

        // To the background and back: it plays on.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Takes the activity through pause and stop and back to resume through Instrumentation, as
        // a device does when the app goes to the background.
        device.callActivityOnPause(home);
        device.callActivityOnStop(home);
        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        device.callActivityOnResume(home);
        // onPostResume is protected and Instrumentation has no call for it, so reflection calls it
        // to finish the resume.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "onPostResume");
        idle();
        assertTrue(VideoPlayFragment.mediaPlayer.isPlaying());
    }

    @Test
    public void goesFullScreenAndBackByKeyAndByPrevious() throws Exception {
        home = AppRun.firstRun();
        File file = downloaded("Espirometra");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        row(openVideos(), SPIRO).performClick();
        AppRun.waitFor(() -> VideoPlayFragment.mediaPlayer != null && VideoPlayFragment.mediaPlayer.isPlaying());
        Fragment play = play();
        View description = play.getView().findViewById(R.id.desc_layout);
        View toolbar = home.findViewById(R.id.toolbar);

        // Full screen hides the description, the toolbar and the bottom bar. A back key sent to
        // the fragment's view restores the first two.
        controller(play).findViewById(R.id.videoFullScreen).performClick();
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, play.getView().findViewById(R.id.mCommonBottomBar).getVisibility());
        play.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // In full screen, the previous button only leaves full screen. The player stays added and
        // keeps playing.
        controller(play).findViewById(R.id.videoFullScreen).performClick();
        play.getView().findViewById(R.id.mIvBmbPrevious).performClick();
        idle();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertTrue(play.isAdded());
        assertTrue(VideoPlayFragment.mediaPlayer.isPlaying());
    }

    @Test
    public void favouritesAVideoAndTakesItBack() throws Exception {
        home = AppRun.firstRun();
        row(openVideos(), CARDIO).performClick();
        idle();
        View favourite = play().getView().findViewById(R.id.mIvBmbFavorite);
        // A favourite is stored as three parallel lists: name, id and category. For cardio these
        // hold its title, its video id 6001 and the localized videos label.
        favourite.performClick();
        assertEquals("[" + CARDIO + "]", store().getListString("videosTopicName_fav").toString());
        assertEquals("[6001]", store().getListString("videosTopicUrl_fav").toString());
        assertEquals("[" + home.getString(R.string.videos) + "]", store().getListString("videosCategoryName_fav").toString());
        // A second click removes the favourite, emptying the name and id lists.
        favourite.performClick();
        assertTrue(store().getListString("videosTopicName_fav").isEmpty());
        assertTrue(store().getListString("videosTopicUrl_fav").isEmpty());
    }

    @Test
    public void downloadsOneVideo() throws Exception {
        home = AppRun.firstRun();
        VideoFragment videos = openVideos();
        // Without a stored account id the catalog rejects the keys: fresh ones are fetched and the overlay goes.
        store().setString("videoAccId", "");
        // The first tap has no account id to use, so the app fetches fresh keys. The wait is for
        // the refetched id, and the overlay should be gone afterwards.
        row(videos, CARDIO).findViewById(R.id.mIvDownload).performClick();
        AppRun.waitFor(() -> !store().getString("videoAccId").isEmpty());
        assertEquals(View.GONE, videos.getBlockLayout().getVisibility());

        // With keys in place, the second tap enqueues the download.
        row(videos, CARDIO).findViewById(R.id.mIvDownload).performClick();
        DownloadManager.Request request = enqueued(1);
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        assertEquals("https" + AppRun.server().getBaseUrl().substring(4) + "files/video/6001-baja.mp4", shadow.getUri().toString());
        assertEquals(CARDIO, shadow.getTitle().toString());
        File source = new File(shadow.getDestination().getPath());
        // The destination name is the title with its accented letters left out, plus .mp4.
        assertEquals("Exploracin cardaca.mp4", source.getName());
        // Broadcasts the completion for this request's id, as the download manager would.
        finish(shadow.getId());

        // Confirms the completion dialog, whose message should be downloadComplete.
        TextView message = AppRun.press(null, DialogInterface.BUTTON_POSITIVE).findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.downloadComplete), message.getText().toString());
        // The finished file ends up in downloadvideos and is gone from its download destination.
        assertTrue(new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos/Exploracin cardaca.mp4").exists());
        assertFalse(source.exists());
        // The script lists the names of downloaded videos, as a JavaScript array.
        assertEquals("var downloadedVideos = [\"Exploracin cardaca\"]", js());
        assertTrue(isDelete(row(videos, CARDIO)));
    }

    /**
     * A long press starts selection and a tap adds a second video. The action bar's download item
     * then enqueues both.
     */
    @Test
    public void downloadsTheVideosSelectedByLongPress() throws Exception {
        home = AppRun.firstRun();
        VideoFragment videos = openVideos();
        row(videos, CARDIO).performLongClick();
        row(videos, SPIRO).performClick();
        idle();
        // The action item is found by walking the window's view tree, not by id.
        ActionMenuItemView download = find(home.getWindow().getDecorView(), ActionMenuItemView.class);
        assertEquals(R.id.videoDownloadSelected, download.getItemData().getItemId());
        download.performClick();
        // Waits for two requests, then broadcasts completion only for the second. Both videos are
        // then expected in the script.
        long last = Shadow.<ShadowDownloadManager.ShadowRequest>extract(enqueued(2)).getId();
        finish(last);

        AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        // The two names may be listed in either order, so both orders are accepted.
        assertTrue(js(), js().equals("var downloadedVideos = [\"Espirometra\",\"Exploracin cardaca\"]")
                || js().equals("var downloadedVideos = [\"Exploracin cardaca\",\"Espirometra\"]"));
        assertTrue(isDelete(row(videos, CARDIO)));
        assertTrue(isDelete(row(videos, SPIRO)));
    }

    @Test
    public void deletesADownloadedVideo() throws Exception {
        home = AppRun.firstRun();
        // Prepares a downloaded video and its thumbnail, so the cardio row should start with the
        // delete icon.
        File file = downloaded("Exploracin cardaca");
        File thumbnail = new File(ProfessionalApplication.getFilesDirectory(), "imagethumbnails/Exploracin cardaca.jpg");
        FileUtils.write(thumbnail, "png", StandardCharsets.UTF_8);
        VideoFragment videos = openVideos();
        assertTrue(isDelete(row(videos, CARDIO)));
        // Tapping a row that shows the delete icon asks for confirmation. Pressing positive
        // removes the video, its thumbnail and the script.
        row(videos, CARDIO).findViewById(R.id.mIvDownload).performClick();
        AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertFalse(thumbnail.exists());
        assertFalse(new File(content(), "customscript/videodetail.js").exists());
        assertEquals(home.getString(R.string.videoDeleted), ShadowToast.getTextOfLatestToast());
        assertFalse(isDelete(row(videos, CARDIO)));
    }

    @Test
    public void aFailedDownloadEndsWithTheRetryToast() throws Exception {
        home = AppRun.firstRun();
        VideoFragment videos = openVideos();
        // Every download from here on reports failure, which should end with the retry toast and
        // the overlay hidden.
        DeviceDownloads.status = DownloadManager.STATUS_FAILED;
        row(videos, CARDIO).findViewById(R.id.mIvDownload).performClick();
        AppRun.waitFor(() -> home.getString(R.string.tryAfterSometime).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, videos.getBlockLayout().getVisibility());
    }

    @Test
    public void aKeyRequestAnsweringAnErrorIsToldOnPlayAndOnDownload() throws Exception {
        home = AppRun.firstRun();
        // The message text the error answers are expected to produce, for both playing and
        // downloading.
        String later = "We could not process your request now.\n Please try again later";
        // From here on the server answers every request with an error status.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The server sends status 503 with a length of -1, which in HttpServer means no response
        // body.
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        // Port 0 let the system pick a free port, so the base URL is built from the port the
        // server actually bound.
        System.setProperty("professionalSpanish.server", "http://127.0.0.1:" + down.getAddress().getPort() + "/");
        // Opened without openVideos, whose wait on a stored policy key is not used here.
        home.findViewById(R.id.mTvCmVideos).performClick();
        idle();
        VideoFragment videos = (VideoFragment) home.getSupportFragmentManager().findFragmentByTag("VideoFragment");
        row(videos, CARDIO).performClick();
        AppRun.waitFor(() -> later.equals(ShadowToast.getTextOfLatestToast()));
        play().getView().findViewById(R.id.mIvBmbPrevious).performClick();
        idle();
        // Cleared so that the assertion below sees only the toast from the selected download.
        ShadowToast.reset();
        row(videos, CARDIO).performLongClick();
        find(home.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        idle();
        assertEquals(later, ShadowToast.getTextOfLatestToast());
        // Stops the error server, then asks AppRun for its server again.
        down.stop(0);
        AppRun.server();
    }

    @Test
    public void takesASourceWithoutSizeAsSmallestAndAVideoWithoutStillOrMp4() throws Exception {
        home = AppRun.firstRun();
        String alta = "https" + AppRun.server().getBaseUrl().substring(4) + "files/video/6001-alta.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(alta), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // In this catalog answer, 6001 has two MP4 sources and only the second gives a size, so
        // the one without a size is expected to be taken. 6002 has a still image but no sources.
        AppRun.server().setAnswer("videocatalog", "{\"1000\": {\"6001\": {\"id\": \"6001\", \"sources\": ["
                + "{\"deliveryType\": \"MP4\", \"url\": \"{server}files/video/6001-alta.mp4\"},"
                + "{\"deliveryType\": \"MP4\", \"url\": \"{server}files/video/6001-baja.mp4\", \"size\": 132}]},"
                + "\"6002\": {\"id\": \"6002\", \"stillImageUri\": \"{server}files/video/6002.png\", \"sources\": []}}}");
        // The finally block puts back the default catalog answer from the stubs file, so later
        // tests see the usual catalog.
        try {
            VideoFragment videos = openVideos();
            // Spirometry has no MP4, so each path shows the overlay while the lookup runs. Single
            // download, selected download and play must each end with the overlay or the progress
            // hidden.
            row(videos, SPIRO).findViewById(R.id.mIvDownload).performClick();
            assertEquals(View.VISIBLE, videos.getBlockLayout().getVisibility());
            lookedUp();
            assertEquals(View.GONE, videos.getBlockLayout().getVisibility());
            row(videos, SPIRO).performLongClick();
            find(home.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
            lookedUp();
            assertEquals(View.GONE, videos.getBlockLayout().getVisibility());
            row(videos, SPIRO).performClick();
            lookedUp();
            assertEquals(View.GONE, play().getView().findViewById(R.id.progress).getVisibility());
            play().getView().findViewById(R.id.mIvBmbPrevious).performClick();
            idle();

            // Cardio plays the sizeless alta source, and both download paths enqueue that same
            // URL.
            row(videos, CARDIO).performClick();
            AppRun.waitFor(() -> VideoPlayFragment.mediaPlayer != null && VideoPlayFragment.mediaPlayer.isPlaying());
            assertEquals(DataSource.toDataSource(alta), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());
            play().getView().findViewById(R.id.mIvBmbPrevious).performClick();
            idle();

            row(videos, CARDIO).findViewById(R.id.mIvDownload).performClick();
            assertEquals(alta, Shadow.<ShadowDownloadManager.ShadowRequest>extract(enqueued(1)).getUri().toString());
            row(videos, CARDIO).performLongClick();
            find(home.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
            assertEquals(alta, Shadow.<ShadowDownloadManager.ShadowRequest>extract(enqueued(2)).getUri().toString());
        } finally {
            AppRun.server().setAnswer("videocatalog", FileUtils.readFileToString(
                    new File("stubs/server/content/answers/videocatalog.json"), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void leavesAVideoTheCatalogDoesNotHave() throws Exception {
        home = AppRun.firstRun();
        addVideoUnderTwoSections();
        VideoFragment videos = openVideos();
        ((Spinner) videos.getView().findViewById(R.id.tvTitle)).setSelection(1);
        idle();
        // In the second grouping Marcha has a single row. The catalog lacks it, so a toast names
        // it and no player fragment is added.
        row(videos, "Marcha").performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.videoTxt) + " Marcha " + home.getString(R.string.notAvailableInServer), ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideoPlayFragment));

        // Nor can it be downloaded, also beside a video the catalog has: the toast names it.
        ShadowToast.reset();
        ((Spinner) videos.getView().findViewById(R.id.tvTitle)).setSelection(0);
        idle();
        // Selecting Marcha together with a video the catalog has still yields the toast naming
        // Marcha.
        row(videos, "Marcha").performLongClick();
        row(videos, SPIRO).performClick();
        find(home.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.videoTxt) + " Marcha " + home.getString(R.string.notAvailableInServer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSelectedOfflineTakesTheOverlayAway() throws Exception {
        home = AppRun.firstRun();
        // Every network reported is marked disconnected, so a selected download should toast
        // turnOnInternet and clear the overlay.
        for (NetworkInfo info : ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        VideoFragment videos = openVideos();
        row(videos, CARDIO).performLongClick();
        find(home.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        assertEquals(home.getString(R.string.turnOnInternet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, videos.getBlockLayout().getVisibility());
    }

    /** A video under two sections, so the two groupings differ; the catalog does not have it. */
    private static void addVideoUnderTwoSections() throws Exception {
        // Adds Marcha with id 6003 under both sections, a video the catalog does not have.
        addVideo("{\"Name\":\"Marcha\",\"ContentType\":\"Rehab\","
                + "\"VideoId\":\"6003\",\"Tags\":\"Enfermedades cardiovasculares|Enfermedades pulmonares\"}");
    }

    /**
     * Splices one entry into the JSON array before its last ']', so "[a]" becomes "[a,b]". The
     * file must hold an array with at least one entry for the result to stay valid.
     */
    private static void addVideo(String video) throws Exception {
        File json = new File(content(), "Json/video.json");
        String text = FileUtils.readFileToString(json, StandardCharsets.UTF_8);
        FileUtils.write(json, text.substring(0, text.lastIndexOf(']')) + "," + video + "]", StandardCharsets.UTF_8);
    }

    /**
     * Opens the list from the home screen. The wait is for a stored policy key, which the key
     * request sets, so that rows are ready for downloads and play.
     */
    private VideoFragment openVideos() throws Exception {
        home.findViewById(R.id.mTvCmVideos).performClick();
        idle();
        AppRun.waitFor(() -> !store().getString("videoPolicyKey").isEmpty());
        return (VideoFragment) home.getSupportFragmentManager().findFragmentByTag("VideoFragment");
    }

    /** Waits for the given download to be enqueued. */
    private DownloadManager.Request enqueued(int count) throws Exception {
        // count is 1-based: this waits for at least count requests and returns the count-th, so
        // enqueued(2) gives the second.
        AppRun.waitFor(() -> DeviceDownloads.requests.size() >= count);
        return DeviceDownloads.requests.get(count - 1);
    }

    /**
     * Sends the completion broadcast the app listens for, carrying the download id, then idles for
     * the UI it posts.
     */
    private void finish(long id) throws Exception {
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private File downloaded(String name) throws Exception {
        // Writes the same three bytes the shadow uses, at the path where the app looks for
        // downloads.
        File file = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos/" + name + ".mp4");
        FileUtils.write(file, "mp4", StandardCharsets.UTF_8);
        return file;
    }

    /** The content folder: the one holding Json/video.json. */
    private static File content() {
        // Returns the first folder under the files directory that has Json/video.json, and fails
        // the test if none does.
        for (File folder : ProfessionalApplication.getFilesDirectory().listFiles())
            if (new File(folder, "Json/video.json").exists())
                return folder;
        throw new AssertionError("no content");
    }

    private static String js() throws Exception {
        return FileUtils.readFileToString(new File(content(), "customscript/videodetail.js"), StandardCharsets.UTF_8);
    }

    private StorageUtil store() {
        return StorageUtil.getInstance(home);
    }

    /**
     * The first VideoPlayFragment among the home screen's fragments. Fails if the player is not
     * added.
     */
    private Fragment play() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof VideoPlayFragment)
                return fragment;
        throw new AssertionError("no player");
    }

    private static VideoControllerView controller(Fragment play) {
        // find searches depth first, so this is the first controller inside the surface container,
        // or null if none is there.
        return find(play.getView().findViewById(R.id.videoSurfaceContainer), VideoControllerView.class);
    }

    private static boolean isDelete(View row) {
        TextView icon = row.findViewById(R.id.mIvDownload);
        // Index 2 of getCompoundDrawables is the right drawable. The row counts as downloaded when
        // it was created from R.drawable.delete.
        return shadowOf(icon.getCompoundDrawables()[2]).getCreatedFromResId() == R.drawable.delete;
    }

    /** The groups of the video list with their videos. */
    private static String groups(VideoFragment videos) {
        // Reads each group's label and the names of its videos, in adapter order.
        ExpandableListAdapter adapter = ((ExpandableListView) videos.getView().findViewById(R.id.mIVlListView)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> names = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                names.add(((VideoResponse) adapter.getChild(g, c)).getName());
            groups.add(adapter.getGroup(g) + ": " + names);
        }
        return groups.toString();
    }

    /** The shown row of the video with the given name, all groups expanded. */
    private static View row(VideoFragment videos, String name) {
        // Expands every group and idles, so the rows exist before the scan. Only laid-out rows are
        // searched, and a video under two groups gives its first row.
        ExpandableListView list = videos.getView().findViewById(R.id.mIVlListView);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            list.expandGroup(g);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.mTvVideoName);
            if (text != null && text.getText().toString().equals(name))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Waits for the catalog lookups to answer. */
    private static void lookedUp() throws Exception {
        // Waits until no thread is running the catalog's lookup code, then idles so the answers'
        // posted UI work runs.
        AppRun.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("brightcove.player.edge.Catalog")));
        idle();
    }

    /**
     * Runs the main looper 200 ms ahead, so messages posted with short delays also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
