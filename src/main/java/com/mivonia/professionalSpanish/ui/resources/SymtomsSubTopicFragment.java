package com.mivonia.professionalSpanish.ui.resources;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.utils.FavoriteUtils;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.List;

/**
 * Shows one symptom, the local page <content folder>/<id>.html, opened from the symptoms list, the
 * favourites or a home slot. Its favourite is kept in the four shortcut lists under the symptoms
 * section, and its reader button opens the reader panel, whose taps then act on this page.
 */
public class SymtomsSubTopicFragment extends BaseWebFragment {

    /**
     * Group and child tapped last in the symptoms list; the child is -1 when a group was opened.
     */
    public static int mChapterParentPosition;
    /**
     * Both positions are static, so they outlive this fragment and are shared by every instance.
     */
    public static int mChapterChildPosition;
    /**
     * The fragment whose view is live, for the reader panel's tabs.
     */
    public static SymtomsSubTopicFragment instance;

    public WebView webView;
    /**
     * The topic the reader panel loaded last; a rebuilt view shows it again instead of the symptom.
     */
    public String nextTableFragment;

    private RelativeLayout rBarLayout;
    private ImageView ivFavorite;
    private String symptomName, groupName, symptomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            symptomName = args.getString("symptoms_name");
            groupName = args.getString("symptomsGroup_name");
            symptomId = args.getString("symptoms_id");
        } else {
            // Opened without arguments, the symptom is the one every caller also stores.
            StorageUtil store = StorageUtil.getInstance(getContext());
            symptomName = store.getString("topicNameInS");
            groupName = store.getString("symtomGroupName");
            symptomId = store.getString("symtopicid");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_symptom_topic;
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
                // Local pages load here, with no topic switch.
                return TopicsFragment.openContentLink(url, (file, anchor) -> false,
                        link -> proceedOutsideApp(link, false));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rBarLayout.setVisibility(View.GONE);
                // Next is shown when there is forward history or when About follows.
                ivBmNext.setVisibility(webView.canGoForward() || nextFragment.equals("AboutHomeFragment")
                        ? View.VISIBLE : View.GONE);
                setVisibleHandler(webView);
            }
        });

        view.findViewById(R.id.mIvBmbReader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReader();
            }
        });
        // A symptom's favourite state is checked by name in the shortcut list, not in the
        // medical-topic favourite lists.
        ivFavorite.setImageResource(mStore.getListString("medicalTopicName_shortcuts").contains(symptomName)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);

        // Registered before the page loads, so the reader panel acts on this fragment.
        instance = this;
        // nextTableFragment is kept on the fragment, so a rebuilt view shows the topic the panel
        // chose last.
        setValues(nextTableFragment != null ? nextTableFragment : symptomId);
    }

    /**
     * Loads the page of another topic, as the reader panel's chapter tab does.
     */
    public void setValues(String topicId) {
        // Loads the page with no anchor and without changing the stored symptom or title.
        webView.loadUrl(TopicsFragment.pageUrl(topicId));
    }

    /**
     * Opens the chapter and topic tabs of the page shown in the activity's reader panel.
     */
    private void openReader() {
        instance = this;
        HomeActivity.mCurrentTabFragment = "Symptom";
        String topicId = nextTableFragment != null ? nextTableFragment : symptomId;
        // The panel's name comes from the content table for the id that is shown.
        TopicsFragment.openReaderPanel(getActivity(), new DbHelper(getActivity()).getSingleDataWithTopicID(topicId).getTopicName(), topicId);
    }

    /**
     * A favourite symptom is kept at one index of the four shortcut lists: name, id, the symptoms
     * section and its group. A press adds it, or removes it (as a shortcut is removed) together
     * with any home slot that points at it.
     */
    @Override
    protected void onFavouritePressed() {
        String[] keys = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};
        List<String> names = mStore.getListString(keys[0]);
        // Removal goes through FavoriteUtils, which also clears home slots; the lists are not
        // edited here.
        if (names.contains(symptomName)) {
            ivFavorite.setImageResource(R.drawable.bm_favorite_inactive);
            FavoriteUtils.removeHomeSlotsAndShortcut(mStore, symptomName);
            return;
        }
        // The values are in key order: name, id, the symptoms label and group. A missing group
        // becomes "" so the four lists stay aligned.
        String[] values = {symptomName, symptomId, getString(R.string.symptoms), groupName != null ? groupName : ""};
        for (int i = 0; i < keys.length; i++) {
            // The names list already read above is reused rather than read again.
            List<String> list = i == 0 ? names : mStore.getListString(keys[i]);
            list.add(values[i]);
            mStore.putListString(keys[i], list);
        }
        ivFavorite.setImageResource(R.drawable.favoriteactive);
    }

    @Override
    protected void onNextPressed() {
        // Forward history in the WebView comes before About.
        if (webView.canGoForward()) {
            webView.goForward();
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("symptomsSubTopicFragment");
        }
    }

    @Override
    protected void onPreviousPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(symptomName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the holder only if it still points here, so a newer fragment's registration is
        // kept.
        if (instance == this) {
            instance = null;
        }
    }
}
