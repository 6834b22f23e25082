package com.mivonia.professionalSpanish.ui.resources;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.tab.TabMainFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.net.URLDecoder;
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
    public static int mChapterChildPosition;
    /**
     * The fragment whose view is live, for the reader panel's tabs.
     */
    public static SymtomsSubTopicFragment symTopicFragm;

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
                return openLink(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rBarLayout.setVisibility(View.GONE);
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
        ivFavorite.setImageResource(mStore.getListString("medicalTopicName_shortcuts").contains(symptomName)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);

        symTopicFragm = this;
        setValues(nextTableFragment != null ? nextTableFragment : symptomId);
    }

    /**
     * Loads the page of another topic, as the reader panel's chapter tab does.
     */
    public void setValues(String topicId) {
        webView.loadUrl("file://" + new File(getContentRoot(), topicId + ".html").getAbsolutePath());
    }

    private File getContentRoot() {
        return new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
    }

    /**
     * Local pages load here when they exist (a missing one is ignored); web links leave the app
     * after confirmation.
     */
    private boolean openLink(String url) {
        String root = "file://" + getContentRoot().getAbsolutePath() + "/";
        try {
            if (url.startsWith(root)) {
                String file = URLDecoder.decode(url.substring(root.length()), "UTF-8").split("#")[0].split("\\?")[0];
                return !new File(getContentRoot(), file).exists();
            } else if (url.startsWith("http")) {
                proceedOutsideApp(url, false);
                return true;
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        return false;
    }

    /**
     * Opens the chapter and topic tabs of the page shown in the activity's reader panel.
     */
    private void openReader() {
        symTopicFragm = this;
        HomeActivity.mCurntTabFragm = "Symptom";
        Bundle bundle = new Bundle();
        bundle.putString("topicName", symptomName);
        bundle.putString("topicId", nextTableFragment != null ? nextTableFragment : symptomId);
        TabMainFragment tabMainFragment = new TabMainFragment();
        tabMainFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.readerContainer, tabMainFragment, "TabMainFragment")
                .commit();
        NavigationView navView = getActivity().findViewById(R.id.navViewReader);
        navView.setVisibility(View.VISIBLE);
        if (navView.getParent() instanceof DrawerLayout) {
            ((DrawerLayout) navView.getParent()).openDrawer(navView);
        }
    }

    /**
     * A favourite symptom is kept at one index of the four shortcut lists: name, id, the symptoms
     * section and its group. A press adds it, or removes it together with any home slot that
     * points at it.
     */
    @Override
    protected void onFavouritePressed() {
        String[] keys = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};
        List<String> names = mStore.getListString(keys[0]);
        int index = names.indexOf(symptomName);
        String[] values = {symptomName, symptomId, getString(R.string.symptoms), groupName != null ? groupName : ""};
        for (int i = 0; i < keys.length; i++) {
            List<String> list = i == 0 ? names : mStore.getListString(keys[i]);
            if (index == -1) {
                list.add(values[i]);
            } else {
                list.remove(index);
            }
            mStore.putListString(keys[i], list);
        }
        if (index == -1) {
            ivFavorite.setImageResource(R.drawable.favoriteactive);
            return;
        }
        ivFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        // The pinned rows lead the shortcut lists, so removing one of them shortens that prefix.
        int pinnedCount = mStore.getInt("pinnedCount");
        if (index < pinnedCount) {
            mStore.setInt("pinnedCount", pinnedCount - 1);
        }
        for (String slot : new String[]{"Favorite1", "Favorite2", "Favorite3"}) {
            Favorite1Items favorite = (Favorite1Items) mStore.getObject(slot, Favorite1Items.class);
            if (symptomName.equals(favorite.getName())) {
                mStore.putObject(slot, null);
            }
        }
    }

    @Override
    protected void onNextPressed() {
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
        if (symTopicFragm == this) {
            symTopicFragm = null;
        }
    }
}
