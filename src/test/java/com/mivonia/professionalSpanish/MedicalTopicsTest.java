/*
 * Opens medical topics from the home screen and follows them through the section list, the
 * expandable chapter list, the topic WebView, the reader panel, the recent topics overlay, the A–Z
 * list and favourites. Lists are clicked through their adapters rather than by touch. The loaded
 * page is read from the WebView shadow's last URL. Each action is followed by idling the main
 * looper, so fragment changes land before the next lookup.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Medical topics from the home screen: sections, chapters, the topic page and its reader panel,
 * recent topics, the A–Z list and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalTopicsTest {

    /**
     * Section 0, chapter 0, topic 1 is the second topic of the first chapter. Overriding the load
     * of a local topic file must return true and show that topic with its own toolbar title.
     */
    @Test
    public void browseSectionsAndChaptersToATopicAndFollowItsLink() throws Exception {
        HomeActivity home = AppRun.firstRun();
        TopicsFragment topic = openTopic(home, 0, 0, 1);
        assertTrue(url(topic).endsWith("/MSDProfessionalES/T0102.html"));
        assertEquals("Crisis hipertensiva", ((TextView) home.findViewById(R.id.toolbartext)).getText().toString());

        // a link in the page to another topic opens that topic in place
        String page = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES/T0201.html").getPath();
        assertTrue(shadowOf(topic.getWebView()).getWebViewClient().shouldOverrideUrlLoading(topic.getWebView(), "file://" + page));
        assertTrue(url(topic).endsWith("/T0201.html"));
        assertEquals("Asma", ((TextView) home.findViewById(R.id.toolbartext)).getText().toString());
    }

    /**
     * The reader panel lists the open topic's sub-topics and the chapter's topics. Sub-topic row 1
     * loads an anchor in the same page, and chapter row 1 loads another topic and renames the
     * panel heading.
     */
    @Test
    public void readerPanelJumpsToASubTopicAndToAnotherTopic() throws Exception {
        HomeActivity home = AppRun.firstRun();
        TopicsFragment topic = openTopic(home, 0, 0, 0);
        topic.getView().findViewById(R.id.mIvBmbReader).performClick();
        idle();
        ViewGroup reader = home.findViewById(R.id.navViewReader);
        AdapterView<?> subTopics = reader.findViewById(R.id.lvBnTopics);
        assertEquals("Subtemas de Hipertensión arterial",
                ((TextView) reader.findViewById(R.id.tvBmTopicHead)).getText().toString());
        click(subTopics, 1);
        assertTrue(url(topic).endsWith("/T0101.html#v0101b"));

        click(reader.findViewById(R.id.lvBnChapters), 1);
        assertTrue(url(topic).endsWith("/T0102.html"));
        assertEquals("Subtemas de Crisis hipertensiva",
                ((TextView) reader.findViewById(R.id.tvBmTopicHead)).getText().toString());
    }

    /**
     * Topics are opened in the order first, second, then first again, and must be listed as first
     * then second: the newest comes first and the repeat is not added twice. Answering the
     * overlay's dialog with the negative button hides the overlay, and it stays hidden when Topics
     * is opened again from home.
     */
    @Test
    public void recentTopicsNewestFirstWithoutRepeatsThenCleared() throws Exception {
        HomeActivity home = AppRun.firstRun();
        openTopic(home, 0, 0, 0);
        home.onBackPressed();
        idle();
        AdapterView<?> chapters = home.findViewById(R.id.expand_list);
        // With chapter 0 still expanded, position 2 is its second topic.
        click(chapters, 2);
        home.onBackPressed();
        idle();
        click(chapters, 1);
        home.onBackPressed();
        home.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Hipertensión arterial", "Crisis hipertensiva"), texts(home.findViewById(R.id.overlayRecyclerView)));

        home.findViewById(R.id.overlayTextView).performClick();
        AppRun.press(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, home.findViewById(R.id.overlayLayout).getVisibility());
        home.onBackPressed();
        idle();
        home.findViewById(R.id.mTvCmTopics).performClick();
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.overlayLayout).getVisibility());
    }

    /**
     * A touch down on the fifth index letter, H, must scroll the list so the H header is the first
     * visible row. The row two below that header opens a topic.
     */
    @Test
    public void alphabetListByLetterWithIndexBarOpensATopic() throws Exception {
        HomeActivity home = AppRun.firstRun();
        home.findViewById(R.id.alphabet_button).performClick();
        idle();
        ViewGroup scroller = home.findViewById(R.id.recycler_view);
        RecyclerView list = (RecyclerView) scroller.getChildAt(0);
        AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        ViewGroup bar = (ViewGroup) scroller.getChildAt(2);
        assertEquals(Arrays.asList("A", "C", "D", "E", "H", "I", "T"), texts(bar));

        View letter = bar.getChildAt(4);
        long now = SystemClock.uptimeMillis();
        // Only a down event at (1,1) inside the letter is sent, with no move or up event.
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("H", ((TextView) list.getLayoutManager().findViewByPosition(first)).getText().toString());

        list.findViewHolderForAdapterPosition(first + 2).itemView.performClick();
        idle();
        assertTrue(url((TopicsFragment) top(home)).endsWith("/T0101.html"));

        // a chapter of one topic opens that topic
        home.onBackPressed();
        idle();
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        assertTrue(url((TopicsFragment) top(home)).endsWith("/T0302.html"));
    }

    /**
     * A topic is favourited, and Back is pressed until the back stack is empty. The topic must
     * then be the only favourite. Opened from that list, a second favourite press removes it and
     * empties medicalTopicName_fav.
     */
    @Test
    public void favouriteTopicIsListedUnderFavourites() throws Exception {
        HomeActivity home = AppRun.firstRun();
        TopicsFragment topic = openTopic(home, 2, 1, 0);
        topic.getView().findViewById(R.id.mIvBmbFavorite).performClick();
        // Back is pressed until the stack is empty rather than a fixed number of times, so this
        // works at whatever depth openTopic reached.
        while (home.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            home.onBackPressed();
            idle();
        }
        home.findViewById(R.id.mTvCmFavorite).performClick();
        idle();
        home.findViewById(R.id.relativelayout1).performClick();
        idle();
        RecyclerView favourites = top(home).getView().findViewById(R.id.listview);
        assertEquals(Arrays.asList("Hipotiroidismo"), texts(favourites));

        // opened from the list by its name, a second press takes it off the list
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mLlShortCuts).performClick();
        idle();
        topic = (TopicsFragment) top(home);
        assertTrue(url(topic).endsWith("/T0302.html"));
        topic.getView().findViewById(R.id.mIvBmbFavorite).performClick();
        assertTrue(StorageUtil.getInstance(home).getListString("medicalTopicName_fav").isEmpty());
    }

    /**
     * Home menu → Topics → a section → a chapter opened → one of its topics.
     */
    private static TopicsFragment openTopic(HomeActivity home, int section, int chapter, int topic) {
        home.findViewById(R.id.mTvCmTopics).performClick();
        idle();
        click(home.findViewById(R.id.medical_list), section);
        AdapterView<?> chapters = home.findViewById(R.id.expand_list);
        click(chapters, chapter);
        // Opening a chapter puts its topics right after it, so topic t of chapter c sits at
        // position c + 1 + t. For example, chapter 0, topic 1 gives position 2. This holds only
        // while the chapters before c are collapsed.
        click(chapters, chapter + 1 + topic);
        return (TopicsFragment) top(home);
    }

    private static void click(AdapterView<?> list, int position) {
        // A fresh row is built from the adapter for the click, so the position need not be on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * The texts of the rows a list shows.
     */
    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that is itself a TextView gives its own text; otherwise its first visible
            // TextView is used. A row with no such view fails with a null pointer.
            TextView text = row instanceof TextView ? (TextView) row : findText(row);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static TextView findText(View view) {
        // Searches depth first in child order and skips TextViews that are not visible.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null)
                    return text;
            }
        return null;
    }

    private static Fragment top(HomeActivity home) {
        // Does not idle first, so callers idle before calling it.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static String url(TopicsFragment topic) {
        // The last URL given to the WebView, including any fragment, such as T0101.html#v0101b
        // after a sub-topic jump.
        return shadowOf(topic.getWebView()).getLastLoadedUrl();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
