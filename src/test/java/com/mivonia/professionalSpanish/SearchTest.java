/*
 * Drives the search screen end to end under Robolectric. Each test starts the app as a first-time
 * user through AppRun, opens search from the home screen's search box, types into the SearchView
 * and waits for the result list to settle before it reads the rows. The helpers type, filter and
 * tap each change the screen and then idle the main looper, so the asserts that follow see the
 * finished layout. rows reads only the result rows that are laid out, which is why the class asks
 * for a tall screen. The last test leaves the UI aside and checks DbHelper's ranking and type
 * filter on rows it inserts itself.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.SearchContentResponse;
import com.mivonia.professionalSpanish.ui.about.FAQFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceImageDetail;
import com.mivonia.professionalSpanish.ui.resources.ResourceTableDetail;
import com.mivonia.professionalSpanish.ui.search.AlphabetFragment;
import com.mivonia.professionalSpanish.ui.search.SearchActivity;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Search, opened from the home screen's search box after the first download.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every result row is laid out.
@Config(qualifiers = "h1200dp")
public class SearchTest {

    /**
     * Runs before each test. Besides resetting the players, it registers the spirometry video's
     * URL with the media player shadow, so that opening that result in the test of each result
     * kind finds a playable source.
     */
    @Before
    public void setUp() throws Exception {
        // Players behave as on a device in a wrong state, and none is left from an earlier test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        VideoPlayFragment.mediaPlayer = null;
        String url = "https" + AppRun.server().getBaseUrl().substring(4) + "files/video/6002-baja.mp4";
        // MediaInfo(5000, 0) gives the source a 5000 ms duration and no preparation delay, so the
        // player is ready as soon as it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void misspeltQuerySuggestsAndSuggestionListsRankedResults() throws Exception {
        SearchActivity search = openSearch();
        // The unaccented spelling is expected to match nothing, so the screen shows the not-found
        // block with the accented word offered as a suggestion.
        type(search, "presion");
        // The search answers after setQuery returns, so the test polls until the not-found block
        // shows rather than asserting at once.
        AppRun.waitFor(() -> search.findViewById(R.id.mLLResultNotFound).isShown());
        TextView suggestion = search.findViewById(R.id.suggestion1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.suggestionLayout).getVisibility());
        assertEquals("presión", suggestion.getText().toString());
        // Tapping the suggestion runs a search for the accented word, which should give the five
        // rows checked below.
        suggestion.performClick();
        waitForRows(search, 5);
        // Name matches (by sort index, then name) before keyword matches.
        assertEquals(List.of("Clasificación de la presión arterial", "Medición de la presión arterial",
                "Presión arterial media", "Crisis hipertensiva", "Hipertensión arterial"), rows(search));
    }

    @Test
    public void typeFilterNarrowsTheResults() throws Exception {
        SearchActivity search = openSearch();
        type(search, "presión");
        waitForRows(search, 5);
        // With the Tables category chosen, only the single table result remains. The count text
        // expected below holds two spaces before the category name.
        filter(search, R.id.tvSfrTables);
        waitForRows(search, 1);
        assertEquals("Clasificación de la presión arterial", rows(search).get(0));
        assertEquals("1 Resultados en  Tablas", text(search, R.id.mTvNoofResults));
        // No video matches, so the count text starts with "0 " and the not-found block replaces
        // the list. The wait is on the text because no row ever appears.
        filter(search, R.id.tvSfrVideos);
        AppRun.waitFor(() -> text(search, R.id.mTvNoofResults).startsWith("0 "));
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLLResultNotFound).getVisibility());
        filter(search, R.id.tvSfrAll);
        waitForRows(search, 5);
        // a new query under a category searches that query
        filter(search, R.id.tvSfrTables);
        // A query typed while a category is chosen is searched within that category, so only the
        // one table about diabetes should show.
        type(search, "diabetes");
        AppRun.waitFor(() -> rows(search).equals(List.of("Criterios diagnósticos de diabetes")));
    }

    /**
     * Chooses a category with no results, then leaves and destroys the screen before the answer is
     * handled. The late answer should still only make the held not-found view visible, with
     * nothing thrown.
     */
    @Test
    public void aCategoryWithNoResultsAnsweredAfterBackLeavesQuietly() throws Exception {
        HomeActivity home = AppRun.firstRun();
        home.findViewById(R.id.mSearch).performClick();
        // The controller is built here instead of through openSearch, so the test can drive pause,
        // stop and destroy itself.
        ActivityController<SearchActivity> searchRun = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        SearchActivity search = searchRun.get();
        type(search, "presión");
        waitForRows(search, 5);
        // Held before the screen is destroyed, so it can still be checked once the late answer
        // arrives.
        View notFound = search.findViewById(R.id.mLLResultNotFound);
        search.findViewById(R.id.mLLFilter).performClick();
        // The Videos row of the filter popup is clicked, and back is pressed without idling. The
        // category search is therefore still pending when the screen goes.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSfrVideos).performClick();
        search.onBackPressed();
        searchRun.pause().stop().destroy();
        AppRun.waitFor(() -> notFound.getVisibility() == View.VISIBLE);
    }

    /**
     * For each kind of result, a query finds it, a tap opens the home screen with that kind's
     * fragment and the result's title in the toolbar, and back finishes that home screen. The
     * search screen stays open throughout.
     */
    @Test
    public void eachKindOfResultOpensItsScreenAndBackReturnsToTheSearch() throws Exception {
        SearchActivity search = openSearch();
        // Each entry holds the query, the row title expected and the fragment class the home
        // screen should show for it. Two entries expect the image detail screen.
        Object[][] kinds = {
                {"asma", "Asma", TopicsFragment.class},
                {"clasificación", "Clasificación de la presión arterial", ResourceTableDetail.class},
                {"medición", "Medición de la presión arterial", ResourceImageDetail.class},
                {"tobillos", "Edema en tobillos", ResourceImageDetail.class},
                {"espirometría", "Espirometría", VideoPlayFragment.class},
                {"corazón", "Corazón en 3D", Resource3DModelDetail.class},
                {"masa corporal", "Índice de masa corporal", CalculatorWebViewFragment.class}};
        for (Object[] kind : kinds) {
            type(search, (String) kind[0]);
            AppRun.waitFor(() -> rows(search).contains(kind[1]));
            RecyclerView list = search.findViewById(R.id.recyclerView);
            // tap is used rather than performClick because the list's touch listener must see the
            // touch for the row to open.
            tap(list, list.getChildAt(rows(search).indexOf(kind[1])));
            // AppRun.next starts the activity that the tap launched and returns it.
            HomeActivity home = AppRun.next(search, HomeActivity.class);
            Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
            assertEquals(kind[2], screen.getClass());
            assertTrue(screen.isResumed());
            assertEquals(kind[1], text(home, R.id.toolbartext));
            // Back on the opened home screen finishes it, returning to the search that launched
            // it.
            home.onBackPressed();
            assertTrue(home.isFinishing());
        }
        assertFalse(search.isFinishing());
    }

    @Test
    public void queryMatchingNothingShowsNotFound() throws Exception {
        SearchActivity search = openSearch();
        type(search, "xyzw");
        // An unmatched query hides the results container entirely, and the not-found block is
        // shown in its place.
        AppRun.waitFor(() -> search.findViewById(R.id.mllResults).getVisibility() == View.GONE);
        assertTrue(search.findViewById(R.id.mLLResultNotFound).isShown());
    }

    @Test
    public void synonymAndKeywordThatNoTopicWordBeginsStillSearch() throws Exception {
        SearchActivity search = openSearch();
        // Neither query is a word in the expected topic's title, yet each should bring that topic
        // into the list.
        type(search, "broncoespasmo");
        AppRun.waitFor(() -> rows(search).contains("Asma"));
        type(search, "tabaco");
        AppRun.waitFor(() -> rows(search).contains("Enfermedad pulmonar obstructiva crónica"));
    }

    /**
     * Opening a topic from search records it as recent. Clearing the query then shows the recent
     * overlay, and a new search screen lists that topic first and can reopen it. The overlay's FAQ
     * link opens the FAQ.
     */
    @Test
    public void recentTopicsReopenATopicAndTheFaqLinkOpensTheFaq() throws Exception {
        HomeActivity home = AppRun.firstRun();
        home.findViewById(R.id.mSearch).performClick();
        ActivityController<SearchActivity> searchRun = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        SearchActivity search = searchRun.get();
        // Before any topic has been opened, the overlay with the recent list stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.overlayLayout).getVisibility());
        type(search, "asma");
        AppRun.waitFor(() -> rows(search).contains("Asma"));
        // The search is paused while the topic screen opens and resumed after back, as when a
        // device switches screens.
        searchRun.pause();
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        AppRun.next(search, HomeActivity.class).onBackPressed();
        searchRun.resume();
        // An empty query after a topic was opened shows the overlay with the recent list.
        type(search, "");
        assertTrue(search.findViewById(R.id.overlayLayout).isShown());
        search.onBackPressed();
        assertTrue(search.isFinishing());

        home.findViewById(R.id.mSearch).performClick();
        SearchActivity again = AppRun.next(home, SearchActivity.class);
        assertTrue(again.findViewById(R.id.overlayLayout).isShown());
        RecyclerView recent = again.findViewById(R.id.overlayRecyclerView);
        // In a recent row, the title sits in mTvOrderNumber.
        assertEquals("Asma", ((TextView) recent.getChildAt(0).findViewById(R.id.mTvOrderNumber)).getText().toString());
        recent.getChildAt(0).performClick();
        HomeActivity topic = AppRun.next(again, HomeActivity.class);
        TopicsFragment topics = (TopicsFragment) topic.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // The reopened topic is passed by id in the fragment's arguments.
        assertEquals("T0201", topics.getArguments().getString("topicId"));

        TextView faq = again.findViewById(R.id.tvFaqLink);
        // The FAQ link is a ClickableSpan inside the text, so the first span's onClick is called
        // directly.
        ClickableSpan[] links = ((Spanned) faq.getText()).getSpans(0, faq.length(), ClickableSpan.class);
        links[0].onClick(faq);
        HomeActivity faqHome = AppRun.next(again, HomeActivity.class);
        assertTrue(faqHome.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof FAQFragment);
    }

    /**
     * Taps the second result, comes back, leaves search with the back arrow, then searches again.
     * The new screen's list must start at its first row.
     */
    @Test
    // A short screen, so that the five results scroll.
    @Config(qualifiers = "h300dp")
    public void aSearchAfterTheBackArrowOpensAtTheTopNotAtTheRowTappedBefore() throws Exception {
        HomeActivity home = AppRun.firstRun();
        home.findViewById(R.id.mSearch).performClick();
        SearchActivity search = AppRun.next(home, SearchActivity.class);
        type(search, "presión");
        AppRun.waitFor(() -> rows(search).size() > 1);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        tap(list, list.getChildAt(1));
        AppRun.next(search, HomeActivity.class).onBackPressed();
        // The back arrow closes this search screen, so the next tap on the home search box starts
        // a fresh one.
        search.findViewById(R.id.back_button).performClick();
        home.findViewById(R.id.mSearch).performClick();
        SearchActivity again = AppRun.next(home, SearchActivity.class);
        type(again, "presión");
        AppRun.waitFor(() -> rows(again).size() > 1);
        // With the short screen, a list restored to the tapped row would show a different first
        // child than the top result.
        assertEquals("Clasificación de la presión arterial", rows(again).get(0));
    }

    @Test
    public void azButtonOpensTheAlphabeticalListAndHidesWhileTyping() throws Exception {
        SearchActivity search = openSearch();
        View button = search.findViewById(R.id.alphabet_button);
        // While text is typed, the A–Z button is hidden. Clearing the query shows it again.
        type(search, "as");
        assertEquals(View.GONE, button.getVisibility());
        type(search, "");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        HomeActivity home = AppRun.next(search, HomeActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof AlphabetFragment);
        // recycler_view is a container whose first child is the list itself.
        RecyclerView list = (RecyclerView) ((ViewGroup) home.findViewById(R.id.recycler_view)).getChildAt(0);
        // The alphabetical list fills in later, so the test waits for items.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void searchRanksNameThenKeywordThenSubTopicAndFiltersTheLastSearch() {
        // Gson reads this lenient JSON, with its single quotes and unquoted names. There are two
        // Bronquitis rows, the second only a subtopic titled "Tos seca". Asma has "tos" only as a
        // keyword, Zinc y tos has it in its name, and Fiebre lacks it.
        String json = "[{TopicTitle:'Bronquitis',TopicId:'B',ContentType:'Medical Topics',SortIndex:'1'},"
                + "{TopicTitle:'Bronquitis',TopicId:'B',ContentType:'Medical Topics',SortIndex:'11',SubTopicTitle:'Tos seca'},"
                + "{TopicTitle:'Asma',TopicId:'A',ContentType:'Medical Topics',SortIndex:'1',Keywords:'tos, disnea'},"
                + "{TopicTitle:'Zinc y tos',TopicId:'Z',ContentType:'Tables',SortIndex:'2'},"
                + "{TopicTitle:'Fiebre',TopicId:'F',ContentType:'Medical Topics',SortIndex:'1',Keywords:'calor'}]";
        List<SearchContentResponse> content = new Gson().fromJson(json, new TypeToken<List<SearchContentResponse>>() {
        }.getType());
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // The insert is expected to return false for this content.
        assertFalse(db.insertSearchContent(content));
        // For "tos", the name match Zinc y tos comes first, the keyword match Asma second and the
        // subtopic match Bronquitis last. Bronquitis appears once although two of its rows match,
        // and Fiebre is left out.
        assertEquals(List.of("Zinc y tos", "Asma", "Bronquitis"), names(db.getSearchedData("tos")));
        // Filtering by content type keeps the same ranking and drops Zinc y tos, a Tables row. The
        // Tables filter then keeps only that row.
        assertEquals(List.of("Asma", "Bronquitis"), names(db.getSearchedDataWithFilter("tos", "Medical Topics")));
        assertEquals(List.of("Zinc y tos"), names(db.getSearchedDataWithFilter("tos", "Tables")));
    }

    /**
     * Reduces database rows to their topic names, in the order the query returned them.
     */
    private static List<String> names(List<DbData> data) {
        List<String> names = new ArrayList<>();
        for (DbData row : data)
            names.add(row.getTopicName());
        return names;
    }

    /**
     * Opens the filter popup, checks that it is shown, clicks the given category row and runs the
     * main looper so the new search's UI work is done.
     */
    private static void filter(SearchActivity search, int row) {
        search.findViewById(R.id.mLLFilter).performClick();
        // The most recent popup window the application opened, which is the filter just shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap, which passes the list's touch listener before it reaches the row.
     */
    private static void tap(RecyclerView list, View row) {
        // getX and getY are in the list's coordinates, so x and y give the row's centre as the
        // list sees it. These are the coordinates dispatchTouchEvent needs.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, with no movement between
        // them.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts the app as a first-time user and opens search from the home screen's search box.
     */
    private static SearchActivity openSearch() throws Exception {
        HomeActivity home = AppRun.firstRun();
        home.findViewById(R.id.mSearch).performClick();
        return AppRun.next(home, SearchActivity.class);
    }

    /**
     * setQuery with submit false only changes the text, so the screen's text-change handling runs
     * the search, not its submit path.
     */
    private static void type(SearchActivity search, String query) throws InterruptedException {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForRows(SearchActivity search, int count) throws InterruptedException {
        AppRun.waitFor(() -> rows(search).size() == count);
    }

    /**
     * Only children that are laid out are read, so the count depends on the screen height and on
     * scrolling.
     */
    private static List<String> rows(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.mTvTitle)).getText().toString());
        return titles;
    }
}
