/*
 * Exercises the Resources menu and each screen it opens under Robolectric. Before each test,
 * openResources takes the activity from AppRun.firstRun(), the StorageUtil instance and the
 * content root under the app's files directory, then taps the Resources entry. The helpers tap,
 * child and row act on the fragment currently in container_fragment and then idle the main looper,
 * so each assertion sees the screen the action produced. back() unwinds through onBackPressed.
 * Tests set up their cases by rewriting JSON files under root or stored lists, and online()
 * switches every network's connection state.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivonia.professionalSpanish.common.CommonWebView;
import com.mivonia.professionalSpanish.config.Configuration;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.ui.SyncNowFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.SymtomsSubTopicFragment;
import com.mivonia.professionalSpanish.ui.tab.TabMainFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;
import com.mivonia.professionalSpanish.utils.TouchImageView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The Resources menu and the screens it opens, on the server stand-in's content.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private HomeActivity home;
    private StorageUtil store;
    /**
     * Content directory whose JSON and HTML files the tests read, rewrite or delete.
     */
    private File root;

    @Before
    public void openResources() throws Exception {
        home = AppRun.firstRun();
        store = StorageUtil.getInstance(home);
        root = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        // Lets pending startup work finish, so shown() returns the screen that holds the Resources
        // entry.
        idle();
        tap(R.id.mTvCmResource);
    }

    @Test
    public void menuOpensEveryListAndAbbreviations() throws Exception {
        // Each row holds the menu entry to tap, the list id on the opened screen, and the expected
        // group count. The 3D models and quizzes screens share the list id mIRqlListView.
        Object[][] entries = {{R.id.mTvFrImages, R.id.mIrlListView, 2}, {R.id.mTvFrFigures, R.id.mIflListView, 2},
                {R.id.mTvFrTables, R.id.ElRtlTables, 2}, {R.id.mTvFrAudio, R.id.mIalListView, 1},
                {R.id.mTvFr3DModel, R.id.mIRqlListView, 1}, {R.id.mTvFrLabtest, R.id.calculators_list, 1},
                {R.id.mTvFrSymptoms, R.id.expand_symptoms_list, 2}, {R.id.mTvFrQuizzes, R.id.mIRqlListView, 2}};
        for (Object[] entry : entries) {
            tap((int) entry[0]);
            ExpandableListView list = shown().getView().findViewById((int) entry[1]);
            // The adapter is set asynchronously; waitFor polls until it appears.
            AppRun.waitFor(() -> list.getExpandableListAdapter() != null);
            // entry[2] is a boxed Integer, so the int count is boxed as well and compared by
            // equals.
            assertEquals(entry[2], list.getExpandableListAdapter().getGroupCount());
            back();
        }
        tap(R.id.mTvFrNormalLabValues);
        // Normal lab values use a plain ListView rather than an expandable one; it has two rows.
        assertEquals(2, ((ListView) shown().getView().findViewById(R.id.mInvlListView)).getAdapter().getCount());
        back();

        CommonWebView abbreviations = (CommonWebView) tap(R.id.mTvFrAbbreviations);
        assertEquals("file://" + new File(root, "abbreviations.html"), shadowOf(abbreviations.getWebView()).getLastLoadedUrl());
        // Starring abbreviations stores its localized title as both the topic name and the
        // category name in the favourites lists.
        tap(R.id.mIvBmbFavorite);
        String title = home.getString(R.string.abbreviations);
        assertTrue(store.getListString("resourceTopicName_fav").contains(title));
        assertTrue(store.getListString("resourceCategoryName_fav").contains(title));
    }

    @Test
    public void imagesOnDeviceAndFiguresOnline() throws Exception {
        // The image is also a shortcut on the favourites hub; un-starring it removes that too.
        for (String key : new String[]{"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"})
            store.putListString(key, Collections.singletonList("Edema en tobillos"));
        // The four shortcut lists seeded just above each hold the same single name, matching the
        // image opened below.
        tap(R.id.mTvFrImages);
        ((Spinner) shown().getView().findViewById(R.id.tvTitle)).setSelection(1);
        // After the spinner switches to its second entry, idling lets the list rebuild before a
        // child is tapped.
        idle();
        child(R.id.mIrlListView, 0, 0);
        ResourceImageDetail detail = (ResourceImageDetail) shown();
        TouchImageView image = detail.getView().findViewById(R.id.ivRidImage);
        // The picture loads asynchronously; a bitmap 64 pixels wide marks that it has loaded.
        AppRun.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("Edema en tobillos", text(R.id.mTvTitle));

        // Captures the fitted scale so the pinch can be measured against it: at least 20% larger
        // afterwards.
        float fitted = scale(image);
        pinch(image);
        assertTrue(scale(image) > fitted * 1.2f);

        tap(R.id.mIvLcPrint);
        // The page is captured and handed to the system printer, which Robolectric does not have.
        assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);

        // The first tap stars the image and the second removes it. Removing it also empties the
        // shortcut lists seeded above, leaving an empty list rather than null.
        tap(R.id.mIvBmbFavorite);
        assertTrue(store.getListString("resourceTopicName_fav").contains("Edema en tobillos"));
        tap(R.id.mIvBmbFavorite);
        assertFalse(store.getListString("resourceTopicName_fav").contains("Edema en tobillos"));
        assertEquals(Collections.emptyList(), store.getListString("medicalTopicName_shortcuts"));

        // The related-topic row opens that topic, with its id passed in the fragment arguments.
        row(R.id.location_listview, 0);
        assertEquals("T0103", shown().getArguments().getString("topicId"));
        // Three backs leave the topic, the image detail and the image list, returning to the
        // Resources menu.
        back();
        back();
        back();

        // Online, a figure comes from the server; offline, the error page shows instead.
        store.setString("ImageDefault", "ImagesOnline");
        // With ImageDefault set to ImagesOnline, the figure is fetched from the server; the same
        // 64-pixel width check confirms it arrived.
        tap(R.id.mTvFrFigures);
        child(R.id.mIflListView, 1, 0);
        TouchImageView figure = shown().getView().findViewById(R.id.ivRidImage);
        AppRun.waitFor(() -> figure.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) figure.getDrawable()).getBitmap().getWidth() == 64);
        back();
        // After back, the figures list is shown again; opening the same figure while disconnected
        // shows the error page.
        online(false);
        child(R.id.mIflListView, 1, 0);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(home.getString(R.string.not_connected), text(R.id.errtextview2));
    }

    @Test
    public void tablesAudioLabTestsAndLabValues() throws Exception {
        // By name, a group opens its own table, whatever the order of the file.
        File tables = new File(root, "Json/tables.json");
        // Gson reads the file as a list of maps. Reversing it and writing it back puts the entries
        // in the opposite order, so a match by position would open the wrong table.
        List<?> entries = new Gson().fromJson(FileUtils.readFileToString(tables, StandardCharsets.UTF_8), List.class);
        Collections.reverse(entries);
        FileUtils.writeStringToFile(tables, new Gson().toJson(entries), StandardCharsets.UTF_8);
        tap(R.id.mTvFrTables);
        ((Spinner) shown().getView().findViewById(R.id.tvTitle)).setSelection(1);
        idle();
        ExpandableListView byName = shown().getView().findViewById(R.id.ElRtlTables);
        // In the by-name mode a group row opens its table directly; the click is made at flat
        // position 0 with a detached view from the adapter.
        byName.performItemClick(byName.getExpandableListAdapter().getGroupView(0, false, null, byName), 0, 0);
        idle();
        assertEquals("Clasificación de la presión arterial", ((MediaResponse) shown().getArguments().getSerializable("mediaResponse")).getTitle());
        back();
        // Back in the default mode, the first child opens the table page inside its topic file.
        child(R.id.ElRtlTables, 0, 0);
        WebView table = shown().getView().findViewById(R.id.wvFcwWebVw);
        // The URL has a src=tables query and an anchor that points at the table within the topic
        // file.
        assertEquals("file://" + root + "/T0101.html?src=tables#t0101-tabla1", shadowOf(table).getLastLoadedUrl());
        // onPageFinished is called by hand, since the shadow loads nothing; the client answers by
        // loading a javascript: URL.
        shadowOf(table).getWebViewClient().onPageFinished(table, shadowOf(table).getLastLoadedUrl());
        assertTrue(shadowOf(table).getLastLoadedUrl().startsWith("javascript:"));
        // A topic link opens the topic over the table, and the table's WebView does not load it too.
        assertTrue(shadowOf(table).getWebViewClient().shouldOverrideUrlLoading(table, "file://" + root + "/T0201.html"));
        // Leaves the table and opens its related topic.
        back();
        row(R.id.location_listview, 0);
        assertEquals("T0101", shown().getArguments().getString("topicId"));
        back();
        back();
        back();

        // From Resources opened by the toolbar menu, the audio list keeps its title after an item.
        shadowOf(home).clickMenuItem(R.id.menuResources);
        // Resources opened from the toolbar menu this time; idling lets the new fragment attach.
        idle();
        tap(R.id.mTvFrAudio);
        child(R.id.mIalListView, 0, 0);
        // Opening an audio item copies its mp3 under a Temp folder in the external files
        // directory.
        File copy = new File(home.getExternalFilesDir(null), "Temp/~/media/manual/professional/audio/ruidos-cardiacos.mp3");
        assertTrue(copy.isFile());
        tap(R.id.ivRidAudio);
        // Play hands the copy to another app through the package's FileProvider. The content path
        // starts with the provider's name for that folder, "temp", and the intent grants read
        // permission.
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/mpeg", play.getType());
        assertEquals("com.mivonia.professionalSpanish.provider", play.getData().getAuthority());
        assertEquals("/temp/~/media/manual/professional/audio/ruidos-cardiacos.mp3", play.getData().getPath());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        back();
        // After back, the toolbar keeps the Audio title.
        assertEquals(home.getString(R.string.audio), ((TextView) home.findViewById(R.id.toolbartext)).getText().toString());
        back();

        tap(R.id.mTvFrLabtest);
        child(R.id.calculators_list, 0, 0);
        WebView labTest = shown().getView().findViewById(R.id.calculator_page);
        assertEquals("file:///" + root + "/Content/LabTests/hemograma.html", shadowOf(labTest).getLastLoadedUrl());
        // The lab test page lists one related topic.
        assertEquals(1, ((RecyclerView) shown().getView().findViewById(R.id.location_listview)).getAdapter().getItemCount());
        // Next is tapped only to check that it does not fail; two backs then return to the menu.
        tap(R.id.mIvBmbNext);
        back();
        back();

        tap(R.id.mTvFrNormalLabValues);
        ListView values = shown().getView().findViewById(R.id.mInvlListView);
        // Taps the first lab value row through the ListView with a detached row view.
        values.performItemClick(values.getAdapter().getView(0, null, values), 0, 0);
        idle();
        Fragment detail = shown();
        WebView page = detail.getView().findViewById(R.id.lab_detail_page);
        assertEquals("file:///" + root + "/LV01.html", shadowOf(page).getLastLoadedUrl());
        // A link to another lab value page is loaded in the same WebView, in the "file:" form
        // shown, and the screen stays the same fragment.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file://" + root + "/LV02.html"));
        assertEquals("file:" + root + "/LV02.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(detail, shown());
    }

    @Test
    public void itemUnderTwoSectionsFromTheToolbarMenu() throws Exception {
        // The first table is given two sections and the first image two tags, each separated by
        // "|".
        section("tables.json", "SectionName", "Enfermedades cardiovasculares|Trastornos endocrinos");
        section("images.json", "Tag", "Enfermedades cardiovasculares|Enfermedades pulmonares");
        shadowOf(home).clickMenuItem(R.id.menuResources);
        idle();
        // The first entry is under both headers; the second header also holds the other entry.
        tap(R.id.mTvFrTables);
        // Two entries become three rows: the first sits under both headers (1 and 2 children), and
        // the second header also holds the other entry.
        ExpandableListAdapter tables = ((ExpandableListView) shown().getView().findViewById(R.id.ElRtlTables)).getExpandableListAdapter();
        assertEquals(Arrays.asList(1, 2), Arrays.asList(tables.getChildrenCount(0), tables.getChildrenCount(1)));
        // The list keeps its title after a second table too.
        child(R.id.ElRtlTables, 1, 1);
        // Opens the same table twice, coming back each time, before checking that the toolbar
        // still shows the Tables title.
        back();
        child(R.id.ElRtlTables, 1, 1);
        back();
        assertEquals(home.getString(R.string.tables), ((TextView) home.findViewById(R.id.toolbartext)).getText().toString());
        back();

        tap(R.id.mTvFrImages);
        // Both spinner modes group the images by Tag the same way, giving 1 and 2 children.
        for (int mode = 0; mode < 2; mode++) {
            ((Spinner) shown().getView().findViewById(R.id.tvTitle)).setSelection(mode);
            idle();
            ExpandableListAdapter images = ((ExpandableListView) shown().getView().findViewById(R.id.mIrlListView)).getExpandableListAdapter();
            assertEquals(Arrays.asList(1, 2), Arrays.asList(images.getChildrenCount(0), images.getChildrenCount(1)));
        }
    }

    @Test
    public void threeDModelsAndQuizzes() throws Exception {
        tap(R.id.mTvFr3DModel);
        child(R.id.mIRqlListView, 0, 0);
        WebView model = shown().getView().findViewById(R.id.lab_detail_page);
        assertEquals(AppRun.server().getBaseUrl() + "files/3d/corazon.html", shadowOf(model).getLastLoadedUrl());
        // A link inside the model page opens in the same view.
        assertTrue(shadowOf(model).getWebViewClient().shouldOverrideUrlLoading(model, AppRun.server().getBaseUrl() + "files/3d/corazon.png"));
        // The link loads in the model's own WebView.
        assertEquals(AppRun.server().getBaseUrl() + "files/3d/corazon.png", shadowOf(model).getLastLoadedUrl());
        back();
        // While offline, opening a model shows the error page with the not-connected text.
        online(false);
        child(R.id.mIRqlListView, 0, 0);
        assertEquals(home.getString(R.string.not_connected), text(R.id.errtextview2));
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.mErrorPage).getVisibility());
        back();
        back();
        online(true);
        // Without its JSON, the 3D models entry opens a sync dialog; the positive button leads to
        // the sync screen and sets From3Dmodelresource.
        assertTrue(new File(root, "Json/threedmodels.json").delete());
        tap(R.id.mTvFr3DModel);
        Dialog sync = AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof SyncNowFragment);
        assertTrue(store.getBoolean("From3Dmodelresource"));
        back();
        // With the lab tests' sync dialog cancelled, Next does not open an empty lab tests screen.
        assertTrue(new File(root, "Json/labtest.json").delete());
        // With labtest.json gone, the lab tests entry asks to sync; the negative button cancels.
        tap(R.id.mTvFrLabtest);
        AppRun.press(sync, DialogInterface.BUTTON_NEGATIVE);
        // Next then stays on the Resources menu rather than opening an empty lab tests screen.
        assertEquals(ResourceFragment.class, tap(R.id.mIvBmbNext).getClass());

        tap(R.id.mTvFrQuizzes);
        ExpandableListView quizzes = shown().getView().findViewById(R.id.mIRqlListView);
        AppRun.waitFor(() -> quizzes.getExpandableListAdapter() != null);
        child(R.id.mIRqlListView, 0, 0);
        WebView quiz = shown().getView().findViewById(R.id.mWvRqlWView);
        String server = AppRun.server().getBaseUrl();
        assertEquals(server + "files/quiz/hipertension.html", shadowOf(quiz).getLastLoadedUrl());
        // The return value is ignored; the topic opens asynchronously, so waitFor polls until
        // TopicsFragment is shown.
        shadowOf(quiz).getWebViewClient().shouldOverrideUrlLoading(quiz, server + "files/quiz/tema-hipertension");
        AppRun.waitFor(() -> shown() instanceof TopicsFragment);
        assertEquals("T0101", shown().getArguments().getString("topicId"));
        back();
        back();
        back();

        // Points the server property at an address that fails the request. The finally block
        // restores the previous value even if an assertion fails, so later steps and tests reach
        // the real server.
        System.setProperty(Configuration.SERVER_PROPERTY, "http://127.0.0.1:9/");
        try {
            tap(R.id.mTvFrQuizzes);
            // The failure shows the error page with weCantProcessRequest, not the offline text.
            AppRun.waitFor(() -> shown().getView().findViewById(R.id.mErrorPage).getVisibility() == View.VISIBLE);
            assertEquals(home.getString(R.string.weCantProcessRequest), text(R.id.errtextview2));
        } finally {
            System.setProperty(Configuration.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void symptomPageFavouriteAndReader() throws Exception {
        tap(R.id.mTvFrSymptoms);
        child(R.id.expand_symptoms_list, 1, 0);
        SymtomsSubTopicFragment symptom = (SymtomsSubTopicFragment) shown();
        // The symptom fragment's webView field is read directly to get the loaded URL.
        assertEquals("file://" + root + "/T0201.html", shadowOf(symptom.webView).getLastLoadedUrl());

        // Starring a symptom fills the four parallel shortcut lists at index 0 with its name, id,
        // the Symptoms section and its chapter.
        tap(R.id.mIvBmbFavorite);
        assertEquals("Sibilancias", store.getListString("medicalTopicName_shortcuts").get(0));
        assertEquals("T0201", store.getListString("medicalTopicUrl_shortcuts").get(0));
        assertEquals(home.getString(R.string.symptoms), store.getListString("medicalSectionName_shortcuts").get(0));
        assertEquals("Falta de aire", store.getListString("medicalChapterName_shortcuts").get(0));

        tap(R.id.mIvBmbReader);
        View reader = home.findViewById(R.id.navViewReader);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View screen = home.getWindow().getDecorView();
        // Bitmap sized to the decor view, used as the canvas each poll draws the screen into.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The panel slides in as the screen is drawn.
        AppRun.waitFor(() -> {
            // Each poll draws a frame, so the drawer's slide animation advances until the reader
            // panel is open.
            screen.draw(new Canvas(frame));
            return drawer.isDrawerOpen(reader);
        });
        // The static field names the tab that is open in the reader.
        assertEquals("Symptom", HomeActivity.mCurrentTabFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.readerContainer) instanceof TabMainFragment);
        assertTrue(((TextView) home.findViewById(R.id.tvBmTopicHead)).getText().toString().endsWith("Asma"));
    }

    /** Gives the first entry of a content list another value of one field, for this run. */
    private void section(String name, String field, String value) throws Exception {
        File file = new File(root, "Json/" + name);
        // Gson yields maps, so the field can be replaced in place; only entry 0 changes, and the
        // whole list is written back.
        List<Map<String, Object>> entries = new Gson().fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8), List.class);
        entries.get(0).put(field, value);
        FileUtils.writeStringToFile(file, new Gson().toJson(entries), StandardCharsets.UTF_8);
    }

    private Fragment shown() {
        // The screen on top is whichever fragment is in container_fragment; the other helpers rely
        // on it.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including fragment transactions and posted
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the screen shown and returns the screen shown then. */
    private Fragment tap(int id) {
        // The tapped view belongs to the screen shown before the tap; the result is the screen
        // shown after idling.
        shown().getView().findViewById(id).performClick();
        idle();
        return shown();
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private void back() {
        // Goes through the activity's own back handling, so fragment pops and toolbar updates
        // happen as they would for a user.
        home.onBackPressed();
        idle();
    }

    /** Taps a child row of an expandable list of the screen shown. */
    private void child(int listId, int group, int child) {
        ExpandableListView list = shown().getView().findViewById(listId);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The group must be expanded first, or its child has no flat position. Example: after
        // expanding group 1 of a list whose group 0 is collapsed, child 0 sits at flat position 2.
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildView builds a detached row view; the click carries the flat position so the
        // list's listener sees the right child.
        list.performItemClick(adapter.getChildView(group, child, false, null, list), position, 0);
        idle();
    }

    /** Taps a related-topic row. */
    private void row(int listId, int position) {
        RecyclerView list = shown().getView().findViewById(listId);
        // The row is built and bound by hand rather than taken from a laid-out list, then its
        // label is clicked.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.lblListItem).performClick();
        idle();
    }

    private void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the connection state on every network the manager reports, so any connectivity
        // check the app makes sees the same state.
        for (NetworkInfo info : manager.getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static float scale(View image) {
        float[] values = new float[9];
        ((TouchImageView) image).getImageMatrix().getValues(values);
        // getValues fills the 3x3 matrix in row order; MSCALE_X is the horizontal scale.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers spread apart over the view. */
    private static void pinch(View view) {
        long time = SystemClock.uptimeMillis();
        // Pointer positions per event, with x equal to y: one finger goes down at 100, a second at
        // 300, and the fingers then spread to 80/320, 20/400 and 0/500. The gap grows from 200 to
        // 500 per axis, 2.5 times.
        float[][] steps = {{100}, {100, 300}, {80, 320}, {20, 400}, {0, 500}};
        // The second event is ACTION_POINTER_DOWN for pointer index 1, shifted into the index
        // bits; the remaining events are moves of both pointers.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < steps.length; i++) {
            int count = steps[i].length;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                properties[p] = new MotionEvent.PointerProperties();
                properties[p].id = p;
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = steps[i][p];
                coords[p].y = steps[i][p];
            }
            // All events share the down time and are spaced 20 ms apart.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
