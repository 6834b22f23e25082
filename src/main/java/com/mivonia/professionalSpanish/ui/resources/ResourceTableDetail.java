/*
 * Shows one table page from the app's local content files in a WebView, in a fragment built on
 * BaseWebFragment. onCreateView copies the arguments into title, url and section_id before it
 * hands off to the base onCreateView, and configureViews turns section_id into a file URL under
 * the content root, loads it, and lists the other topics that hold the same table, read from
 * tables.json. The WebViewClient sends link taps to one of three places: http links leave the app,
 * existing local files load in place, and plain .html pages open a TopicsFragment. The next and
 * previous handlers step through the WebView's own history before they fall back to fragment or
 * activity navigation.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.model.TopicLocations;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A table viewer whose page path and anchor come from its arguments, with the title shown in the
 * app bar and used to look up related topic locations.
 */
public class ResourceTableDetail extends BaseWebFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must be set, because getArguments() is dereferenced directly. The
        // "mediaResponse" entry is either a whole MediaResponse or just a title string.
        Serializable serializableExtra = getArguments().getSerializable("mediaResponse");

        if (serializableExtra instanceof MediaResponse) {
            MediaResponse mResponse = (MediaResponse) serializableExtra;
            String topicId = mResponse.getTopicId();
            url = mResponse.getTableUrl();
            title = mResponse.getTitle();
            // The page path is the topic file, a tables query and the table id as anchor. For
            // example, topicId "abc" and table URL "t2" give "abc.html?src=tables#t2".
            section_id = (topicId + ".html?src=tables#" + url);
        } else if (serializableExtra instanceof String) {
            title = (String) serializableExtra;
            section_id = getArguments().getString("topicId");
            try {
                url = getArguments().getString("url");
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tables_layout;
    }

    private WebView webView;
    private RelativeLayout rBarLayout;
    /**
     * The title is matched against tables.json entries and is also used for the app bar and
     * analytics.
     */
    private String title = "";
    private String url = "";
    /**
     * The page path relative to the content root, with an optional "#anchor" that configureViews
     * splits off.
     */
    private String section_id = "";
    /**
     * The anchor part of section_id. The page-finished script scrolls to it when the loaded URL
     * contains "false".
     */
    private String mTagString = "";
    /**
     * The content root. Link handling compares tapped URLs against its absolute path.
     */
    private File froot;
    private String mTagTopicId = "";
    private ProfessionalApplication application;
    LinearLayout mLocationLinear;
    RecyclerView locationRecyclerView;
    List<TopicLocations> multiLocation;
    /**
     * Parallel lists filled by setTableListView, so that index m of the names and of the ids
     * refers to the same topic location.
     */
    ArrayList<String> locationTopicNames,locationTopicIds;

    @Override
    protected void configureViews(View view) {
        try {
            application = (ProfessionalApplication) getActivity().getApplication();
        } catch (Exception e) {Log.w("EXCEPTION", e);}

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }
        webView = view.findViewById(R.id.wvFcwWebVw);
        mLocationLinear = view.findViewById(R.id.mLocationLinear);
        ImageView mIvShare = view.findViewById(R.id.mIvBmbShare);
        rBarLayout = view.findViewById(R.id.pBarLayout);
        locationRecyclerView = view.findViewById(R.id.location_listview);
        configureWebView(webView, false);
        // This splits on the first two '#' parts and rebuilds the path. "abc.html?src=tables#t2"
        // stays the same, while "a#b#c" becomes "a#b" with mTagString "b".
        if (null != section_id && section_id.contains("#")) {
            try {
                mTagTopicId = section_id.split("#")[0];
                mTagString = section_id.split("#")[1];
                section_id = mTagTopicId + "#" + mTagString;
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }

        froot = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        // getAbsolutePath keeps the query and anchor text inside the path string, so the URL
        // loaded below still carries "?src=tables#t2".
        File pageFile = new File(froot.getAbsolutePath(), section_id);
        String webUrl = pageFile.getAbsolutePath();
        try {
            webView.loadUrl("file://" + webUrl);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        AnalyticsUtils.getInstance().postEvents(getActivity(),
                "Resources_View",
                AnalyticsUtils.getInstance().getTitle(title),
                "Table", "");
        // This runs after the views are looked up, because it shows or hides mLocationLinear and
        // fills locationRecyclerView.
        getTablesList();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown at each page start and hidden again in onPageFinished.
                rBarLayout.setVisibility(View.VISIBLE);
                // The next arrow is visible only while the WebView has forward history to step
                // into.
                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(),
                            "MSDProfessionalES");
                    String rootPath = rootDirectory.getAbsolutePath();
                    // Any URL containing "http" anywhere, https included, goes outside the app.
                    // This test comes before the content-root test.
                    if (url.contains("http")) {
                        proceedOutsideApp(url, false);
                    } else if (url.contains("file://" + froot.getAbsolutePath() + "/")) {
                        // This strips the content-root prefix and URL-decodes the rest, so
                        // "…/root/abc%20d.html" yields "abc d.html".
                        String fileUrl = URLDecoder.decode(url.split("file://" + froot.getAbsolutePath() + "/")[1], "UTF-8");
                        try {
                            // Anchor links load only when the file before '#' exists. A tap on a
                            // missing file returns true, so nothing happens.
                            if (fileUrl.contains("#")) {
                                String pathWithoutAnchor = fileUrl.split("#")[0];
                                File targetFile = new File(rootDirectory.getAbsolutePath(), pathWithoutAnchor);
                                if (targetFile.exists()) {
                                    view.loadUrl("file:" + rootPath + "/" + fileUrl);
                                } else {
                                    return true;
                                }
                            } else {
                                File targetFile = new File(rootDirectory.getAbsolutePath(), fileUrl);
                                if (targetFile.exists()) {
                                    // An existing .html page without an anchor opens as a topic.
                                    // For example, "abc.html" becomes topicId "abc", which is
                                    // passed as an argument and also stored under "topicId".
                                    // replace removes every ".html" in the name.
                                    if (fileUrl.contains(".html")) {
                                        String topicId = fileUrl.replace(".html", "");
                                        TopicsFragment topicsFragment = new TopicsFragment();
                                        Bundle args = new Bundle();
                                        args.putString("topicId", topicId);
                                        topicsFragment.setArguments(args);
                                        StorageUtil.getInstance(getActivity()).setString("topicId", topicId);
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        // The topic fragment is added on top of this one rather
                                        // than replacing it, so the back stack returns here.
                                        transaction.add(R.id.container_fragment, topicsFragment, "tableDetail").addToBackStack("tableResFragment").commit();

                                    } else
                                        view.loadUrl("file:" + rootPath + "/" + fileUrl);
                                } else {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    } else {
                        // URLs that are neither http nor under the content root, such as other
                        // schemes or paths, load directly in this view.
                        view.loadUrl(url);
                    }
                    // This can only turn the next arrow on. Hiding it is left to the page start
                    // and finish callbacks.
                    if (webView.canGoForward()) {
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                // The link has been handled above, so the WebView does not load it as well.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String urlStr = "";
                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
                // Expands the section holding the anchor, opens it and scrolls to it
                if(url.contains("false")){
                    urlStr = url.split("#")[0] + "#" + mTagString;
                    view.loadUrl(javaScriptString(mTagString));
                } else {
                    view.loadUrl("javascript:(function() { var currentHref = location.href.split('#')[1];" +
                            "setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} " +
                            "else {if($('#'+currentHref).parents('section.FHead').length) {if($('#'+currentHref).parents('section.FHead').parents('section.EHead').length) {$('#'+currentHref).parents('section.FHead').parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}}else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} " +
                            "else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()");
                }
                // This hides the progress bar that onPageStarted showed.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, urlStr);
                setVisibleHandler(webView);


            }

        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
    }

    @Override
    protected String getName() {
        return title;
    }

    @Override
    protected String getPath() {
        // This returns the path after the '#' normalisation in configureViews, not necessarily the
        // raw argument.
        return section_id;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    protected String getDescription() {
        return getString(R.string.tables);
    }

    @Override
    protected void resetParentTitle() {
        // The "ResTables" flag gives the generic Tables title once, because the flag is then reset
        // to "Resource".
        if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResTables")) {
            setAppbarText(getString(R.string.tables));
            mStore.setString("ResourceClicked", "Resource");
        } else if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            TextView parentTitle = getAppbarTextView();
            if (null != parentTitle) {
                if (null != title) {
                    parentTitle.setText(Html.fromHtml(title));
                    parentTitle.setContentDescription(title + " Header");
                } else {
                    setAppbarText(getParentTitle());
                }
            }
        }else
            super.resetParentTitle();
    }

    @Override
    protected void onNextPressed() {
        // Forward WebView history is used first. Only when it is empty does the
        // "AboutHomeFragment" target open the About screen.
        if (webView.canGoForward()) {
            webView.goForward();
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceImageDetail");
        }
    }

    @Override
    protected void onPreviousPressed() {
        try {
            // A table opened from search with the value "tables" closes the whole activity instead
            // of going back through page history.
            String fromSearch = getArguments().getString("SearchActivity");
            if(null != fromSearch && fromSearch.equalsIgnoreCase("tables")){
                getActivity().finish();
            } else if(webView.canGoBack()){
                webView.goBack();
            } else {
                getActivity().onBackPressed();
            }
        } catch (Exception e) {Log.w("EXCEPTION", e);}
    }
    @Override
    protected void resetParentTitleFromAbout(TextView topTitle) {
        // The checks run in order, so the resources-favourites flag wins over the general
        // favourites flag, and Tables is the default.
        if (mStore.getString("HomeFav").equalsIgnoreCase("TableFavorite")) {
            topTitle.setText(R.string.resources_fav);
        } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
            topTitle.setText(R.string.favourites);
        } else {
            topTitle.setText(getString(R.string.tables));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        TextView parentTitle = getAppbarTextView();
        if (null != parentTitle) {
            // Each resume puts this table's title, parsed as HTML, back in the app bar.
            parentTitle.setText(Html.fromHtml(title));
            parentTitle.setContentDescription(title + " Header");
        }
    }
    /**
     * History is cleared before the reload, so afterwards back and forward no longer lead away
     * from the current page.
     */
    public void reloadWebview() {
        String currentURL = webView.getUrl();
        webView.clearHistory();
        webView.loadUrl(currentURL);

    }

    /**
     * This builds a javascript: URL that relies on jQuery in the page. The id is inserted between
     * single quotes as is, so it must not contain a quote. After 10 ms, an anchor outside every
     * FHead, GHead, HHead and EHead section is clicked directly. Otherwise the enclosing section's
     * header is expanded first, and for an FHead inside an EHead that means the outer EHead. The
     * script then clicks the anchor, whitens and unbinds its offset parent, hides show-tab
     * buttons, and scrolls to 20 px above it.
     */
    private String javaScriptString(String tagSectionId){
        return "javascript:(function() { var currentHref = '" + tagSectionId +
                "';setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} " +
                "else {if($('#'+currentHref).parents('section.FHead').length) {if($('#'+currentHref).parents('section.FHead').parents('section.EHead').length) {$('#'+currentHref).parents('section.FHead').parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}}else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} " +
                "else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()";
    }

    private void getTablesList(){
        try {
            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            File jsonDir = new File(rootDirectory.getAbsolutePath(), "Json");
            File mTableFile = new File(jsonDir.getAbsolutePath(), "tables.json");
            // A missing content root pops the back stack, but the method carries on. The file read
            // that follows then fails inside the try and is only printed.
            if (!rootDirectory.exists()) {
                getFragmentManager().popBackStack();
            }
            Gson gson = new Gson();
            String jsonString = HomeActivity.readFile(mTableFile.getAbsolutePath());
            // Guava's TypeToken supplies the generic List<MediaResponse> type, so Gson builds
            // MediaResponse elements rather than maps.
            List<MediaResponse> listResponse = gson.fromJson(jsonString,
                    new TypeToken<List<MediaResponse>>() {}.getType());

            if(listResponse != null){
                for(int i=0; i < listResponse.size(); i++){
                    MediaResponse response = listResponse.get(i);
                    // The title is compared ignoring case. The loop does not stop at a match, so
                    // when several entries match, the last one decides the list's visibility. With
                    // no match, the visibility stays as the layout set it.
                    if(title.equalsIgnoreCase(response.getTitle())){
                        if(response.getTopicLocations() != null) {
                            mLocationLinear.setVisibility(View.VISIBLE);
                            setTableListView(response.getTopicLocations());
                        }else{
                            mLocationLinear.setVisibility(View.GONE);
                        }
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This copies each location's name and id into two parallel lists for RecyclerLocationAdapter.
     * Null input leaves both lists empty, so the adapter shows no rows.
     */
    private void setTableListView(List<TopicLocations> topicLocations){
        multiLocation = new ArrayList<>();
        locationTopicNames = new ArrayList<>();
        locationTopicIds = new ArrayList<>();
        multiLocation = topicLocations;
        if(multiLocation != null) {
            for (int m = 0; m < multiLocation.size(); m++) {
                locationTopicNames.add(multiLocation.get(m).getTopicName());
                locationTopicIds.add(multiLocation.get(m).getTopicId());
            }
        }
        RecyclerLocationAdapter adapter = new RecyclerLocationAdapter(getActivity(),
                locationTopicNames,
                locationTopicIds);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // which lets it skip re-measuring itself.
        locationRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        locationRecyclerView.setLayoutManager(mLayoutManager);
        locationRecyclerView.setAdapter(adapter);


    }
}
