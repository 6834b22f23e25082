package com.mivonia.professionalSpanish.ui.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.model.MediaResponse;
import com.mivonia.professionalSpanish.model.TopicLocations;
import com.mivonia.professionalSpanish.services.ConnectionDetector;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.professionalSpanish.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows image/figure detailed info.
 */
public class ResourceImageDetail extends BaseFragment implements View.OnClickListener {
    private DbHelper dbHelper;
    private ProgressBar progress;

    private Context mContext;
    private TouchImageView mIvImage;
    private String mUrl = "";
    private TextView ivDescription;

    private ScrollView scrollView;
    /**
     * Read once during initialization and never refreshed, so connectivity changes while this
     * screen is open are not seen.
     */
    private Boolean isInternetPresent;
    /**
     * Value of the "SearchActivity" argument; "figures/images" selects the branch that reads url,
     * title and type directly from the arguments.
     */
    private String fromActivity;
    /**
     * The three fav lists are parallel: index i of each describes the same favorite. The four
     * shortcut lists are parallel in the same way.
     */
    private List<String> favResourceUrlList, shortcutTopicList, favResourceCategoryList, favResourceTopicList, shortcutUrlList, shortcutSectionList, shortcutChapterList;

    private TextView mLCitationText;
    private ImageView ivBmShare, ivBmFavorite, mIvPrint;
    private String mTitle = "";
    private TextView imgDetCitationText;
    private LinearLayout mLLLocation;

    /**
     * Rebuilt by setListView or by the database fallback in getImagesList each time a matching
     * entry is found.
     */
    List<TopicLocations> multiLocation;
    ArrayList<String> locationTopicNames;
    ArrayList<String> locationTopicIds;

    /**
     * Filled from the database by figure title; onNextPressed uses them to open the related topic.
     */
    private String mRelatedTopicName, mRelatedTopicID;

    /**
     * Taken from the "type" argument; "Images" or "Figures" is swapped for the localized category
     * name when a favorite is added.
     */
    private String parentType = "";
    private TextView mTvTitle;

    RecyclerView locationRecyclerView;

    @Override
    protected void configureViews(View rootView) {
        // Order matters: getImageDetail reads fields that initialization assigns.
        initialization(rootView);
        getImageDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resource_image_detail;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing is done beyond the base handling, so the layout is not rebuilt here.
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Resolves mUrl and mTitle along one of three argument paths: search results, a MediaResponse
     * object, or a plain String address. It then sets the favorite icon, posts analytics, loads
     * the image and fills the description, citation and related topic from the database.
     */
    private void getImageDetail() {
        // Loaded here so the favorite icon below reflects what is saved.
        favResourceCategoryList = mStore.getListString("resourceCategoryName_fav");
        favResourceTopicList = mStore.getListString("resourceTopicName_fav");
        favResourceUrlList = mStore.getListString("resourceTopicUrl_fav");

        // Downloaded content lives under this folder; local image paths are built from it.
        File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(),"MSDProfessionalES");
        Serializable serializable = getArguments().getSerializable("mediaResponse");

        // Set to 1 when an image will be shown, so the view analytics event is posted; it stays 0
        // when an offline error is shown.
        int isLoadImageDetail=0;
        if (fromActivity != null && fromActivity.equalsIgnoreCase("figures/images"))
        {
            mTitle = (String) getArguments().getSerializable("title");

            parentType = (String) getArguments().getSerializable("type");

            // These two settings mean images come from downloaded files whatever the connectivity,
            // so the spinner is hidden at once.
            if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") ||
                    mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly"))
            {
                progress.setVisibility(View.GONE);
                mUrl = (String) getArguments().getSerializable("url");

                String rootPath = rootDirectory.getAbsolutePath();
                mUrl = "file://" + rootPath + "/" + mUrl.substring(mUrl.indexOf("~"));
                isLoadImageDetail=1;
            }
            else
            {
                // Remote images without a connection: the content is hidden, an error shows, and
                // the flag stays 0 so no analytics are sent.
                if (!isInternetPresent)
                {
                    scrollView.setVisibility(View.GONE);
                    showNotConnectedError();
                }
                else
                {
                    scrollView.setVisibility(View.VISIBLE);
                    mUrl = (String) getArguments().getSerializable("url");
                    isLoadImageDetail=1;
                }
            }
            // Runs even when offline because the locations come from local JSON, not the network.
            getImagesList();
        }
        else
        {

            // Reached from list screens that pass the whole MediaResponse; its title is used even
            // when the offline error is shown.
            if (serializable instanceof MediaResponse)
            {
                MediaResponse mMediaResponse = (MediaResponse) serializable;
                if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") ||
                        mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly"))
                {
                    progress.setVisibility(View.GONE);
                    mUrl = mMediaResponse.getUrl();

                    String rootPath = rootDirectory.getAbsolutePath();
                    mUrl = "file://" + rootPath + "/" + mUrl.substring(mUrl.indexOf("~"));
                    isLoadImageDetail=1;
                }
                else
                {
                    if (!isInternetPresent)
                    {
                        scrollView.setVisibility(View.GONE);
                        showNotConnectedError();
                    }
                    else
                    {
                        scrollView.setVisibility(View.VISIBLE);
                        mUrl = mMediaResponse.getUrl();
                        isLoadImageDetail=1;
                    }
                }
                mTitle = mMediaResponse.getTitle();
                getImagesList();
            }
            else
            {
                // For any other argument the flag starts at 1; the String branch below lowers it
                // back to 0 only when offline.
                isLoadImageDetail=1;
            }

            // A bare address, with the title passed separately as "figure_name".
            if (serializable instanceof String)
            {
                mUrl = (String) serializable;
                try
                {
                    mTitle = getArguments().getString("figure_name");
                    if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") ||
                            mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly"))
                    {
                        progress.setVisibility(View.GONE);
                        mUrl = (String) serializable;
                        String rootPath = rootDirectory.getAbsolutePath();
                        mUrl = "file://" + rootPath + "/" + mUrl.substring(mUrl.indexOf("~"));
                    }
                    else
                    {
                        if (isInternetPresent)
                        {
                            scrollView.setVisibility(View.VISIBLE);
                            mUrl = (String) serializable;
                        }
                        else
                        {
                            scrollView.setVisibility(View.GONE);
                            showNotConnectedError();
                            isLoadImageDetail=0;
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.w("EXCEPTION", e);
                }
                getImagesList();
            }
        }

        // Favorites are matched by title, not by URL.
        if (!favResourceTopicList.contains(mTitle)) {
            ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        if(isLoadImageDetail==1)
        {
            // Any "Clicked" value other than "ImagesClicked" is reported as a Figure view.
            if (getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked"))
            {
                AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(mTitle), "Image", "");
            }
            else
            {
                AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(mTitle), "Figure", "");
            }
        }

        // Titles may hold HTML markup, so they are rendered through Html.fromHtml rather than set
        // as plain text.
        mTvTitle.setText(Html.fromHtml(mTitle));
        // Called even after an offline error, when mUrl may still be empty.
        loadImage(mUrl);

        try {
            // The database row for this title overrides the description and citation that
            // getImagesList set, and supplies the related topic for the Next button.
            DbData mDbData = dbHelper.getSingleDataWithFigureTitle(mTitle);
            if (mDbData != null) {
                mRelatedTopicName = mDbData.getRelatedTopicName();
                mRelatedTopicID = mDbData.getRelatedTopicId();
                ivDescription.setText(Html.fromHtml(mDbData.getFiguresDescription()));
                imgDetCitationText.setText(Html.fromHtml(mDbData.getFiguresCopyright()));
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // Loaded so the favorite toggle in onClick can remove a matching shortcut.
        loadShortcutLists();
    }

    /* Initialize all the views */
    private void initialization(View rootView) {
        // The whole setup is in one try; if any step throws, the rest of the views stay null and
        // the error is only logged.
        try
        {
            isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();

            dbHelper = new DbHelper(getActivity().getApplicationContext());

            mContext = getActivity().getApplicationContext();

            // Read as a Serializable and cast, so a non-String value here throws
            // ClassCastException and ends setup.
            fromActivity = (String) getArguments().getSerializable("SearchActivity");
            mIvImage = rootView.findViewById(R.id.ivRidImage);
            ivBmShare = rootView.findViewById(R.id.mIvBmbShare);
            ivBmFavorite = rootView.findViewById(R.id.mIvBmbFavorite);
            ivDescription = rootView.findViewById(R.id.ivDescription);
            scrollView = rootView.findViewById(R.id.svRidScroll);
            locationRecyclerView = rootView.findViewById(R.id.location_listview);
            mLLLocation = rootView.findViewById(R.id.mLLLocation);
            mLCitationText = rootView.findViewById(R.id.mLCitationText);
            //TextView title
            mTvTitle = rootView.findViewById(R.id.mTvTitle);
            //To get the citation of image
            imgDetCitationText = rootView.findViewById(R.id.mLCitationText);
            //navigation layout
            NavigationView mNavView = getActivity().findViewById(R.id.navViewReader);
            // The reader's navigation drawer is hidden on this screen.
            mNavView.setEnabled(true);
            mNavView.setVisibility(View.GONE);
            //Print icon in tab menu
            mIvPrint = rootView.findViewById(R.id.mIvLcPrint);
            progress = rootView.findViewById(R.id.progress);

            mIvPrint.setOnClickListener(this);
            ivBmShare.setOnClickListener(this);
            ivBmFavorite.setOnClickListener(this);

            // The toolbar back button is handled in onClick through R.id.button2.
            getButton2().setOnClickListener(this);
        }
        catch (Exception exp)
        {
            Log.w("EXCEPTION", exp);
        }
    }

    //<editor-fold desc="Build List View for Association locations" >
    //<editor-fold desc="Figure Details & to get the Related Topic Name And Related TopicId" >
    private void getImagesList() {
        String jsonResponse = "";
        try {
            File rootDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            File jsonDir = new File(rootDirectory.getAbsolutePath(), "Json");

            File jsonFile = null;

            /* Note - If call from Figure then read figures.json */
            if (getArguments().getString("Clicked").equalsIgnoreCase("FiguresClicked")) {
                jsonFile = new File(jsonDir.getAbsolutePath(), "figures.json");
            }
            else
            {
                jsonFile = new File(jsonDir.getAbsolutePath(), "images.json");
            }

            // Popping the back stack is only a request; this method still goes on and tries to
            // read the file, and any exception is caught below.
            if (!rootDirectory.exists()) {
                getFragmentManager().popBackStack();
            }
            jsonResponse = HomeActivity.readFile(jsonFile.getAbsolutePath());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<MediaResponse> so Gson
            // can build typed elements.
            java.lang.reflect.Type listType = new TypeToken<List<MediaResponse>>() {}.getType();
            List<MediaResponse> list = gson.fromJson(jsonResponse, listType);

            // Gson returns null for empty input, so nothing is shown when the file held no JSON.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    MediaResponse mediaResponse = list.get(i);
                    if (mTitle.equalsIgnoreCase(mediaResponse.getTitle())) {
                        if (mediaResponse.getTopicLocations() != null) {
                            List<TopicLocations> topicLocations = mediaResponse.getTopicLocations();
                            ivDescription.setText(Html.fromHtml(mediaResponse.getDescription()));
                            mLCitationText.setText(Html.fromHtml(mediaResponse.getCopyright()));
                            setListView(topicLocations);
                        } else {
                            DbData mDbData = dbHelper.getSingleDataWithFigureTitle(mTitle);
                            if (mDbData != null) {
                                mRelatedTopicName = mDbData.getRelatedTopicName();
                                mRelatedTopicID = mDbData.getRelatedTopicId();
                                ivDescription.setText(Html.fromHtml(mDbData.getFiguresDescription()));
                                mLCitationText.setText(Html.fromHtml(mDbData.getFiguresCopyright()));
                                // The fallback list has exactly one location: the figure's related
                                // topic.
                                locationTopicNames = new ArrayList<String>();
                                locationTopicIds = new ArrayList<String>();

                                locationTopicNames.add(mRelatedTopicName);
                                locationTopicIds.add(mRelatedTopicID);

                                callRecyclerAdapter(locationTopicNames, locationTopicIds);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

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

    /**
     * Builds a new adapter on each call, replacing whatever list was shown before.
     */
    private void callRecyclerAdapter(ArrayList<String> locationTopicNames, ArrayList<String> locationTopicIds) {
        RecyclerLocationAdapter mAdapter = new RecyclerLocationAdapter(getActivity(), locationTopicNames, locationTopicIds);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(mAdapter);
    }
    //</editor-fold>

    private void doPhotoPrint() {
        // Prints the captured scroll content titled mTitle, scaled to fit the page.
        PrintHelper photoPrinter = new PrintHelper(getActivity());
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap(mTitle, captureScreenshot(scrollView));
    }

    /**
     * The bitmap is totalWidth by totalHeight at 4 bytes per pixel, so 1080 by 3000 content needs
     * about 12.9 million bytes. The background is drawn first, white when the view has none, so
     * the print has no transparent areas.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap b = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        view.draw(c);
        return b;
    }

    /**
     * Sizes the bitmap from the scroll view's first child, so the whole content is captured and
     * not just the visible part. The location list is hidden during the capture so it is left out
     * of the print, then shown again. On an exception the message is logged and null may be
     * returned.
     */
    private Bitmap captureScreenshot(View view) {
        Bitmap bitmap = null;
        try {
            ScrollView source = scrollView;
            mLLLocation.setVisibility(View.GONE);
            bitmap = getBitmapFromView(source, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());
            view.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            view.getId();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            mLLLocation.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.w("Exception", e.getMessage());
        }
        return bitmap;
    }

    /**
     * Both attempts skip Picasso's memory and network caches, so each opening reads the file or
     * URL afresh. The spinner is hidden whether loading succeeds or fails.
     */
    private void loadImage(final String mUrl) {
        try {
            // Spaces are encoded so paths load, e.g. "My Image.jpg" becomes "My%20Image.jpg".
            String modUrl = mUrl.replaceAll(" ", "%20");
            Picasso.with(mContext).load(modUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.background).error(R.drawable.background).into(mIvImage, new Callback() {

                @Override
                public void onError() {
                    progress.setVisibility(View.GONE);
                    // On failure, retries with the address exactly as given; if that also fails,
                    // the "connect" drawable is shown.
                    Picasso.with(mContext).load(mUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.background).error(R.drawable.connect).into(mIvImage);
                }

                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.w("Exception", e);
        }
    }

    ////<editor-fold desc="Navigation from Related Topics to Topic (NEXT BUTTON PRESSED)" >
    @Override
    protected void onNextPressed() {
        // nextFragment selects the target: "AboutHomeFragment" opens About, and "RelatedTopic"
        // opens the related topic.
        if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceImageDetail");
        } else if (nextFragment.equals("RelatedTopic")) {
            // True when either the related id or the related name is non-empty.
            if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !mRelatedTopicID.equals("") || !mRelatedTopicName.equals("")) {
                TopicsFragment fragment = new TopicsFragment();

                Bundle bundle = new Bundle();
                bundle.putString("topicName", mRelatedTopicName);
                bundle.putString("topicId", mRelatedTopicID);

                fragment.setArguments(bundle);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Uses add, not replace, so this fragment stays underneath and Back returns to it.
                transaction.add(R.id.container_fragment, fragment, "resourceImageDetail").addToBackStack("RelatedTopic").commit();

            }
        }
    }

    @Override
    protected void onPreviousPressed() {
        getActivity().onBackPressed();
    }
    ////</editor-fold>

    // <editor-fold desc="Reset Functions from Bottom Toolbar" >
    @Override
    protected void resetParentTitleFromAbout(TextView mAppbarTextView) {
        // Picks the app bar title from the stored "HomeFav" and "HomeRecycleFav" flags, falling
        // back to the Images label.
        if (mStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite")) {
            mAppbarTextView.setText(R.string.resources_fav);
        } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
            mAppbarTextView.setText(R.string.favourites);
        } else {
            mAppbarTextView.setText(getString(R.string.images));
        }
    }

    @Override
    protected void resetParentTitle(TextView mAppbarTextView) {
        // The "ResourceClicked" flag is reset to "Resource" after use, so the Images or Figures
        // label is applied only once. With no flag and no parent title, the text is left
        // unchanged.
        if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
            mAppbarTextView.setText(getString(R.string.images));
            mStore.setString("ResourceClicked", "Resource");
        } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResFigures")) {
            mAppbarTextView.setText(getString(R.string.figures));
            mStore.setString("ResourceClicked", "Resource");
        } else if (getParentTitle() != null) {
            mAppbarTextView.setText(getParentTitle());
        }
    }

    @Override
    protected void resetParentTitle() {
        // The parent title is applied first; when returning from About, the image title then
        // replaces it and the AboutClicked flag is cleared.
        resetParentTitle(getAppbarTextView());
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            TextView appbar = getAppbarTextView();
            if (appbar != null) {
                if (mTitle != null) {
                    appbar.setText(Html.fromHtml(mTitle));
                    appbar.setContentDescription(mTitle + " Header");
                }
                else
                {
                    setAppbarText(getParentTitle());
                }
            } else {
                super.resetParentTitle();
            }
        }
    }
    // </editor-fold>

    @Override
    public void onResume() {
        super.onResume();
        // The app bar shows the image title, with " Header" added to its content description for
        // screen readers.
        TextView appbar = getAppbarTextView();
        if (appbar != null) {
            appbar.setText(Html.fromHtml(mTitle));
            appbar.setContentDescription(mTitle + " Header");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The share icon is registered but has no branch here, so tapping it does nothing.
        if (id != R.id.mIvBmbShare) {
            if (id == R.id.mIvBmbFavorite) {
                // The three pinned home favorites are loaded so any that match this title can be
                // cleared when it is unfavorited.
                Favorite1Items mFav1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
                Favorite1Items mFav2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
                Favorite1Items mFav3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);
                // Saves the in-memory lists before the toggle so the store matches what is about
                // to change.
                setFavoriteList();
                if (!favResourceTopicList.contains(mTitle)) {
                    // Title, URL and category are appended together so all three lists keep the
                    // same index for this favorite.
                    favResourceTopicList.add(mTitle);
                    favResourceUrlList.add(mUrl);
                    if (parentType != null && !parentType.equals("")) {
                        if (parentType.equals("Images")) parentType = mContext.getString(R.string.images);
                        else if (parentType.equals("Figures"))
                            parentType = mContext.getString(R.string.figures);
                        favResourceCategoryList.add(parentType);
                    } else if (getParentTitle() != null) {
                        favResourceCategoryList.add(getParentTitle());
                    } else {
                        // An empty category is still added so the three lists stay the same
                        // length.
                        favResourceCategoryList.add("");
                    }
                    setFavoriteList();
                    ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                } else if (favResourceTopicList.contains(mTitle)) {
                    int loc = favResourceTopicList.indexOf(mTitle);
                    if (loc != -1) {
                        // Each pinned slot whose name equals this title is emptied, so no home
                        // shortcut points to a removed favorite.
                        if (mFav1.getName() != null && mFav1.getName().equals(favResourceTopicList.get(loc))) {
                            mStore.putObject("Favorite1", null);
                        }
                        if (mFav2.getName() != null && mFav2.getName().equals(favResourceTopicList.get(loc))) {
                            mStore.putObject("Favorite2", null);
                        }
                        if (mFav3.getName() != null && mFav3.getName().equals(favResourceTopicList.get(loc))) {
                            mStore.putObject("Favorite3", null);
                        }
                        favResourceCategoryList.remove(loc);
                        favResourceTopicList.remove(loc);
                        favResourceUrlList.remove(loc);
                        setFavoriteList();
                        if (shortcutTopicList != null && shortcutTopicList.size() != 0) {
                            int location = shortcutTopicList.indexOf(mTitle);
                            if (location != -1) {
                                // Pinned shortcuts take the first pinnedCount positions. With
                                // pinnedCount 3, removing index 1 makes it 2; removing index 4
                                // leaves it at 3.
                                int pinned = mStore.getInt("pinnedCount");
                                if (location < pinned) {
                                    pinned = pinned - 1;
                                    mStore.setInt("pinnedCount", pinned);
                                }
                                // The four shortcut lists are parallel and get trimmed at the same
                                // index and saved, then reloaded from the store.
                                removeShortcut(location);
                                loadShortcutLists();
                            }
                        }
                    }
                    ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                }
            } else if (id == R.id.mIvLcPrint) {
                doPhotoPrint();
            } else if (id == R.id.button2) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Reads the four parallel shortcut lists fresh from the store, replacing any in-memory copies.
     */
    private void loadShortcutLists() {
        shortcutTopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcutUrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcutSectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcutChapterList = mStore.getListString("medicalChapterName_shortcuts");
    }

    /**
     * Writes all three favorite lists together; it must follow every change so the saved lists
     * stay aligned by index.
     */
    private void setFavoriteList() {
        mStore.putListString("resourceCategoryName_fav", favResourceCategoryList);
        mStore.putListString("resourceTopicName_fav", favResourceTopicList);
        mStore.putListString("resourceTopicUrl_fav", favResourceUrlList);
    }

    /**
     * The index must be valid in all four lists; otherwise remove throws before anything is saved.
     */
    private void removeShortcut(int loc) {
        shortcutTopicList.remove(loc);
        shortcutUrlList.remove(loc);
        shortcutSectionList.remove(loc);
        shortcutChapterList.remove(loc);
        mStore.putListString("medicalTopicName_shortcuts", shortcutTopicList);
        mStore.putListString("medicalTopicUrl_shortcuts", shortcutUrlList);
        mStore.putListString("medicalSectionName_shortcuts", shortcutSectionList);
        mStore.putListString("medicalChapterName_shortcuts", shortcutChapterList);
    }
}
