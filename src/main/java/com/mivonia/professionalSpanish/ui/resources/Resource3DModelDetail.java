/*
 * Shows one 3D model page in a web view along with a list of the medical topics it relates to.
 * onCreateView fills title, url, type and the related topic from the "3DModelResponse" argument.
 * That argument is either a ThreeDModel, or a URL string whose name and type come from other
 * arguments, with the related topic found by a database lookup on the figure title. configureViews
 * finds the views, attaches the WebViewClient and loads the page. It then reads the local
 * threedmodels.json file to build the topic list, falling back to the database's single related
 * topic. Next, Previous, About and app bar titles depend on nextFragment and on flags kept in
 * mStore.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseWebFragment;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.model.ThreeDModel;
import com.mivonia.professionalSpanish.model.TopicLocations;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.resources.adapter.RecyclerLocationAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Resource3DModelDetail extends BaseWebFragment implements View.OnClickListener {

    private WebView threeDWebView;
    private TextView mTvTitle;
    private RelativeLayout rBarLayout;
    private String url="";
    private String title = "";
    /**
     * Text returned as the page description: the Res3DModel string for a ThreeDModel argument,
     * otherwise the "type" argument.
     */
    private String type;
    private ProfessionalApplication application;
    RecyclerView locationRecyclerView;
    private TextView mTvRelatedTopic;
    private DbHelper dbHelper;
    /**
     * Set from the ThreeDModel, or from the database row whose figure title matches; with no
     * matching row, both name and id stay null.
     */
    private String mRelatedTopicName;
    private String mRelatedTopicID;
    /**
     * The two lists below are parallel: index i of the names and of the ids describes the same
     * topic location, and the adapter receives them as a pair.
     */
    List<TopicLocations> multiLocation;
    ArrayList<String> locationTopicNames;
    ArrayList<String> locationTopicIds;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Serializable resource3DModelResponse = getArguments().getSerializable("3DModelResponse");
        // The helper is created before the branch because both the URL-string case and
        // get3DModelList query it.
        dbHelper=new DbHelper(getActivity().getApplicationContext());

        // Anything that is not a ThreeDModel is cast to String, so callers pass either a
        // ThreeDModel or a URL string under "3DModelResponse".
        if (resource3DModelResponse instanceof ThreeDModel) {

            ThreeDModel threeDModelResponse = (ThreeDModel) resource3DModelResponse;
            title = threeDModelResponse.getTitle();
            url = threeDModelResponse.getPageUrl();
            mRelatedTopicID = threeDModelResponse.getTopicId();
            mRelatedTopicName = threeDModelResponse.getTopicTitle();
            type = getString(R.string.Res3DModel);

        } else {

            url = (String) resource3DModelResponse;
            title = getArguments().getString("3DModel_name");
            type = getArguments().getString("type");
            DbData dbData= dbHelper.getSingleDataWithFigureTitle(title);

            if(dbData!=null){

                mRelatedTopicName = dbData.getRelatedTopicName();
                mRelatedTopicID=dbData.getRelatedTopicId();
            }

        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.res_3dmodeldetail;
    }

    protected void configureViews(View view){

        // Replaces the thread policy with one that permits every operation, so StrictMode reports
        // nothing done on this thread from here on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Order matters: initialization finds the views, setWebView attaches the client, and only
        // then does set3DModelDetail load the URL.
        initialization(view);
        setWebView();
        set3DModelDetail();


    }

    private void initialization(View view) {
        try {
            application = (ProfessionalApplication) getActivity().getApplication();
            threeDWebView = view.findViewById(R.id.lab_detail_page);
            mTvTitle = view.findViewById(R.id.mTvTitle);
            locationRecyclerView = view.findViewById(R.id.location_listview);
            ImageView mIvShare = view.findViewById(R.id.mIvBmbShare);
            rBarLayout = view.findViewById(R.id.pBarLayout);
            LinearLayout llLocation = view.findViewById(R.id.mLLLocation);

            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            mIvShare.setOnClickListener(this);
            // The location section is always made visible. Until an adapter is set, the
            // RecyclerView inside it shows nothing.
            llLocation.setVisibility(View.VISIBLE);

            alert.setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();

            // On the error page, the second button goes back through the activity rather than
            // popping a named back stack entry.
            getButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        }

         catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * The title is set and the topic list built whether or not the page could load, since the list
     * comes from local files and the database, not the network.
     */
    private void set3DModelDetail() {
        try {
            mTvTitle.setText(title);
            if (application.isNetworkAvailable()) {
                threeDWebView.loadUrl(url);
            } else {
                showNotConnectedError();
            }
            get3DModelList();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);

        }
    }

    @Override
    public WebView getWebView() {
        return threeDWebView;
    }

    @Override
    protected String getName() {
        return title;
    }

    @Override
    protected String getPath() {
        return url;
    }

    @Override
    protected String getDescription() {
        return type;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {

        configureWebView(threeDWebView, false);

        // Each page start shows the overlay and each page finish hides it. Both callbacks show the
        // Next icon only while the web view has forward history.
        threeDWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                rBarLayout.setVisibility(View.VISIBLE);


                if (threeDWebView.canGoForward())
                    ivBmNext.setVisibility(View.VISIBLE);
                else
                    ivBmNext.setVisibility(View.GONE);

            }

            // The page's links load in this web view, so its history grows; false is returned
            // only when the body throws, which lets the web view load the link itself.
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                try

                {
                    // Any in-page link clears nextFragment, so Next no longer reopens About after
                    // the user navigates inside the model page.
                    nextFragment = "";

                    view.loadUrl(url);
                    if (threeDWebView.canGoForward())
                        ivBmNext.setVisibility(View.VISIBLE);

                    return true;
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                    return false;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {


                super.onPageFinished(view, url);

                if (threeDWebView.canGoForward()) {

                    ivBmNext.setVisibility(View.VISIBLE);

                } else {
                    ivBmNext.setVisibility(View.GONE);
                }

                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                    rBarLayout.setVisibility(View.GONE);

                setVisibleHandler(threeDWebView);
            }
        });
    }



    /**
     * Copies this fragment's own arguments into the About screen's bundle so that screen can
     * rebuild this page. It then sets nextFragment to "AboutHomeFragment", the value that lets
     * onNextPressed reopen About later, and forces the Next icon visible.
     */
    @Override
    protected void onAboutPressed() {

        Bundle bundle = new Bundle();
        bundle.putString("nextFragment", this.nextFragment);
        bundle.putSerializable("3DModelResponse", getArguments().getSerializable("3DModelResponse"));
        bundle.putString("3DModel_name",getArguments().getString("3DModel_name"));
        bundle.putString("type",getArguments().getString("type"));
        bundle.putString("Clicked",getArguments().getString("Clicked"));
        // "SearchActivity" is read with getSerializable and cast, so any value stored under that
        // key must be a String.
        bundle.putString("SearchActivity",(String)getArguments().getSerializable("SearchActivity"));
        this.nextFragment = "AboutHomeFragment";

        mStore.setString("Home","HomePage");
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        aboutHomeFragment.setArguments(bundle);
        addFragment(aboutHomeFragment, "AboutHomeFragment", "Res3DModelDetailFragment");
        ivBmNext.setVisibility(View.VISIBLE);
    }


    /**
     * Next moves forward in web history first. With no forward page, it reopens About only if an
     * About press set nextFragment and no in-page link has cleared it since. For example, About,
     * then back, then Next returns to About; About, back, a tapped link, then Next does nothing.
     */
    @Override
    protected void onNextPressed() {
        if(threeDWebView.canGoForward())
            threeDWebView.goForward();
        else if (this.nextFragment.equals("AboutHomeFragment")) {
            onAboutPressed();
        }
    }

    /**
     * When the fragment was opened from search with "SearchActivity" equal to "3D Models" in any
     * case, Previous finishes the whole activity. Otherwise it steps back in web history and only
     * falls back to the activity's back handling when there is no earlier page.
     */
    @Override
    protected void onPreviousPressed() {
        try {
            String searchActivity= getArguments().getString("SearchActivity");
            if(searchActivity!=null&&searchActivity.equalsIgnoreCase("3D Models")) {
                getActivity().finish();}
            else {
                if (threeDWebView.canGoBack())
                    threeDWebView.goBack();

                else {
                    getActivity().onBackPressed();
                }
            }

        }
        catch(Exception e)
        {
            Log.w("EXCEPTION", e);
        }
    }

    protected void resetParentTitle() {
        // One-shot flag: it is cleared here and the Next icon is shown so the user can return to
        // About. The model title is used when non-null, else the parent title.
        if (mStore.getBoolean("AboutClicked")) {
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setBoolean("AboutClicked", false);
            if(title!=null)
                setAppbarText(title);
            else
                setAppbarText(getParentTitle());
        } else
            super.resetParentTitle();
    }
    protected void resetParentTitleFromAbout(TextView appbarText) {
        // The title is chosen in order: the "Clicked" argument marking a 3D model tap, then the
        // "HomeFav" favourite flag, then "HomeRecycleFav". The first branch and the final default
        // give the same 3D models title.
        if(getArguments().getString("Clicked")!=null && getArguments().getString("Clicked").equalsIgnoreCase("3DModelClicked"))
        {
            appbarText.setText(getString(R.string.Res3DModel));

        }else if (mStore.getString("HomeFav").equalsIgnoreCase("3DModelFavorite")) {

            appbarText.setText(R.string.resources_fav);

        } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {

            appbarText.setText(R.string.favourites);
        }else{
            appbarText.setText(getString(R.string.Res3DModel));
        }

    }


    protected void resetParentTitle(TextView appbarText) {
        // "ResourceClicked" equal to "Res3DModel" shows the 3D models title once and is reset to
        // "Resource", so the next call shows the parent title.
        if (mStore.getString("ResourceClicked").equalsIgnoreCase("Res3DModel"))
        { appbarText.setText(getString(R.string.Res3DModel));
            mStore.setString("ResourceClicked", "Resource");
        }else

            appbarText.setText(getParentTitle());

    }

    public void onResume()
    {
        super.onResume();
        // Resets the app bar to the model title on every resume, so returning from an added screen
        // shows it again.
        setAppbarText(title);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mIvBmbShare:
                break;
        }
    }

    /**
     * Parses files directory/MSDProfessionalES/Json/threedmodels.json with Gson into MediaResponse
     * entries. Every entry whose title matches this page's title, ignoring case, rebuilds the
     * list: from its topic locations, or else from the database row as a one-item list. For
     * example, a title of "Heart" matches an entry titled "HEART". If two entries match, the later
     * one's adapter replaces the earlier one. Exceptions are printed, and the list keeps whatever
     * it showed before.
     */
    private void get3DModelList() {
        try {
            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            File jsonDir = new File(rootDirectory.getAbsolutePath(), "Json");
            File jsonFile = new File(jsonDir.getAbsolutePath(), "threedmodels.json");
            if (!rootDirectory.exists()) {
                // popBackStack only schedules the pop, so the lines below still run after it is
                // requested.
                getFragmentManager().popBackStack();
            }
            String jsonString = HomeActivity.readFile(jsonFile.getAbsolutePath());
            Gson gson = new Gson();
            List<MediaResponse> mainList = gson.fromJson(jsonString, new TypeToken<List<MediaResponse>>() {
            }.getType());

            if (mainList != null) {
                for (int i = 0; i < mainList.size(); i++) {
                    MediaResponse mediaResponse = mainList.get(i);
                    if (title.equalsIgnoreCase(mediaResponse.getTitle())) {
                        if(mediaResponse.getTopicLocations()!=null){
                            set3dModelListView(mediaResponse.getTopicLocations());
                        }else{
                            DbData dbData = dbHelper.getSingleDataWithFigureTitle(title);

                            if (dbData != null) {
                                mRelatedTopicName = dbData.getRelatedTopicName();
                                mRelatedTopicID = dbData.getRelatedTopicId();
                                // The fallback gives one-item lists, so the location list shows
                                // just the database's related topic.
                                locationTopicNames = new ArrayList<>();
                                locationTopicIds = new ArrayList<>();
                                locationTopicNames.add(mRelatedTopicName);
                                locationTopicIds.add(mRelatedTopicID);
                                callRecyclerAdapter(locationTopicNames,locationTopicIds);
                            }
                        }
                     }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Flattens the locations into parallel name and id lists. For example, locations (A, id1) and
     * (B, id2) give names [A, B] and ids [id1, id2]. A null list gives two empty lists and an
     * empty adapter.
     */
    private void set3dModelListView(List<TopicLocations> topicLocations) {
        multiLocation = new ArrayList<>();
        locationTopicNames = new ArrayList<>();
        locationTopicIds = new ArrayList<>();
        multiLocation = topicLocations;
        if (multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                locationTopicNames.add(multiLocation.get(i).getTopicName());
                locationTopicIds.add(multiLocation.get(i).getTopicId());
            }
        }
         callRecyclerAdapter(locationTopicNames,locationTopicIds);
    }

    private void callRecyclerAdapter(ArrayList<String>topicName,ArrayList<String>topicID ) {

        // A new adapter is built on each call and replaces the previous one. setHasFixedSize tells
        // the RecyclerView that changes to its items never change its own size.
        RecyclerLocationAdapter recyclerLocationAdapter = new RecyclerLocationAdapter(getActivity(), topicName, topicID);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
    }


}
