/*
 * Shows one lab test HTML page in a WebView, lets the user mark it as a favourite, and lists the
 * other topic locations recorded for the same test. configureViews first runs initialization,
 * which reads url, TopicName and nextFragment from the arguments and wires the About and favourite
 * buttons. setWebView then loads the favourite lists from mStore and opens either a bundled asset
 * page or a page from the downloaded content folder. Last, it scans labtest.json for the entry
 * matching the topic and fills the locations RecyclerView. Favourites and shortcuts are parallel
 * lists in mStore that share indexes, so every add or remove touches all of them at the same
 * position.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.model.LabtestModel;
import com.mivonia.professionalSpanish.model.TopicLocations;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.RecyclerLocationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceLabTestDetailFragment extends BaseWebFragment implements View.OnClickListener {

    /**
     * Four parallel shortcut lists, read from mStore at the end of setWebView; index i in each
     * describes the same shortcut, and onClick removes from all four together.
     */
    private List<String> calWebShortcutTopicList;
    private List<String> calWebShortcutUrlList;
    private List<String> calWebShortcutSectionList;
    private List<String> calWebShortcutChapterList;
    private WebView webView;

    private ImageView calWebFavorite;

    private String url, topic_name;
    private String next = "";
    /**
     * Parallel favourite lists holding category, topic name and URL; entry i in each belongs to
     * the same favourite.
     */
    private List<String> calWebFavCalculatorsUrlList;
    private List<String> calWebFavCalculatorsTopicList;
    private List<String> calWebFavCalculatorsCategoryList;

    RecyclerView locationRecyclerView;
    LinearLayout mLLLocation;

    /**
     * Locations of the current test taken from labtest.json; names and ids are split into the two
     * parallel lists passed to the adapter.
     */
    List<TopicLocations> multiLocation;
    ArrayList<String> locationTopicNames, locationTopicIds;


    @Override
    protected void configureViews(View mainView) {
        initialization(mainView);
        setWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {


        // Read before the icon is chosen, because the star's state depends on whether topic_name
        // is in the topic list.
        calWebFavCalculatorsCategoryList = mStore.getListString("resourceCategoryName_fav");
        calWebFavCalculatorsTopicList = mStore.getListString("resourceTopicName_fav");
        calWebFavCalculatorsUrlList = mStore.getListString("resourceTopicUrl_fav");

        configureWebView(webView, false);
        if (!calWebFavCalculatorsTopicList.contains(topic_name)) {
            calWebFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            calWebFavorite.setImageResource(R.drawable.favoriteactive);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The Next arrow shows only while WebView history has a forward page; it is
                // checked both when a page starts and when it finishes.
                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String loadUrl) {
                try {
                    // Every link followed inside the page goes to proceedOutsideApp, and returning
                    // true stops the WebView from loading it itself. Clearing nextFragment stops
                    // Next from opening About afterwards.
                    proceedOutsideApp(loadUrl, false);
                    nextFragment = "";
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
                // Expand the section addressed by the URL fragment and scroll to it
                view.loadUrl("javascript:(function() { " +
                        "var currentHref = location.href.split('#')[1];" +
                        "setTimeout(function() {" +
                        "if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { " +
                        "$('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "} else {" +
                        "if($('#'+currentHref).parents('section.FHead').length) {" +
                        "$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "$('#'+currentHref).parents('section.FHead').trigger('click'); " +
                        "}" +
                        "else if($('#'+currentHref).parents('section.EHead').length) {" +
                        "$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "}" +
                        "else if($('#'+currentHref).parents('section.GHead').length) {" +
                        "$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "}" +
                        " else {" +
                        "$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); " +
                        "}" +
                        " }" +
                        "$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);" +
                        "})()");
                setVisibleHandler(webView);

            }
        });
        if (url.contains("file:///android_asset/labtest/")) {
            if (url.contains(".htm")) {
                url = url.split(".htm")[0];
            }
            webView.loadUrl(url + "-en.html");
        } else {
            // Any other url is taken as a bare file name inside the downloaded LabTests folder.
            getLabtestFromLocation(url);
        }
        // Runs after the page load has started; it reads labtest.json on its own to fill the
        // locations list.
        getLabTestList();

        // The shortcut lists are needed only when a favourite is removed in onClick.
        calWebShortcutTopicList = mStore.getListString("medicalTopicName_shortcuts");
        calWebShortcutUrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        calWebShortcutSectionList = mStore.getListString("medicalSectionName_shortcuts");
        calWebShortcutChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }

    private void getLabtestFromLocation(String url) {
        try {

            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if (!rootDirectory.exists()) {
                getFragmentManager().popBackStack();
            }
            File manualDirect = new File(rootDirectory.getAbsolutePath(), "Content");
            File labTestDirect = new File(manualDirect.getAbsolutePath(), "LabTests");
            // For example, url "abc" loads "abc.html" from Content/LabTests under the content
            // root.
            webView.loadUrl("file:///" + labTestDirect.getAbsolutePath() + "/" + url + ".html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization(View view) {
        try {

            calWebFavorite = view.findViewById(R.id.mIvLcFavorite);
            webView = view.findViewById(R.id.calculator_page);

            // nextFragment reads "" when absent; a null topic_name later throws in
            // getLabTestList, where the exception is caught and printed.
            nextFragment = getArguments().getString("nextFragment", "");
            url = getArguments().getString("calculatorUrl");
            topic_name = getArguments().getString("TopicName");
            // An analytics view event is posted with the topic title each time the views are
            // configured.
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(topic_name), "LabTest", "");
            locationRecyclerView = view.findViewById(R.id.location_listview);
            mLLLocation = view.findViewById(R.id.mLLLocation);


            // The About button and the star share this listener; onClick tells them apart by view
            // id.
            getAboutButton().setOnClickListener(this);
            calWebFavorite.setOnClickListener(this);

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_load_calculator;
    }

    @Override
    protected void onNextPressed() {
        // Once About has been opened, nextFragment is "AboutHomeFragment" and Next reopens it;
        // otherwise Next moves forward in WebView history.
        if (nextFragment.equals("AboutHomeFragment")) {
            Bundle bundle = new Bundle();
            mStore.setString("Home", "HomePage");
            bundle.putString("nextFragment", nextFragment);
            bundle.putString("Clicked", getArguments().getString("Clicked"));
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            // About is added on top of container_fragment under the back stack name
            // "labtestDetail", so Back returns to this page.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("labtestDetail").commit();
        } else {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    @Override
    protected void onPreviousPressed() {
        // Hides the soft keyboard before navigating.
        ProfessionalApplication.hideInputWindow(getContext(), ivBmPrevious.getWindowToken());
        // WebView history is walked back first, and the screen is left only when that history is
        // empty. When opened from search with SearchActivity "calculators", the whole activity
        // finishes instead of popping one screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            String searchActivity = getArguments().getString("SearchActivity");
            if (searchActivity != null && searchActivity.equalsIgnoreCase("calculators")) {
                getActivity().finish();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    protected void resetParentTitle() {
        // AboutClicked is cleared on first use; the topic name is preferred as the title, with the
        // parent title as the fallback.
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (topic_name != null)
                setAppbarText(topic_name);
            else
                setAppbarText(getParentTitle());
        } else {
            super.resetParentTitle();
        }

    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        // The label shown when returning from About depends on how this page was reached: resource
        // favourites, general favourites, or the Lab tests label.
        if (mStore.getString("HomeFav").equalsIgnoreCase("LabTestFavorite")) {
            textView.setText(R.string.resources_fav);
        } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
            textView.setText(R.string.favourites);
        } else {
            textView.setText(getString(R.string.labtest));
        }

    }


    @Override
    protected void resetParentTitle(TextView textView) {
        // The "ResLabTest" flag is used once and then reset to "Resource", so later returns show
        // the parent title.
        if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResLabTest")) {
            textView.setText(getString(R.string.labtest));
            mStore.setString("ResourceClicked", "Resource");
        } else {
            textView.setText(getParentTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(topic_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The current arguments are forwarded so About can return to this same topic. Setting
            // nextFragment makes Next reopen About afterwards.
            case R.id.mIvLcAbout:
                Bundle bundle = new Bundle();
                mStore.setString("Home", "HomePage");
                bundle.putString("nextFragment", nextFragment);
                bundle.putString("calculatorUrl", getArguments().getString("calculatorUrl"));
                bundle.putString("Clicked", getArguments().getString("Clicked"));
                bundle.putString("TopicName", getArguments().getString("TopicName"));
                nextFragment = "AboutHomeFragment";
                next = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("labtestDetail").commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;

            case R.id.mIvLcFavorite:
                // The three favourite slots are read before any change so that any slot naming
                // this topic can be cleared on removal.
                Favorite1Items save1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                Favorite1Items save2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                Favorite1Items save3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);

                // The lists are written back before the toggle and again after it, so mStore
                // always ends with the lists as changed here.
                mStore.putListString("resourceCategoryName_fav", calWebFavCalculatorsCategoryList);
                mStore.putListString("resourceTopicName_fav", calWebFavCalculatorsTopicList);
                mStore.putListString("resourceTopicUrl_fav", calWebFavCalculatorsUrlList);

                // Adding appends the topic, URL and Lab tests category at the same tail index of
                // the three lists.
                if (!calWebFavCalculatorsTopicList.contains(topic_name)) {


                    calWebFavCalculatorsTopicList.add(topic_name);
                    calWebFavCalculatorsUrlList.add(url);
                    calWebFavCalculatorsCategoryList.add(getString(R.string.labtest));

                    mStore.putListString("resourceCategoryName_fav", calWebFavCalculatorsCategoryList);
                    mStore.putListString("resourceTopicName_fav", calWebFavCalculatorsTopicList);
                    mStore.putListString("resourceTopicUrl_fav", calWebFavCalculatorsUrlList);


                    calWebFavorite.setImageResource(R.drawable.favoriteactive);

                } else if (calWebFavCalculatorsTopicList.contains(topic_name)) {
                    // Removing uses the topic's index for all three lists. For example, with
                    // topics [A, B, C] and topic_name B, index 1 is removed from the category,
                    // topic and URL lists.
                    int index = 0;
                    if (calWebFavCalculatorsTopicList.indexOf(topic_name) != -1) {
                        index = calWebFavCalculatorsTopicList.indexOf(topic_name);
                        if (index != -1) {

                            // A favourite slot is set to null when its stored name equals the
                            // topic being removed.
                            if ((save1.getName() != null && (save1.getName().equals(calWebFavCalculatorsTopicList.get(index))))) {
                                mStore.putObject("Favorite1", null);
                            }

                            if ((save2.getName() != null && (save2.getName().equals(calWebFavCalculatorsTopicList.get(index))))) {
                                mStore.putObject("Favorite2", null);
                            }


                            if ((save3.getName() != null && (save3.getName().equals(calWebFavCalculatorsTopicList.get(index))))) {
                                mStore.putObject("Favorite3", null);
                            }

                            calWebFavCalculatorsCategoryList.remove(index);
                            calWebFavCalculatorsTopicList.remove(index);
                            calWebFavCalculatorsUrlList.remove(index);

                            mStore.putListString("resourceCategoryName_fav", calWebFavCalculatorsCategoryList);
                            mStore.putListString("resourceTopicName_fav", calWebFavCalculatorsTopicList);
                            mStore.putListString("resourceTopicUrl_fav", calWebFavCalculatorsUrlList);


                            // The topic's entry, if present, is also removed from the four
                            // shortcut lists.
                            if (calWebShortcutTopicList != null && calWebShortcutTopicList.size() != 0) {
                                int shortcutIndex = calWebShortcutTopicList.indexOf(topic_name);
                                if (shortcutIndex != -1) {
                                    // Positions below pinnedCount are counted as pinned, so
                                    // removing one of them lowers the count. For example, with
                                    // pinnedCount 3, index 1 gives 2, while index 5 leaves 3.
                                    int count = mStore.getInt("pinnedCount");
                                    if (shortcutIndex < count) {
                                        mStore.setInt("pinnedCount", --count);
                                    }
                                    calWebShortcutTopicList.remove(shortcutIndex);
                                    calWebShortcutUrlList.remove(shortcutIndex);
                                    calWebShortcutSectionList.remove(shortcutIndex);
                                    calWebShortcutChapterList.remove(shortcutIndex);

                                    mStore.putListString("medicalTopicUrl_shortcuts", calWebShortcutUrlList);
                                    mStore.putListString("medicalTopicName_shortcuts", calWebShortcutTopicList);
                                    mStore.putListString("medicalSectionName_shortcuts", calWebShortcutSectionList);
                                    mStore.putListString("medicalChapterName_shortcuts", calWebShortcutChapterList);

                                }
                            }
                        }

                    }


                    calWebFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                }
                // The final write persists the lists after either branch.
                mStore.putListString("resourceCategoryName_fav", calWebFavCalculatorsCategoryList);
                mStore.putListString("resourceTopicName_fav", calWebFavCalculatorsTopicList);
                mStore.putListString("resourceTopicUrl_fav", calWebFavCalculatorsUrlList);

                break;

        }
    }

    private void callRecyclerAdapter(ArrayList<String> locationTopicNames, ArrayList<String> locationTopicIds) {


        RecyclerLocationAdapter recyclerLocationAdapter = new RecyclerLocationAdapter(getActivity(), locationTopicNames, locationTopicIds);
        locationRecyclerView.setHasFixedSize(true);
        // The new adapter replaces any earlier one, so a second call shows only the latest
        // locations.
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
    }

    /**
     * Reads labtest.json and checks every entry. Each case-insensitive name match sets the
     * locations panel, so with duplicate names the last match wins, and with no match the panel
     * keeps its layout visibility.
     */
    private void getLabTestList() {
        try {
            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            File jsonDir = new File(rootDirectory.getAbsolutePath(), "Json");
            File jsonFile = new File(jsonDir.getAbsolutePath(), "labtest.json");

            if (!rootDirectory.exists()) {
                getFragmentManager().popBackStack();
            }

            String jsonString = HomeActivity.readFile(jsonFile.getAbsolutePath());
            List<LabtestModel> labTestList = new Gson().fromJson(jsonString, new TypeToken<List<LabtestModel>>() {
            }.getType());

            // A null result from Gson, as for empty JSON text, skips the scan.
            if (labTestList != null) {
                for (int i = 0; i < labTestList.size(); i++) {
                    LabtestModel labtestModel = labTestList.get(i);
                    if (topic_name.equalsIgnoreCase(labtestModel.getName())) {

                        if (labtestModel.getTopicLocations() != null) {
                            mLLLocation.setVisibility(View.VISIBLE);
                            setListView(labtestModel.getTopicLocations());
                        } else {
                            mLLLocation.setVisibility(View.GONE);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the names and ids as index-aligned lists from topicLocations, then installs a fresh
     * adapter; a null argument yields empty lists.
     */
    private void setListView(List<TopicLocations> topicLocations) {
        multiLocation = new ArrayList<TopicLocations>();
        locationTopicNames = new ArrayList<String>();
        locationTopicIds = new ArrayList<String>();

        multiLocation = topicLocations;
        if (multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                locationTopicNames.add(multiLocation.get(i).getTopicName());
                locationTopicIds.add(multiLocation.get(i).getTopicId());
            }
        }

        callRecyclerAdapter(locationTopicNames, locationTopicIds);
    }
}
