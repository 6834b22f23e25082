/*
 * Reaches news, the clinical calculators and the About screens from the home menu. The tests check
 * the pages their WebViews load, the online and offline states, favourites and home slots, next
 * and previous navigation, and the links that ask before leaving the app. The home field holds the
 * activity that every helper reads, and each helper works on the fragment now in the container.
 * Each tap is followed by running the main looper for 300 milliseconds, so fragment changes and
 * short delayed tasks land before the next check.
 */
package com.mivonia.professionalSpanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.about.ContributorsWebView;
import com.mivonia.professionalSpanish.ui.about.DisclaimerFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.news.NewsDetail;
import com.mivonia.professionalSpanish.utils.StorageUtil;
import com.mivonia.professionalSpanish.utils.TextViewLinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * News, the clinical calculators and the About screens, each reached from the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCalculatorsAboutTest {
    /**
     * The same address is stored as the favourite and expected as the page loaded from both the
     * home slot and the favourites list.
     */
    private static final String NEWS_URL = "https://news.example/noticia-1";
    /**
     * Set at the start of each test. Every helper below reads it, so it must be assigned before
     * any of them is called.
     */
    private HomeActivity home;

    /**
     * The news page loads a hybrid media URL online and the error page offline, and the page's
     * client takes over a local asset link. A news favourite written into the store then opens
     * NewsDetail on its URL, both from the first home slot and from the news favourites list.
     */
    @Test
    public void newsPageOnlineAndOfflineAndItemFromHomeSlotAndFavourites() throws Exception {
        home = AppRun.firstRun();
        tap(home.findViewById(R.id.mTvCmNews));
        assertTrue(lastUrl().contains("noticias-y-comentarios?media=hybrid"));
        WebView page = (WebView) view(R.id.wvFcwWebVw);
        // true means the app's WebViewClient handles the link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/pagina.html"));
        home.onBackPressed();
        offline(true);
        tap(home.findViewById(R.id.mTvCmNews));
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
        home.onBackPressed();
        offline(false);

        // A news favourite held in the first home slot and in the news favourites.
        StorageUtil store = StorageUtil.getInstance(home);
        store.putListString("newsCategoryName_fav", Arrays.asList(home.getString(R.string.news_commentary)));
        store.putListString("newsTopicName_fav", Arrays.asList("Noticia uno"));
        store.putListString("newsTopicUrl_fav", Arrays.asList(NEWS_URL));
        Favorite1Items slot = new Favorite1Items();
        slot.setName("Noticia uno");
        slot.setUrl(NEWS_URL);
        slot.setType(home.getString(R.string.news_commentary));
        store.putObject("Favorite1", slot);
        // The home screen reads its slots again when it comes back.
        tap(home.findViewById(R.id.mTvCmFavorite));
        home.onBackPressed();
        tap(home.findViewById(R.id.mFavoriteItem1));
        assertTrue(top() instanceof NewsDetail);
        assertEquals(NEWS_URL, lastUrl());
        home.onBackPressed();

        tap(home.findViewById(R.id.mTvCmFavorite));
        tap(view(R.id.mRlnews));
        tapRow();
        assertTrue(top() instanceof NewsDetail);
        assertEquals(NEWS_URL, lastUrl());
        assertEquals("Noticia uno", ((TextView) home.findViewById(R.id.toolbartext)).getText().toString());
    }

    /**
     * Two groups show at first. Choosing spinner entry 1 shows a list whose second group is the
     * endocrine one, and its first calculator opens imc.html. Saved as a favourite under its name
     * and the key imc, it reopens from the favourites list. Removing it again also clears a home
     * slot that holds the same name.
     */
    @Test
    public void calculatorsListOpenFavouriteNextPreviousAndReopenFromFavourites() throws Exception {
        home = AppRun.firstRun();
        tap(home.findViewById(R.id.mTvCmCalculator));
        ExpandableListView list = (ExpandableListView) view(R.id.calculators_list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        ((Spinner) view(R.id.tvTitle)).setSelection(1);
        idle();
        // The list is fetched again after the spinner change rather than reusing the earlier
        // reference.
        list = (ExpandableListView) view(R.id.calculators_list);
        assertEquals("Trastornos endocrinos", list.getExpandableListAdapter().getGroup(1));
        list.expandGroup(1);
        idle();
        // The flat position counts every visible group and child row. With only group 1 expanded,
        // group 0 is row 0, group 1 is row 1 and its first child is row 2.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(list.getChildAt(child), child, 0);
        idle();
        assertTrue(top() instanceof CalculatorWebViewFragment);
        String page = "file://" + new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES/imc.html");
        assertEquals(page, lastUrl());

        // Next and Previous move in the page's history.
        WebView web = (WebView) view(R.id.wvFcwWebVw);
        // Two entries are pushed onto the shadow's history so that Previous and Next have
        // somewhere to move.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory("file:///pam.html");
        tap(view(R.id.mIvBmbPrevious));
        assertEquals(page, web.copyBackForwardList().getCurrentItem().getUrl());
        tap(view(R.id.mIvBmbNext));
        assertEquals("file:///pam.html", web.copyBackForwardList().getCurrentItem().getUrl());

        tap(view(R.id.mIvLcFavorite));
        StorageUtil store = StorageUtil.getInstance(home);
        assertEquals(Arrays.asList("Índice de masa corporal"), store.getListString("calculatorsTopicName_fav"));
        assertEquals(Arrays.asList("imc"), store.getListString("calculatorsTopicUrl_fav"));
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, and with a null name every entry is
        // popped, which leaves the home screen.
        home.getSupportFragmentManager().popBackStackImmediate(null, 1);
        idle();

        tap(home.findViewById(R.id.mTvCmFavorite));
        tap(view(R.id.mRlCalculators));
        tapRow();
        assertTrue(top() instanceof CalculatorWebViewFragment);
        assertEquals(page, lastUrl());
        // Removing the favourite also empties a home slot that holds it.
        Favorite1Items slot = new Favorite1Items();
        slot.setName("Índice de masa corporal");
        store.putObject("Favorite2", slot);
        tap(view(R.id.mIvLcFavorite));
        assertTrue(store.getListString("calculatorsTopicName_fav").isEmpty());
        assertNull(((Favorite1Items) store.getObject("Favorite2", Favorite1Items.class)).getName());
    }

    /**
     * About shows the version and loads about.html from the content folder, and a topic link in it
     * opens TopicsFragment with topicId T0101. Each section row opens an online page with the
     * hybrid client query, and offline the error page shows instead. Previous and Next move
     * between About and the disclaimer. After Back from a section, Next is offered again.
     */
    @Test
    public void aboutVersionTopicLinkOnlinePagesOfflineNextAndPrevious() throws Exception {
        home = AppRun.firstRun();
        tap(home.findViewById(R.id.mTvCmAbout));
        assertTrue(((TextView) view(R.id.tvAboutVersion)).getText().toString().startsWith("Versión: "));
        WebView about = (WebView) view(R.id.webAboutContent);
        String folder = "file://" + new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        assertEquals(folder + "/about.html", shadowOf(about).getLastLoadedUrl());
        shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, folder + "/professional_folder2/T0101.html");
        idle();
        assertTrue(top() instanceof TopicsFragment);
        assertEquals("T0101", top().getArguments().getString("topicId"));
        home.onBackPressed();
        idle();

        int[] rows = {R.id.mLLFaContentProv, R.id.tvFaEditorialBoard, R.id.tvFaPrivacyPolicy, R.id.tvFaEditorPublishing,
                R.id.tvFaHistory, R.id.tvManualStaff, R.id.tvFaGlobalKnowledge, R.id.tvFaContributors};
        for (int row : rows) {
            tap(view(row));
            assertTrue(top() instanceof ContributorsWebView);
            assertTrue(lastUrl().startsWith("https://") && lastUrl().endsWith("?media=hybrid&client=vin"));
            tap(view(R.id.mIvBmbPrevious));
        }
        offline(true);
        tap(view(R.id.tvFaHistory));
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
        tap(view(R.id.mIvBmbPrevious));
        offline(false);

        tap(view(R.id.tvFaDisclaimer));
        assertTrue(((TextView) view(R.id.tvFaAboutContent)).getText().toString().contains("profesionales de la salud"));
        tap(view(R.id.mIvBmbPrevious));
        // Back on the About screen, shown by its version text being found.
        assertTrue(view(R.id.tvAboutVersion) != null);
        tap(view(R.id.mIvBmbNext));
        assertTrue(top() instanceof DisclaimerFragment);

        // Each section offers Next after Back; a newly opened About does not.
        for (int row : new int[]{R.id.tvFaEditorialBoard, R.id.tvFaContributors}) {
            // The whole back stack is popped before each round, so About is opened fresh from
            // home.
            home.getSupportFragmentManager().popBackStackImmediate(null, 1);
            tap(home.findViewById(R.id.mTvCmAbout));
            tap(view(row));
            tap(view(R.id.mIvBmbPrevious));
            assertEquals(View.VISIBLE, view(R.id.mIvBmbNext).getVisibility());
        }
    }

    /**
     * Each outside link is handed to its text's link handler and, once confirmed, must start an
     * intent for its address. Web pages and the FAQ mail link are checked through the intent's
     * data string. The report link gives a send intent with the address in EXTRA_EMAIL. The app
     * tour link starts the feature guide with FromPage set to FAQ, without asking.
     */
    @Test
    public void aboutTermsFaqAndReportLinks() throws Exception {
        home = AppRun.firstRun();
        tap(home.findViewById(R.id.mTvCmAbout));
        tap(view(R.id.tvFaTermsofuse));
        tapLink((TextView) view(R.id.tvFaAboutContent));
        confirm();
        assertEquals("https://www.example.org/terminos", started().getDataString());
        tapLink((TextView) view(R.id.tvFaAboutContent2));
        confirm();
        assertEquals("https://www.example.org/privacidad", started().getDataString());
        tap(view(R.id.mIvBmbPrevious));

        tap(view(R.id.tvFaFAQ));
        ExpandableListView faq = (ExpandableListView) view(R.id.ELVAboutTheManual);
        // Group 5 is at flat position 5 only while groups 0 to 4 are collapsed. Once it expands,
        // its first child follows at 6.
        faq.performItemClick(faq.getChildAt(5), 5, faq.getItemIdAtPosition(5));
        idle();
        assertTrue(faq.isGroupExpanded(5));
        tapLink((TextView) faq.getChildAt(6).findViewById(R.id.lblListItem));
        // Unlike the terms links, the FAQ link asks through an AndroidX dialog, so AppRun.press
        // answers it. The dialog is kept and passed to the report link's press.
        Dialog confirm = AppRun.press(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("mailto:solicitudes@contacto.example", started().getDataString());
        tapLink((TextView) view(R.id.mTvAppTour));
        Intent tour = started();
        assertEquals("com.mivonia.professionalSpanish.ui.helpGuide.FeatureGuideActivity", tour.getComponent().getClassName());
        assertEquals("FAQ", tour.getStringExtra("FromPage"));
        tap(view(R.id.mIvBmbPrevious));

        tap(view(R.id.tvFaReport));
        tapLink((TextView) view(R.id.tvFaReportLink));
        AppRun.press(confirm, DialogInterface.BUTTON_POSITIVE);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("soporte.app@contacto.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tapLink((TextView) view(R.id.tvFaAdverse));
        confirm();
        assertEquals("http://www.fda.gov/Safety/MedWatch/default.htm", started().getDataString());
    }

    /**
     * The fragment now in the container. Callers idle first, through tap.
     */
    private Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private View view(int id) {
        // Searches only the top fragment's view, so ids in the activity's own layout are looked up
        // through home instead.
        return top().getView().findViewById(id);
    }

    private String lastUrl() {
        // Expects the top fragment to hold a WebView with this id, and returns the last URL passed
        // to it.
        return shadowOf((WebView) view(R.id.wvFcwWebVw)).getLastLoadedUrl();
    }

    private Intent started() {
        // Each call takes the next started intent off the list, so two calls read two different
        // starts.
        return shadowOf(home).getNextStartedActivity();
    }

    private void offline(boolean off) {
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is set to the same state, so one call takes the whole
        // device offline or back online.
        for (NetworkInfo network : manager.getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(off ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
    }

    private void tap(View view) {
        view.performClick();
        // Idling after each click lets the click's fragment transaction and any short delayed work
        // run before the caller looks.
        idle();
    }

    private void tapRow() {
        // Taps the shortcut area of the first favourites row, which opens that favourite.
        tap(((RecyclerView) view(R.id.listview)).getChildAt(0).findViewById(R.id.mLlShortCuts));
    }

    /**
     * Hands the text's first link to the text's link handler, as a tap on it does.
     */
    private void tapLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ((TextViewLinkHandler) text.getMovementMethod()).onLinkClick(spanned.getSpans(0, spanned.length(), URLSpan.class)[0].getURL());
        idle();
    }

    /**
     * Proceeds in the shown platform confirmation dialog (AppRun.press handles the AndroidX ones).
     */
    private void confirm() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checked before pressing, so a link that opened no new dialog fails here instead of
        // pressing an old, dismissed one.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // idleFor moves the main looper's clock 300 milliseconds forward and runs whatever falls
        // due, so short delayed posts also run, unlike a plain idle, which runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
