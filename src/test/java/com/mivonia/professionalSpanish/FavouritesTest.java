/*
 * Drives the home activity under Robolectric through the favourites hub, its category lists and
 * the shortcut list, and checks both what the screens show and what StorageUtil holds. Each test
 * starts with start(), then creates favourites through the UI or writes them straight into
 * storage, and then clicks, swipes or drags. The helpers reach a screen by popping the back stack
 * to home and opening the hub again. After each action, idle() advances the main looper so
 * fragment transactions and posted work finish. Shortcuts are four parallel string lists plus a
 * pinnedCount integer, and assertShortcuts checks all of them together.
 */
package com.mivonia.professionalSpanish;

import static com.mivonia.professionalSpanish.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavCalculatorsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavMedicaltopicsFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavoritesFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites: the hub, the category lists and the shortcuts, from the home screen's menu. The
 * screen is tall enough for the hub to show three shortcut rows under its five categories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FavouritesTest {
    /**
     * Index i in each of these lists is one shortcut's name, url, section and chapter, so the
     * tests always write and check all four together.
     */
    private static final String[] SHORTCUT_KEYS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
            "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};

    /**
     * Both fields are set by start(), which every test must call before any helper.
     */
    private HomeActivity home;
    private StorageUtil store;

    @Test
    public void hubShowsCountsAndShortcutsOrTheEmptyNote() throws Exception {
        start();
        View hub = openHub();
        // With nothing stored, the topic count is 0, the empty note is visible and the shortcut
        // list is hidden.
        assertEquals("0", text(hub, R.id.medicaltopic_count));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.mLShortcutlist).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.content).getVisibility());

        // One topic favourite comes from the UI, two video favourites and one shortcut are written
        // directly.
        favouriteAsma();
        store.putListString("videosTopicName_fav", Arrays.asList("v1", "v2"));
        shortcuts("v2");
        // shortcutList() opens the hub again, so the hub view is fetched anew from top() and not
        // taken from the replaced fragment.
        RecyclerView list = shortcutList();
        hub = top().getView();
        assertEquals("1", text(hub, R.id.medicaltopic_count));
        // Nothing was stored for resources, so their counter stays at 0.
        assertEquals("0", text(hub, R.id.mResourceCounter));
        assertEquals("2", text(hub, R.id.mVideosCounter));
        assertEquals(View.GONE, hub.findViewById(R.id.mLShortcutlist).getVisibility());
        assertEquals("v2", text(list.getChildAt(0), R.id.mFavoriteTopicName));
    }

    @Test
    public void categoryListShowsItsFavouritesOrItsEmptyTextAndOpensAnItem() throws Exception {
        start();
        favouriteAsma();
        openHub().findViewById(R.id.mRlCalculators).performClick();
        idle();
        // The calculators category has no favourites, so its list shows the clinical "no items"
        // text.
        assertEquals(home.getString(R.string.no_items_found_clinical), text(top().getView(), R.id.selecteditem));
        home.onBackPressed();
        idle();
        // Back returns to the hub, recognised by its toolbar title.
        assertEquals(home.getString(R.string.favourites), title());

        RecyclerView list = openTopicFavourites();
        assertEquals("Asma", text(list.getChildAt(0), R.id.mFavoriteTopicName));
        assertEquals("Asma y EPOC", text(list.getChildAt(0), R.id.mFavouriteChapterName));
        // On a category row, the mLlShortCuts area opens the item, and its topic page gets the
        // name as the "topicName" argument.
        list.getChildAt(0).findViewById(R.id.mLlShortCuts).performClick();
        idle();
        assertEquals("Asma", ((TopicsFragment) top()).getArguments().getString("topicName"));
    }

    @Test
    public void shortcutMadeFromACategoryRowOpensFromTheHub() throws Exception {
        start();
        favouriteAsma();
        // The row's star adds a shortcut, so the stored name list becomes exactly ["Asma"].
        openTopicFavourites().getChildAt(0).findViewById(R.id.mFavorite_icon).performClick();
        assertEquals(Arrays.asList("Asma"), store.getListString("medicalTopicName_shortcuts"));

        RecyclerView shortcuts = shortcutList();
        assertEquals("Asma", text(shortcuts.getChildAt(0), R.id.mFavoriteTopicName));
        // On a shortcut row, the tap target is mLlTopic, not mLlShortCuts.
        shortcuts.getChildAt(0).findViewById(R.id.mLlTopic).performClick();
        idle();
        assertEquals("Asma", ((TopicsFragment) top()).getArguments().getString("topicName"));
    }

    @Test
    public void anAudioStarredOnItsPageOpensFromFavouritesWithItsDescription() throws Exception {
        start();
        goHome();
        // Resources, then Audio, then the first recording of the first group, then its favourite
        // button.
        home.findViewById(R.id.mTvCmResource).performClick();
        idle();
        top().getView().findViewById(R.id.mTvFrAudio).performClick();
        idle();
        ExpandableListView audios = top().getView().findViewById(R.id.mIalListView);
        audios.expandGroup(0);
        // The flat list position of group 0's first child is 1 once group 0 is expanded, because
        // the group header takes position 0.
        audios.performItemClick(audios.getExpandableListAdapter().getChildView(0, 0, false, null, audios),
                audios.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        idle();
        top().getView().findViewById(R.id.mIvBmbFavorite).performClick();

        openHub().findViewById(R.id.mRlresources).performClick();
        idle();
        RecyclerView list = top().getView().findViewById(R.id.listview);
        // The resource list fills after the fragment appears, so the test waits for a row before
        // touching it.
        waitFor(() -> list.getChildCount() > 0);
        // Starring first makes the audio a shortcut as well, which the last assertion then reads.
        list.getChildAt(0).findViewById(R.id.mFavorite_icon).performClick();
        list.getChildAt(0).findViewById(R.id.mLlTopic).performClick();
        idle();
        assertEquals("Grabación breve de muestra.", text(top().getView(), R.id.tvAudioDescription));
        // The shortcut's chapter field holds the audio category string.
        assertEquals(home.getString(R.string.audio), text(shortcutList().getChildAt(0), R.id.mFavouriteChapterName));
    }

    @Test
    public void pinMovesAShortcutToTheTopAndUnpinToTheEnd() throws Exception {
        start();
        shortcuts("A", "B", "C");
        RecyclerView list = shortcutList();
        // Pinning C in row 2 moves it to the top and raises pinnedCount from 0 to 1, giving C, A,
        // B.
        list.getChildAt(2).findViewById(R.id.mpin).performClick();
        idle();
        assertShortcuts(1, "C", "A", "B");
        assertEquals("C", text(list.getChildAt(0), R.id.mFavoriteTopicName));

        // Pinning A, now in row 1, puts it at the top with 2 pinned: A, C, B. Unpinning A in row 0
        // then moves it to the end with 1 pinned: C, B, A.
        list.getChildAt(1).findViewById(R.id.mpin).performClick();
        idle();
        assertShortcuts(2, "A", "C", "B");
        list.getChildAt(0).findViewById(R.id.mpin).performClick();
        idle();
        assertShortcuts(1, "C", "B", "A");
    }

    @Test
    public void aPinnedShortcutIsDraggedOnlyWithinThePinnedOnes() throws Exception {
        start();
        shortcuts("A", "B", "C");
        // A pinned count of 2 makes A and B pinned and C unpinned.
        store.setInt("pinnedCount", 2);
        RecyclerView list = shortcutList();
        int row = list.getChildAt(0).getHeight();
        // Dragging row 0 (A) down by 1.2 row heights passes B's row, and both are pinned, so they
        // swap while pinnedCount stays 2.
        gesture(list, 0, 20, 0, row * 1.2f);
        assertShortcuts(2, "B", "A", "C");

        // Row 1 is now the pinned A. Dragging it onto the unpinned C leaves the order as it was.
        gesture(list, 1, 20, 0, row * 1.2f);
        assertShortcuts(2, "B", "A", "C");
    }

    @Test
    public void swipingAShortcutAsksThenRemovesItAndItsHomeSlotOrPutsItBack() throws Exception {
        start();
        shortcuts("A", "B", "C");
        store.setInt("pinnedCount", 2);
        // Home slot Favorite2 names B, so removing B must also clear that slot.
        store.putObject("Favorite2", slot("B"));
        RecyclerView list = shortcutList();

        // Swipes row 1 (B) to the right by 80% of the list width, which brings up the
        // confirmation.
        gesture(list, 1, list.getWidth() / 2f, list.getWidth() * 0.8f, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertShortcuts(2, "A", "B", "C");
        // After No the swiped row animates back, so the test waits until it is at translation 0
        // again.
        waitFor(() -> list.getChildCount() == 3 && list.getChildAt(1).getTranslationX() == 0);

        gesture(list, 1, list.getWidth() / 2f, list.getWidth() * 0.8f, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes removes the pinned B, so pinnedCount drops from 2 to 1 and A, C remain.
        assertShortcuts(1, "A", "C");
        assertEquals(null, ((Favorite1Items) store.getObject("Favorite2", Favorite1Items.class)).getName());
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void swipingAFavouriteAsksThenRemovesItItsShortcutAndItsHomeSlot() throws Exception {
        start();
        favouriteAsma();
        // Home slot Favorite1 names Asma, so deleting the favourite must clear it.
        store.putObject("Favorite1", slot("Asma"));
        RecyclerView list = openTopicFavourites();
        // Also makes Asma a shortcut, so the deletion has a shortcut to remove as well.
        list.getChildAt(0).findViewById(R.id.mFavorite_icon).performClick();

        // In the category list the swipe goes left, with a negative dx.
        gesture(list, 0, list.getWidth() / 2f, -list.getWidth() * 0.8f, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, store.getListString("medicalTopicName_fav").size());
        gesture(list, 0, list.getWidth() / 2f, -list.getWidth() * 0.8f, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, store.getListString("medicalTopicName_fav").size());
        // Yes empties the favourite list, the shortcut list and the home slot together.
        assertEquals(0, store.getListString("medicalTopicName_shortcuts").size());
        assertEquals(null, ((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
    }

    @Test
    public void aShortcutDroppedOnAnOpenedPageStaysDroppedWhenAnotherFavouriteIsDeleted() throws Exception {
        start();
        favouriteAsma();
        // Appends "EPOC" to each of the four topic favourite lists, so two topic rows exist.
        for (String key : new String[]{"medicalTopicName_fav", "medicalTopicUrl_fav", "medicalSectionName_fav", "medicalChapterName_fav"}) {
            List<String> list = store.getListString(key);
            list.add("EPOC");
            store.putListString(key, list);
        }
        String tables = home.getString(R.string.tables);
        // Two resource favourites, both in the tables category.
        store.putListString("resourceTopicName_fav", Arrays.asList("T1", "T2"));
        store.putListString("resourceTopicUrl_fav", Arrays.asList("T0101.html", "T0102.html"));
        store.putListString("resourceCategoryName_fav", Arrays.asList(tables, tables));
        // In the topics and the resources list: both rows made shortcuts, the first opened and
        // un-starred on its page, then the second deleted from the list.
        for (int category : new int[]{R.id.relativelayout1, R.id.mRlresources}) {
            openHub().findViewById(category).performClick();
            idle();
            RecyclerView list = top().getView().findViewById(R.id.listview);
            waitFor(() -> list.getChildCount() == 2);
            list.getChildAt(0).findViewById(R.id.mFavorite_icon).performClick();
            list.getChildAt(1).findViewById(R.id.mFavorite_icon).performClick();
            // Resource rows open through mLlTopic and topic rows through mLlShortCuts.
            list.getChildAt(0).findViewById(category == R.id.mRlresources ? R.id.mLlTopic : R.id.mLlShortCuts).performClick();
            idle();
            // Un-starring on the opened page drops the first row's shortcut.
            top().getView().findViewById(R.id.mIvBmbFavorite).performClick();
            home.onBackPressed();
            idle();
            gesture(list, 1, list.getWidth() / 2f, -list.getWidth() * 0.8f, 0);
            answer(DialogInterface.BUTTON_POSITIVE);
            // With no names given, this checks pinnedCount 0 and all four shortcut lists empty:
            // the dropped shortcut did not come back when the second one went.
            assertShortcuts(0);
        }
    }

    @Test
    public void aCalculatorTappedBeforeTheListIsRedrawnIsIgnored() throws Exception {
        start();
        // Each of the three calculator lists gets two entries, so the list shows two rows.
        for (String key : new String[]{"calculatorsTopicName_fav", "calculatorsTopicUrl_fav", "calculatorsCategoryName_fav"})
            store.putListString(key, Arrays.asList("C1", "C2"));
        openHub().findViewById(R.id.mRlCalculators).performClick();
        idle();
        RecyclerView list = top().getView().findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 2);
        // No to a deletion redraws the list; a row tapped before that redraw has no position. The
        // answer alone is run from the main looper, so the redraw is still pending at the tap.
        gesture(list, 0, list.getWidth() / 2f, -list.getWidth() * 0.8f, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        list.getChildAt(1).findViewById(R.id.mLlShortCuts).performClick();
        idle();
        // The tap in the stale layout was ignored, so the calculators list is still on top.
        assertTrue(top() instanceof FavCalculatorsFragment);
        // After idle() the redraw has run, so the same tap now opens C2 (this argument key is
        // "TopicName" with a capital T).
        list.getChildAt(1).findViewById(R.id.mLlShortCuts).performClick();
        idle();
        assertEquals("C2", top().getArguments().getString("TopicName"));
    }

    @Test
    public void nextReopensTheLastItem() throws Exception {
        start();
        favouriteAsma();
        RecyclerView list = openTopicFavourites();
        list.getChildAt(0).findViewById(R.id.mFavorite_icon).performClick();
        list.getChildAt(0).findViewById(R.id.mLlShortCuts).performClick();
        idle();
        Fragment first = top();
        home.onBackPressed();
        idle();
        pressNext();
        // A new TopicsFragment instance shows Next rebuilt the page and did not return to the
        // earlier one.
        assertTrue(top() instanceof TopicsFragment && top() != first);
        assertEquals("Asma", top().getArguments().getString("topicName"));

        // Opening Asma again, this time from the shortcut list, must also be what Next reopens.
        shortcutList().getChildAt(0).findViewById(R.id.mLlTopic).performClick();
        idle();
        home.onBackPressed();
        idle();
        assertTrue(top() instanceof FavoritesFragment);
        pressNext();
        assertEquals("Asma", top().getArguments().getString("topicName"));

        // The section and chapter lists keep the images category, while the name and url lists are
        // replaced, so Next leads to the image detail screen.
        shortcuts(home.getString(R.string.images));
        store.putListString(SHORTCUT_KEYS[0], Arrays.asList("Edema en tobillos"));
        store.putListString(SHORTCUT_KEYS[1], Arrays.asList("{server}content/~/media/manual/professional/images/imagen-edema.png"));
        shortcutList().getChildAt(0).findViewById(R.id.mLlTopic).performClick();
        idle();
        home.onBackPressed();
        idle();
        pressNext();
        assertTrue(top() instanceof ResourceImageDetail);

        // Lab-test and audio shortcuts as the resource favourites store them.
        Object[][] shortcuts = {{home.getString(R.string.labtest), "Hemograma", ResourceLabTestDetailFragment.class},
                {home.getString(R.string.audio) + "/Grabación breve de muestra.", "Ruidos cardíacos normales", ResourceAudioDetailFragment.class}};
        // Each entry is a shortcut category, the name stored as the shortcut, and the screen class
        // Next must open; the toolbar title must equal the name.
        for (Object[] shortcut : shortcuts) {
            shortcuts((String) shortcut[0]);
            store.putListString(SHORTCUT_KEYS[0], Arrays.asList((String) shortcut[1]));
            shortcutList().getChildAt(0).findViewById(R.id.mLlTopic).performClick();
            idle();
            home.onBackPressed();
            idle();
            pressNext();
            assertEquals(shortcut[2], top().getClass());
            assertEquals(shortcut[1], title());
        }
        // After About, Next reopens About, not the category opened before.
        openHub().findViewById(R.id.mIvLcAbout).performClick();
        idle();
        home.onBackPressed();
        idle();
        pressNext();
        assertTrue(top() instanceof AboutHomeFragment);
    }

    /**
     * Next must be visible before it is clicked, because performClick fires even on a hidden view.
     */
    private void pressNext() {
        View next = top().getView().findViewById(R.id.mIvBmbNext);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        idle();
    }

    private void start() throws Exception {
        // AppRun.firstRun() completes the first run and returns the home activity that the other
        // helpers work on.
        home = AppRun.firstRun();
        store = StorageUtil.getInstance(home);
        idle();
    }

    /**
     * Topics menu → pulmonary diseases → first chapter → "Asma", its favourite button, back home.
     */
    private void favouriteAsma() throws Exception {
        goHome();
        home.findViewById(R.id.mTvCmTopics).performClick();
        idle();
        ListView sections = home.findViewById(R.id.medical_list);
        // The sections list fills after it is shown, so the test waits for a row at position 1
        // before clicking it.
        waitFor(() -> sections.getChildCount() > 1);
        sections.performItemClick(sections.getChildAt(1), 1, 1);
        idle();
        ExpandableListView chapters = home.findViewById(R.id.expand_list);
        chapters.expandGroup(0);
        waitFor(() -> chapters.getChildCount() > 1);
        // After group 0 is expanded, flat position 1 is its first chapter, and its id comes from
        // the list itself.
        chapters.performItemClick(chapters.getChildAt(1), 1, chapters.getItemIdAtPosition(1));
        idle();
        top().getView().findViewById(R.id.mIvBmbFavorite).performClick();
    }

    /**
     * Back to the home screen, then its Favourites menu entry.
     */
    private View openHub() throws Exception {
        goHome();
        home.findViewById(R.id.mTvCmFavorite).performClick();
        idle();
        // The hub must be on top, otherwise the callers' lookups would search the wrong view.
        assertTrue(top() instanceof FavoritesFragment);
        return top().getView();
    }

    private RecyclerView openTopicFavourites() throws Exception {
        openHub().findViewById(R.id.relativelayout1).performClick();
        idle();
        assertTrue(top() instanceof FavMedicaltopicsFragment);
        RecyclerView list = top().getView().findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private RecyclerView shortcutList() throws Exception {
        RecyclerView list = openHub().findViewById(R.id.content);
        // The expected row count is read from storage before waiting. With zero shortcuts, the
        // wait ends at once.
        int size = store.getListString("medicalTopicName_shortcuts").size();
        waitFor(() -> list.getChildCount() == size);
        return list;
    }

    /**
     * Shortcuts as the category lists store them: a resource's category is its section and chapter.
     */
    private void shortcuts(String... names) {
        // Every field gets the same list, so shortcuts("A") makes A's name, url, section and
        // chapter all "A".
        List<String> list = Arrays.asList(names);
        store.putListString("medicalTopicName_shortcuts", list);
        store.putListString("medicalTopicUrl_shortcuts", list);
        store.putListString("medicalSectionName_shortcuts", list);
        store.putListString("medicalChapterName_shortcuts", list);
    }

    private void assertShortcuts(int pinned, String... names) {
        assertEquals(pinned, store.getInt("pinnedCount"));
        // The names are checked in all four parallel lists, so a move that touched only some of
        // them fails.
        for (String key : SHORTCUT_KEYS)
            assertEquals(Arrays.asList(names), store.getListString(key));
    }

    private static Favorite1Items slot(String name) {
        Favorite1Items item = new Favorite1Items();
        item.setName(name);
        return item;
    }

    /**
     * A finger put down on a row at x and moved by dx, dy before it is lifted.
     */
    private static void gesture(RecyclerView list, int row, float x, float dx, float dy) {
        View item = list.getChildAt(row);
        // The finger goes down on the row's vertical centre, in the list's coordinates.
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten move events, 20 ms of looper time apart. For a dx of 800 pixels, each step adds 80,
        // so the last move is at x + dx.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // One second of looper time lets swipe or drag animations and the dialog they open settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Presses a button of the confirmation the adapters show (a framework AlertDialog).
     */
    private static void answer(int which) throws Exception {
        // The dialog may appear after posted work runs, so the test waits until the latest one is
        // a showing AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private void goHome() {
        // Each pop is idled so the back-stack count is updated before it is read again. The loop
        // ends on the home screen with an empty stack.
        while (home.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            home.onBackPressed();
            idle();
        }
    }

    private Fragment top() {
        // The fragment in the main container is the visible screen.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // 500 ms of main-looper time is enough for the transactions and posted tasks a click
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
