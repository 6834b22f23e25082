package com.mivonia.professionalSpanish.ui.medicaltopics;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.RecentTopic;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.tab.TabMainFragment;
import com.mivonia.professionalSpanish.utils.FavoriteUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

/**
 * Shows one medical topic, the local page <content folder>/<topicId>.html, optionally at a
 * sub-topic anchor. The topic is given by id or by name; the rest is looked up in the content
 * table. Each topic shown is recorded as a recent topic.
 */
public class TopicsFragment extends BaseWebFragment {

    private WebView webView;
    private RelativeLayout rBarLayout;
    private ImageView ivFavorite;
    /**
     * anchor is the sub-topic to scroll to, appended to the page URL as "#anchor".
     */
    private String topicName, topicId, sectionName, chapterName, anchor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, so a view rebuilt after About keeps the topic that setValues last loaded.
        Bundle args = getArguments();
        if (args != null) {
            topicName = args.getString("topicName");
            topicId = args.getString("topicId");
            sectionName = args.getString("sectionName");
            chapterName = args.getString("chapterName");
            anchor = args.getString("searchSubTopicAnchor");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topics;
    }

    @Override
    protected void configureViews(View view) {
        webView = view.findViewById(R.id.wvFcwWebVw);
        rBarLayout = view.findViewById(R.id.pBarLayout);
        ivFavorite = view.findViewById(R.id.mIvBmbFavorite);
        configureWebView(webView, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another topic page opens that topic here.
                return openContentLink(url, (file, linkAnchor) -> {
                    // A link to this same page, or to a non-HTML file, returns false, so the
                    // WebView loads it itself, for example a jump to an anchor on this page.
                    if (file.endsWith(".html") && !file.equals(topicId + ".html")) {
                        // For example, "123.html" opens the topic with id "123".
                        showTopic(null, file.substring(0, file.length() - ".html".length()), linkAnchor);
                        return true;
                    }
                    return false;
                }, link -> proceedOutsideApp(link, false));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rBarLayout.setVisibility(View.GONE);
                setVisibleHandler(webView);
            }
        });

        ImageView ivReader = view.findViewById(R.id.mIvBmbReader);
        ivReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReader();
            }
        });

        // Registered before loadTopic, so the reader panel's tabs can reach this fragment from the
        // start.
        TopicsFragmentBundle.getInstance().setTopicFragment(this);
        loadTopic();
    }

    /**
     * Loads another topic into this fragment, as the reader panel's chapter tab does, and reopens
     * the panel on it, so its topic tab lists that topic's subtopics.
     */
    public void setValues(String topicName, String topicId) {
        showTopic(topicName, topicId, null);
        // Uses this.topicName after showTopic, because loadTopic may replace the given name with
        // the table's name.
        openReaderPanel(getActivity(), this.topicName, this.topicId);
    }

    private void showTopic(String topicName, String topicId, String anchor) {
        this.topicName = topicName;
        this.topicId = topicId;
        this.anchor = anchor;
        // Section and chapter are cleared so the previous topic's values are not recorded with the
        // new one; loadTopic refills them from the table.
        sectionName = null;
        chapterName = null;
        loadTopic();
        setAppbarText(this.topicName);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Looks the topic up in the content table (id first, else name), shows the page and records
     * the visit.
     */
    private void loadTopic() {
        try {
            DbHelper dbHelper = new DbHelper(getActivity());
            DbData data = null;
            // The id wins over the name, and an empty id counts as no id.
            if (topicId != null && !topicId.isEmpty()) {
                data = dbHelper.getSingleDataWithTopicID(topicId);
            } else if (topicName != null) {
                data = dbHelper.getSingleData(topicName);
                topicId = data.getTopicId();
            }
            // The table's names win over the caller's, so a topic is recorded alike from every
            // screen that opens it.
            if (data != null && data.getTopicName() != null) {
                topicName = data.getTopicName();
                sectionName = data.getSectionName();
                chapterName = data.getChapterName();
            }
            if (topicName != null && topicId != null) {
                RecentTopic recentTopic = new RecentTopic();
                recentTopic.setTopicName(topicName);
                recentTopic.setTopicID(topicId);
                recentTopic.setSectionName(sectionName);
                recentTopic.setChapterName(chapterName);
                dbHelper.insertIntoRecentTopic(recentTopic);
            }
        } catch (Exception e) {
            // Any lookup or insert failure only skips recording; the page below still loads when
            // topicId is set.
            Log.w("EXCEPTION", e);
        }

        // Without an id no page loads, but analytics and the favourite icon still update.
        if (topicId != null) {
            String url = pageUrl(topicId);
            if (anchor != null && !anchor.isEmpty()) {
                url = url + "#" + anchor;
            }
            webView.loadUrl(url);
        }
        AnalyticsUtils.getInstance().postEvents(getActivity(), "MedicalTopic_View",
                AnalyticsUtils.getInstance().getTitle(topicName), "", "");
        // Favourite state is matched by name, as in onFavouritePressed; a null name shows the icon
        // as inactive.
        ivFavorite.setImageResource(mStore.getListString("medicalTopicName_fav").contains(topicName)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
    }

    private static File getContentRoot() {
        return new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
    }

    /**
     * The local page of a topic (or symptom) in the content folder.
     */
    public static String pageUrl(String topicId) {
        return "file://" + new File(getContentRoot(), topicId + ".html").getAbsolutePath();
    }

    /**
     * What a content page does with a link to one of its local files; true when it handled it.
     * (java.util.function's types need API 24; the app runs from API 21.)
     */
    public interface FileLink {
        boolean open(String file, String anchor);
    }

    /**
     * Receives the http or https links that openContentLink passes on.
     */
    public interface WebLink {
        void open(String url);
    }

    /**
     * Handles a link on a content page: a local file that is missing is ignored, an existing one
     * goes to onFile with its anchor (false lets the page load it), and a web link goes to
     * onWebLink. Returns whether the link was handled.
     */
    public static boolean openContentLink(String url, FileLink onFile, WebLink onWebLink) {
        // The trailing "/" limits matches to files inside the content folder, so a sibling folder
        // whose name starts the same does not match.
        String root = "file://" + getContentRoot().getAbsolutePath() + "/";
        try {
            if (url.startsWith(root)) {
                // Decoded so that escaped characters match the file names on disk.
                String path = URLDecoder.decode(url.substring(root.length()), "UTF-8");
                // The fragment and query are stripped. For example, "a.html#x" gives file "a.html"
                // and anchor "x".
                String file = path.split("#")[0].split("\\?")[0];
                if (!new File(getContentRoot(), file).exists()) {
                    // A missing file is consumed (true), so the WebView never tries to load it.
                    return true;
                }
                return onFile.open(file, path.contains("#") ? path.substring(path.indexOf('#') + 1) : null);
            } else if (url.startsWith("http")) {
                onWebLink.open(url);
                return true;
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // false lets the WebView load the URL itself.
        return false;
    }

    /**
     * Opens the chapter and topic tabs of this topic in the activity's reader panel.
     */
    private void openReader() {
        // The panel acts on the topic whose reader was opened last.
        TopicsFragmentBundle.getInstance().setTopicFragment(this);
        HomeActivity.mCurrentTabFragment = "Topic";
        // The panel gets "" rather than a null name.
        openReaderPanel(getActivity(), topicName != null ? topicName : "", topicId);
    }

    /**
     * Opens the reader panel's chapter and topic tabs for the given topic.
     */
    public static void openReaderPanel(FragmentActivity activity, String topicName, String topicId) {
        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicName);
        bundle.putString("topicId", topicId);
        TabMainFragment tabMainFragment = new TabMainFragment();
        tabMainFragment.setArguments(bundle);
        // replace keeps a single TabMainFragment in the container. The commit is asynchronous.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.readerContainer, tabMainFragment, "TabMainFragment")
                .commit();
        NavigationView navView = activity.findViewById(R.id.navViewReader);
        navView.setVisibility(View.VISIBLE);
        // The drawer opens only when the nav view sits in a DrawerLayout; otherwise making it
        // visible is all that happens.
        if (navView.getParent() instanceof DrawerLayout) {
            ((DrawerLayout) navView.getParent()).openDrawer(navView);
        }
    }

    /**
     * A favourite medical topic is kept at one index of four parallel lists: name, id, section and
     * chapter. A press adds the topic, or removes it together with its shortcut and any home slot
     * that points at it.
     */
    @Override
    protected void onFavouritePressed() {
        if (topicName == null) {
            return;
        }
        List<String> names = mStore.getListString("medicalTopicName_fav");
        List<String> urls = mStore.getListString("medicalTopicUrl_fav");
        List<String> sections = mStore.getListString("medicalSectionName_fav");
        List<String> chapters = mStore.getListString("medicalChapterName_fav");
        // Matched by name, so two topics with the same name share one entry.
        int index = names.indexOf(topicName);
        if (index == -1) {
            names.add(topicName);
            // The "" placeholders keep the four lists the same length, so their indexes stay
            // aligned.
            urls.add(topicId != null ? topicId : "");
            sections.add(sectionName != null ? sectionName : "");
            chapters.add(chapterName != null ? chapterName : "");
            ivFavorite.setImageResource(R.drawable.favoriteactive);
        } else {
            names.remove(index);
            urls.remove(index);
            sections.remove(index);
            chapters.remove(index);
            ivFavorite.setImageResource(R.drawable.bm_favorite_inactive);
            FavoriteUtils.removeHomeSlotsAndShortcut(mStore, topicName);
        }
        // All four lists are written back after either branch, keeping them in step.
        mStore.putListString("medicalTopicName_fav", names);
        mStore.putListString("medicalTopicUrl_fav", urls);
        mStore.putListString("medicalSectionName_fav", sections);
        mStore.putListString("medicalChapterName_fav", chapters);
    }

    @Override
    protected void onNextPressed() {
        // Next does nothing unless nextFragment is "AboutHomeFragment".
        if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("topicFragment");
        }
    }

    @Override
    protected void onPreviousPressed() {
        Bundle args = getArguments();
        // Opened from search, Previous goes back to the search screen.
        if (args != null && "topics".equals(args.getString("SearchActivity"))) {
            getActivity().finish();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        textView.setText(getString(R.string.medical_topics));
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(topicName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the holder only if it still points here, so a newer fragment's registration is
        // not wiped.
        if (TopicsFragmentBundle.getInstance().getTopicFragment() == this) {
            TopicsFragmentBundle.getInstance().setTopicFragment(null);
        }
    }

    /**
     * Holds the topic fragment whose view is live, for the reader panel's tabs.
     */
    public static class TopicsFragmentBundle {
        /**
         * Holds a fragment in a static field; it is released only when that fragment's view is
         * destroyed.
         */
        private static final TopicsFragmentBundle instance = new TopicsFragmentBundle();

        private TopicsFragment topicFragment = null;

        private TopicsFragmentBundle() {
        }

        public static TopicsFragmentBundle getInstance() {
            return instance;
        }

        public TopicsFragment getTopicFragment() {
            return topicFragment;
        }

        public void setTopicFragment(TopicsFragment topicFragment) {
            this.topicFragment = topicFragment;
        }
    }
}
