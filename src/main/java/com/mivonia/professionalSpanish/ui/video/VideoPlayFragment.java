/*
 * Plays one video, either from an MP4 file already downloaded to app storage or streamed from a
 * Brightcove catalog, and shows its title, description, citation, related-topic links and a
 * favorite toggle. configureViews runs four setup steps in a fixed order: initialization binds
 * views and creates the player, getVideojsondata loads the bundled video list, setViews applies
 * the orientation layout, and setValues reads the arguments and picks the local or catalog source.
 * Either source ends in playVideo, which prepares the static MediaPlayer asynchronously;
 * onPrepared then attaches the on-screen controller and starts playback. stopPlaying releases that
 * player and sets it to null, so the lifecycle and surface callbacks check for null first.
 * Favorites, shortcuts and the catalog credentials are kept in StorageUtil under string keys.
 */
package com.mivonia.professionalSpanish.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.analytics.AnalyticsUtils;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.db.DbHelper;
import com.mivonia.professionalSpanish.model.Favorite1Items;
import com.mivonia.professionalSpanish.model.TopicLocations;
import com.mivonia.professionalSpanish.model.VideoResponse;
import com.mivonia.professionalSpanish.model.VideokeyResponse;
import com.mivonia.professionalSpanish.services.RetrofitRestClient;
import com.mivonia.professionalSpanish.ui.about.AboutHomeFragment;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.professionalSpanish.utils.StorageUtil;
import com.mivonia.professionalSpanish.utils.VideoControllerView;
import com.mivonia.professionalSpanish.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives full-screen toggles through VideoController.OnToggleFullScreenListener, button clicks
 * through onClick, surface life-cycle events so the player can draw on the SurfaceView, and
 * preparation-complete through onPrepared. Through DataTransfer, the location adapter can ask it
 * to stop playback.
 */
public class VideoPlayFragment extends BaseFragment implements VideoController.OnToggleFullScreenListener, View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,DataTransfer {
    private String parentTitle = "";
    private String mVideopath = "";
    private String mVideoURL = "";
    /**
     * filePresent holds the text "true" or "false", not a boolean, and every check compares
     * strings. nextFragment stays empty until the About button sets it, and the Next button routes
     * on its value.
     */
    private String name = "", filePresent = "",nextFragment="";
    private String id = "";
    private String mVideoDescription, mLCitation;
    /**
     * Holds the "videoResponse" argument, which is either a VideoResponse or a plain String with
     * the video's name; setValues and getVideoUrl branch on its runtime type.
     */
    private Object videoObj;
    private String mRelatedTopicID, mRelatedTopicName;
    /**
     * Static, so it is shared by every instance; each initialization call replaces it with a new
     * player, and stopPlaying releases it and leaves it null.
     */
    public static MediaPlayer mediaPlayer;
    private RelativeLayout mCommonBottomBar;
    private VideoController videoController;
    private ProgressBar progressBar;
    private LinearLayout videolayout;
    private TextView videoDescTopic, mTvTitle, locationcaption, mLCitationText;
    private VideoControllerView controller;
    private Toolbar toolbarView;
    private RelativeLayout home_rel;
    private StorageUtil mStore;
    /**
     * After getVideojsondata both list fields point to the same list object, so an index found in
     * one is valid in the other.
     */
    private List<VideoResponse> mVideosFraResponseList;
    private List<VideoResponse> mVideosFraTempMediaList;
    private ImageView ivBmFavorite;
    private ScrollView lowerview;
    private View upperdummy, lowerdummy, leftdummy, rightdummy;
    private LinearLayout videoContainer,locationlayout;
    private DbHelper dbHelper;
    /**
     * playbackPosition holds the playback position in milliseconds, captured on pause and restored on resume.
     */
    private int playbackPosition;
    /**
     * True when onPause paused a playing video, so onResume starts it again.
     */
    private boolean resumePlaying;
    private TextView mTvRelatedTopic;
    ArrayList<String> locationTopicNames;
    ArrayList<String> locationTopicIds;
    RecyclerView locationRecyclerView;
    List<TopicLocations> multiLocation;
    private ProfessionalApplication application;
    /**
     * True while full screen is on; the back key and the previous button use it to leave full
     * screen instead of leaving the screen.
     */
    private boolean fullview;
    /**
     * The three favorite lists are parallel: one index gives the category, name and video id of
     * the same favorite, so additions and removals touch all three together.
     */
    private List<String> favVideos_TopicList,
            favVideos_UrlList, favVideos_CategoryList;
    /**
     * Parallel shortcut lists, indexed the same way; entries are removed from all four at once.
     */
    private List<String> shortcut_TopicList, shortcut_UrlList, shortcut_ChapterList, shortcut_SectionList;
    /**
     * Always the opposite of fullview; onConfigurationChanged reads it to keep the toolbar and
     * bottom bar hidden while rotating in full screen.
     */
    private boolean fullViewFlag = true;
    private View mRootView;

    @Override
    protected int getLayoutId() {
        return (R.layout.fragment_video_play);
    }
    @Override
    protected void configureViews(View view) {
        mRootView = view;
        initialization();
        getVideojsondata();
        setViews();
        setValues();
        // The root view must be focusable and focused, or it receives no key events and the back
        // handling below never runs.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    // In full screen, back only leaves full screen and consumes the event.
                    // Otherwise the player is released and false is returned, so the normal back
                    // navigation still happens.
                    if (fullview) {
                        toggleFullScreen();
                        return true;
                    } else {
                        stopPlaying();
                    }

                }
                return false;

            }
        });
    }
    private void setValues() {
        // The arguments are expected to be present; getArguments is called without a null check.
        videoObj = getArguments().getSerializable("videoResponse");
        mVideopath = getArguments().getString("path");
        mVideoURL = getArguments().getString("mVideoURL");
        String topicVideos = getArguments().getString("topicvideos");
        // Matches the "path" argument against video ids, ignoring case. The loop does not stop
        // early, so if several entries match, the last one's description, topic and citation win.
        // A VideoResponse argument overwrites these values in the branch below.
        for (int p = 0; mVideosFraTempMediaList != null && p < mVideosFraTempMediaList.size(); p++) {
            if (mVideosFraTempMediaList.get(p).getVideoId().equalsIgnoreCase(mVideopath)) {
                mVideoDescription = mVideosFraResponseList.get(p).getVasontDescription();
                mRelatedTopicName = mVideosFraResponseList.get(p).getRelatedTopicName();
                mRelatedTopicID = mVideosFraResponseList.get(p).getRelatedTopicId();
                mLCitation = mVideosFraResponseList.get(p).getCitation();
            }
        }



        // A VideoResponse argument carries its own metadata, and its isOnline flag alone picks the
        // source: online goes to the catalog, otherwise "path" is played as a local file.
        if ((videoObj) instanceof VideoResponse) {
            VideoResponse videoResponse=(VideoResponse) videoObj;
            name = videoResponse.getName();
            id = videoResponse.getVideoId();
            mVideoDescription = videoResponse.getVasontDescription();
            mLCitation = videoResponse.getCitation();
            mRelatedTopicID = videoResponse.getRelatedTopicId();
            mRelatedTopicName = videoResponse.getRelatedTopicName();

            if (videoResponse.isOnline()) {
                filePresent = "false";
                getVideoFromCatalog(id);
            } else {
                filePresent = "true";
                playVideo(mVideopath);
            }
            getLocationListData();
        } else {

            // For a String argument, both inner branches do the same thing: they take the name
            // from the argument and the id from "path", then check for a downloaded copy by name.
            // If mVideoURL is null, filePresent keeps its empty value and the catalog path is
            // taken.
            if (mVideoURL!=null) {
                if (mVideoURL.equals("searchType")) {
                    name = (String) videoObj;
                    id = getArguments().getString("path");
                    filePresent = VideoUtils.checkVideoFileExist(name);
                } else if ((videoObj) instanceof String) {

                    name = (String) videoObj;
                    id = getArguments().getString("path");
                    filePresent = VideoUtils.checkVideoFileExist(name);
                }
            }
            if (filePresent.equals("true")) {
                File downloadFolder = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
                if (!downloadFolder.exists()) {
                    downloadFolder.mkdirs();
                }
                // The file name comes from the video name, with every character that is not a
                // letter, digit, underscore or whitespace removed. For example, "Heart Exam (Part
                // 1)" becomes ".../downloadvideos/Heart Exam Part 1.mp4". The same rule is
                // repeated in getVideoFromCatalog and getVideoUrl, and all three must stay in step
                // with the naming used by VideoUtils.checkVideoFileExist.
                mVideopath = downloadFolder.getAbsolutePath() + "/" + name.replaceAll("[^\\w\\s]", "") + ".mp4";
                playVideo(mVideopath);
            } else {
                filePresent = "false";
                getVideoFromCatalog(id);
            }
            getLocationListData();
        }
        // The description and citation hold HTML markup, which fromHtml turns into styled text;
        // null values leave the views unchanged.
        if (mVideoDescription!=null) {
            videoDescTopic.setText(Html.fromHtml(mVideoDescription));
        }
        if (mLCitation!=null) {
            mLCitationText.setText(Html.fromHtml(mLCitation));
        }

        mTvTitle.setText(name);
        // The favorite lists are loaded once here and kept in fields; the favorite click changes
        // these same lists and writes them back.
        favVideos_CategoryList = mStore.getListString("videosCategoryName_fav");

        favVideos_TopicList = mStore.getListString("videosTopicName_fav");
        favVideos_UrlList = mStore.getListString("videosTopicUrl_fav");

        // Favorites are matched by video name, not id, so the icon is filled whenever this name is
        // already stored.
        if (!favVideos_TopicList.contains(name)) {
            ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        // The last analytics value is "0" when a downloaded file is played and "1" otherwise.
        if (filePresent.equalsIgnoreCase("true"))
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance().getTitle(name),
                    "", "0");
        else
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance().getTitle(name),
                    "", "1");

        // When opened with the "topicvideos" argument, the favorite icon and the About button are
        // hidden but still take up their space in the layout.
        if (topicVideos != null && !topicVideos.equalsIgnoreCase("")) {
            if (topicVideos.equalsIgnoreCase("topicvideos")) {
                ivBmFavorite.setVisibility(View.INVISIBLE);
                getAboutButton().setVisibility(View.INVISIBLE);
            }

        }


    }

    /**
     * Finds every bundled entry whose name matches the current video, ignoring case, and fills the
     * location list from it. It tries three sources in order: the entry's own topic locations,
     * then the related topic already in the fields, then a database lookup by name. There is no
     * break, so each matching entry rebuilds the adapter and the last one stays on screen.
     */
    private void getLocationListData() {
        if (mVideosFraTempMediaList != null) {
            for (int j = 0; j < mVideosFraTempMediaList.size(); j++) {
                VideoResponse videoResponse = mVideosFraTempMediaList.get(j);
                if (name.equalsIgnoreCase(videoResponse.getName())) {
                    if (videoResponse.getTopicLocations() != null) {
                        setListView(videoResponse.getTopicLocations());
                    } else if (mRelatedTopicID!=null && mRelatedTopicName!=null) {
                        locationTopicNames = new ArrayList<>();
                        locationTopicIds = new ArrayList<>();
                        locationTopicNames.add(mRelatedTopicName);
                        locationTopicIds.add(mRelatedTopicID);
                        callRecyclerAdapter(locationTopicNames, locationTopicIds);
                    } else {
                        // The database fallback also stores the related topic in the fields, so
                        // the About and Topics screens opened later receive it.
                        DbData dbData = dbHelper.getSingleDataWithFigureTitle(name);
                        if(dbData!=null) {
                                mRelatedTopicName = dbData.getRelatedTopicName();
                                mRelatedTopicID = dbData.getRelatedTopicId();
                                locationTopicNames = new ArrayList<>();
                                locationTopicIds = new ArrayList<>();
                                locationTopicNames.add(mRelatedTopicName);
                                locationTopicIds.add(mRelatedTopicID);
                                callRecyclerAdapter(locationTopicNames, locationTopicIds);


                        }
                    }
                }
            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initialization() {

        // The toolbar and home_rel belong to the host activity, not this fragment's layout, so
        // they are looked up on the activity.
        toolbarView = getActivity().findViewById(R.id.toolbar);
        home_rel = getActivity().findViewById(R.id.home_rel);

        controller = new VideoControllerView(getActivity());
        application = (ProfessionalApplication) getActivity().getApplication();
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // A new player is created each time this fragment sets up its views, replacing whatever
        // the static field held before; VideoController is built around this same instance.
        mediaPlayer = new MediaPlayer();
        videoController = new VideoController(mediaPlayer, this);
        dbHelper = new DbHelper(getActivity().getApplicationContext());

        mTvTitle = mRootView.findViewById(R.id.mTvTitle);
        locationcaption = mRootView.findViewById(R.id.locationcaption);
        ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
        lowerview = mRootView.findViewById(R.id.desc_layout);
        mCommonBottomBar = mRootView.findViewById(R.id.mCommonBottomBar);
        upperdummy = mRootView.findViewById(R.id.upperdummy);
        lowerdummy = mRootView.findViewById(R.id.lowerdummy);
        leftdummy = mRootView.findViewById(R.id.left);
        rightdummy = mRootView.findViewById(R.id.right);
        videoContainer = mRootView.findViewById(R.id.video_container);
        videolayout = mRootView.findViewById(R.id.videolayout);
        videoDescTopic = mRootView.findViewById(R.id.txt_description);
        mLCitationText = mRootView.findViewById(R.id.mLCitationText);
        SurfaceView videoSurface = mRootView.findViewById(R.id.videoSurface);
        locationlayout = mRootView.findViewById(R.id.locationlayout);
        locationRecyclerView = mRootView.findViewById(R.id.location_listview);
        progressBar = mRootView.findViewById(R.id.progress);


        // The spinner stays visible until onPrepared hides it, or until a failed key request or a
        // video with no MP4 source hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();


        SurfaceHolder videoHolder = videoSurface.getHolder();
        // A touch on the video shows the playback controls and returns false, so the touch is not
        // consumed.
        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controller.show();
                return false;
            }
        });
        // The display is attached in surfaceCreated rather than here, because the surface may not
        // exist yet. setType is deprecated and has no effect on API 11 and later.
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // All four listeners point to this fragment; onClick tells them apart by comparing view
        // identity.
        getButton2().setOnClickListener(this);
        getAboutButton().setOnClickListener(this);
        getPreviousButton().setOnClickListener(this);
        ivBmFavorite.setOnClickListener(this);
    }

    /**
     * check for internet, if given, call video key
     */
    private void getVideoFromCatalog(final String videoId) {
        // With a network, the credentials are resolved and the catalog is queried. Offline, the
        // method looks again for a downloaded copy by name and plays it if found; otherwise it
        // shows the not-connected error.
        if (application.isNetworkAvailable()) {
            callVideoKeyApi();
        } else {
            if (name != null) {
                filePresent = VideoUtils.checkVideoFileExist(name);
                if ("true".equals(filePresent)) {
                    File downloadFolder = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
                    if (!downloadFolder.exists()) {
                        downloadFolder.mkdirs();
                    }

                    mVideopath = downloadFolder.getAbsolutePath() + "/" + name.replaceAll("[^\\w\\s]", "") + ".mp4";
                    playVideo(mVideopath);
                } else
                    showNotConnectedError();
            } else {
                showNotConnectedError();
            }
        }
    }

    /**
     * call video api key using retrofit
     */
    private void callVideoKeyApi() {
        // A new account id and policy key are requested only when both stored values are empty.
        // When both are stored, they are reused without a network call.
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            String baseURL = "https://api.vendor.example/";
            String videoKeyApi = "medical-manuals/v1/videokey";
            Call<VideokeyResponse> call = new RetrofitRestClient().urlInfoRetrofit(baseURL).getVideoKeyResponse(videoKeyApi);
            // The request runs asynchronously, and Retrofit on Android delivers the callbacks on
            // the main thread, so they can touch views directly.
            call.enqueue(new Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse videokeyResponse = response.body();
                    // An error status has no body, and is handled as a failed request.
                    if (videokeyResponse == null) {
                        onFailure(call, null);
                        return;
                    }
                    String accountId = videokeyResponse.getAccountId();
                    String policyKey = videokeyResponse.getPolicyKey();
                    // The credentials are stored so that later plays skip this request;
                    // getVideoUrl's error handler clears them when the catalog reports them
                    // missing or invalid.
                    mStore.setString("videoAccId", accountId);
                    mStore.setString("videoPolicyKey", policyKey);
                    getVideoUrl(accountId, policyKey);
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    // On failure, the error page and spinner are hidden and a toast is shown;
                    // there is no retry.
                    getErrorPage().setVisibility(View.GONE);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "We could not process your request now.\n" +
                                " Please try again later", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);


                }
            });
        } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
            getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
        }
    }


    /**
     * using Catalog, set credentials and find video by id
     *
     * @param accountId
     * @param policyKey
     */
    private void getVideoUrl(String accountId, String policyKey) {
        // The catalog query uses the id field, which setValues filled from the arguments before
        // reaching this point.
        Catalog catalog = new Catalog(new EventEmitterImpl(), accountId, policyKey);
        catalog.findVideoByID(id, new VideoListener() {

            @Override
            public void onVideo(Video video) {
                // The catalog answers asynchronously, so the fragment may already be detached, or
                // the player released by stopPlaying, when the answer arrives; playback is then
                // skipped.
                if (mediaPlayer == null || getActivity() == null) {
                    return;
                }
                getErrorPage().setVisibility(View.GONE);
                // Even after the catalog answers, a downloaded copy found by name is played in
                // preference to the stream. With a VideoResponse argument, the name is read from
                // it again first.
                if (videoObj != null) {
                    if ((videoObj) instanceof VideoResponse) {
                        VideoResponse videoResponse = (VideoResponse) videoObj;
                        name = videoResponse.getName();
                        filePresent = VideoUtils.checkVideoFileExist(name);
                    }
                    if ("true".equals(filePresent)) {
                        File downloadFolder = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
                        if (!downloadFolder.exists()) {
                            downloadFolder.mkdirs();
                        }
                        mVideopath = downloadFolder.getAbsolutePath() + "/" + name.replaceAll("[^\\w\\s]", "") + ".mp4";
                        playVideo(mVideopath);
                    } else {
                        filePresent = "false";
                        getVideoFromLoop(video);
                    }
                } else {
                    getVideoFromLoop(video);
                }
            }

            @Override
            public void onError(String error) {
                try {
                    if (getActivity() == null) {
                        return;
                    }
                    if (!((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
                        showNotConnectedError();
                    }
                    // The error text is checked by substring, and the checks are independent, so
                    // one message can trigger more than one branch. "No data" shows a toast and
                    // leaves the screen.
                    if (error.contains("No data")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + name + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }
                    // Credentials reported as missing or invalid are cleared, so callVideoKeyApi
                    // sees both values empty and requests fresh ones, which then run this lookup
                    // again.
                    if (error.contains("missing") || error.contains("invalid")) {
                        mStore.setString("videoAccId", "");
                        mStore.setString("videoPolicyKey", "");
                        callVideoKeyApi();

                    }
                } catch (Exception ex) {
                    Log.w("EXCEPTION",ex);
                }
            }
        });
    }

    private void getVideoFromLoop(Video video) {
        // A video without MP4 sources has nothing this player can play.
        if (video.getSourceCollections().get(DeliveryType.MP4) == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // VideoUtils chooses the URL from the video's sources; this runs only after the check
        // above found an MP4 collection.
        mVideoURL = VideoUtils.getVideoFromLoop(video);
        Uri videoUri = Uri.parse(mVideoURL);
        playVideo(videoUri);
    }

    /**
     * start media player, if find video from catalog
     *
     * @param uri
     */
    private void playVideo(Uri uri) {
        // setDataSource must come before prepareAsync. Preparation finishes later and reports
        // through onPrepared, which starts playback. A player whose data source is already set
        // throws IllegalStateException, which is only logged here, and the spinner stays visible.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * start media player, if already video downloaded
     *
     * @param videoPath
     */
    private void playVideo(String videoPath) {
        // Same steps as the Uri version, for a local file path that is parsed into a Uri.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION",e);
        }
    }

    private void setViewLandscape() {
        // Heights are 0, so each view's height comes from its weight share inside its parent
        // LinearLayout. For example, if the video (1.1) and the description (0.2) are the only
        // weighted children shown, the video gets 1.1 of 1.3, about 85% of the height. The two
        // spacer views get 0.2 each when visible.
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        videoParams.weight = 1.1f;
        videolayout.setLayoutParams(videoParams);

        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        descriptionParams.weight = 0.2f;
        lowerview.setLayoutParams(descriptionParams);

        LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        upperParams.weight = 0.2f;
        upperdummy.setLayoutParams(upperParams);

        LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        lowerParams.weight = 0.2f;
        lowerdummy.setLayoutParams(lowerParams);

    }

    private void setViewPortrait() {
        // In portrait, the description gets 0.8 and each spacer 0.5. The video's 0.8 weight is set
        // by the callers before this method runs.
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        descriptionParams.weight = 0.8f;
        lowerview.setLayoutParams(descriptionParams);

        LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        upperParams.weight = 0.5f;
        upperdummy.setLayoutParams(upperParams);

        LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
        lowerParams.weight = 0.5f;
        lowerdummy.setLayoutParams(lowerParams);

    }

    private void setViews() {
        // Sets the first layout, before full screen can have been turned on, so the toolbar,
        // bottom bar and white background are shown in both orientations; only the side spacers
        // depend on orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);

            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            setViewLandscape();

        } else {
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
            videoParams.weight = 0.8f;
            videolayout.setLayoutParams(videoParams);
            setViewPortrait();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the layout for the new orientation while keeping the current full-screen
        // state through fullViewFlag. The platform calls this only when the host activity handles
        // configuration changes itself; otherwise the fragment is recreated.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);
            if (fullViewFlag) {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }

            setViewLandscape();
        } else {
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            if (fullViewFlag) {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }

            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0);
            videoParams.weight = 0.8f;
            videolayout.setLayoutParams(videoParams);
            setViewPortrait();
        }
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            // Remembers whether the video was playing so that onResume restarts it only in that
            // case. The position is saved only while playing, so a paused video keeps the last
            // saved position.
            resumePlaying = mediaPlayer.isPlaying();
            if (mediaPlayer.isPlaying() && mediaPlayer != null) {
                playbackPosition = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.pause();
        }
        super.onPause();
    }

    /**
     * On screen click, stop playing when press back or home button
     */
    private void stopPlaying() {
        // After release the player cannot be used again; setting the static field to null makes
        // the null checks in the lifecycle and surface callbacks skip it.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Full screen hides the host's toolbar and turns its background black, so attaching
        // restores both.
        toolbarView = activity.findViewById(R.id.toolbar);
        toolbarView.setVisibility(View.VISIBLE);
        home_rel = activity.findViewById(R.id.home_rel);
        home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    @Override
    protected void resetParentTitle() {
        // "AboutClicked" is a one-shot flag: it is cleared here, and the app bar shows the video
        // name, or parentTitle if the name is null.
        if (mStore.getBoolean("AboutClicked")) {
            mStore.setBoolean("AboutClicked", false);
            if (name != null) {
                setAppbarText(name);
            } else {
                setAppbarText(parentTitle);
            }
        } else {
            super.resetParentTitle();
        }

    }

    @Override
    protected void resetParentTitleFromAbout(TextView mTvParentTitle) {

        // Picks the parent title shown when returning from About. A "ResVideo" marker is reset to
        // "Resource" after use, so it applies only once.
        if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
            mTvParentTitle.setText(R.string.favourites);
        } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResVideo")) {
            mTvParentTitle.setText(getString(R.string.videos));
            mStore.setString("ResourceClicked", "Resource");
        } else
            mTvParentTitle.setText(getString(R.string.videos));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the host's toolbar and white background, which full screen may have changed,
        // when this fragment leaves.
        toolbarView.setVisibility(View.VISIBLE);
        home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    /**
     * Start media player again on resume state, if onPause paused it while playing
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if onPause found the video playing. It seeks to the saved position through
        // VideoController before starting; an IllegalStateException from a player in the wrong
        // state is caught and printed.
        if (mediaPlayer != null) {
            if (resumePlaying && !mediaPlayer.isPlaying()) {
                try {
                    videoController.seekTo(playbackPosition);
                    mediaPlayer.start();
                } catch (IllegalStateException e) {

                    e.printStackTrace();
                }
            }
        }
        // Every resume shows the toolbar and white background again and resets the app bar title
        // to the video name.
        setAppbarText(name);
        toolbarView.setVisibility(View.VISIBLE);
        home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The player draws only once it has a display; attaching it here covers the surface
        // appearing after the player was created.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Detaching the display when the surface goes away keeps the player from drawing to a
        // destroyed surface.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * start playback, if media player is prepared
     *
     * @param player
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // Runs when prepareAsync completes. It attaches the controls to the video container, then
        // starts the static player field rather than the parameter; these refer to the same object
        // unless the field was replaced after preparation began.
        controller.setMediaPlayer(videoController);
        controller.setAnchorView(mRootView.findViewById(R.id.videoSurfaceContainer));

        mediaPlayer.start();
        progressBar.setVisibility(View.GONE);

    }

    /**
     * set layout on click full screen button
     */
    @Override
    public void toggleFullScreen() {
        // The description's visibility decides the direction: visible means switch to full screen.
        // fullview and fullViewFlag are always set to opposite values.
        if (lowerview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            videoContainer.setBackgroundColor(Color.BLACK);
            fullview = true;
            locationlayout.setVisibility(View.GONE);
            mCommonBottomBar.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            fullViewFlag = false;
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
            // In full screen the video's top margin becomes 0 px; on the way back it is 10 dp
            // converted to pixels, for example 10 × 2.0 density = 20 px.
            containerParams.topMargin = (int) (0 * getResources().getDisplayMetrics().density);
            mTvTitle.setVisibility(View.GONE);

        } else {
            fullViewFlag = true;
            lowerview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            videoContainer.setBackgroundColor(Color.WHITE);
            fullview = false;
            locationlayout.setVisibility(View.VISIBLE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
            containerParams.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
            mTvTitle.setVisibility(View.VISIBLE);
        }
        // Passes the new state to VideoController after the layout change.
        videoController.setFullview(fullview);
    }

    /**
     * get video data from json file
     */
    private void getVideojsondata() {
        try {
            // The bundled content lives under the app files directory, in
            // MSDProfessionalES/Json/video.json.
            File path = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if (!path.exists()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            File dir = new File(path.getAbsolutePath(), "Json");
            File videoFile = new File(dir.getAbsolutePath(), "video.json");
            String videoJson = HomeActivity.readFile(videoFile.getAbsolutePath());
            // A TypeToken is needed so that Gson builds a List of VideoResponse rather than
            // untyped maps. Only IOException is caught; on failure both list fields stay null,
            // which the loops that search them check for.
            mVideosFraResponseList = new Gson().fromJson(videoJson, new TypeToken<List<VideoResponse>>() {}.getType());
            VideoUtils.checkVideoExist(mVideosFraResponseList);
            mVideosFraTempMediaList = mVideosFraResponseList;
        } catch (IOException e) {
            Log.w("EXCEPTION",e);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches by comparing view identity. The previous and next buttons are inherited
        // fields; the other two come from BaseFragment getters.
        if (getButton2() == v) {
            getActivity().onBackPressed();
        } else if (ivBmPrevious == v) {
            try {
                // The previous button hides the list screen's block overlay. It finishes the
                // activity when this screen was opened from the video search, then either leaves
                // full screen or releases the player and goes back. Any exception in these steps
                // is only logged.
                String fragmentName=getArguments().getString("SearchActivity");
                VideoFragment videoFragment = VideoFragment.VideoFragmentBundle.getInstance().getVideoFragment();
                if(videoFragment!=null)
                    videoFragment.getBlockLayout().setVisibility(View.GONE);
               if(fragmentName!=null && fragmentName.equalsIgnoreCase("videos")) {
                   getActivity().finish();
               }
                if (fullview)
                    toggleFullScreen();
                else {
                    stopPlaying();
                    getActivity().onBackPressed();
                }
            }catch (Exception ex){
                Log.w("EXCEPTION",ex);
            }
        } else if (ivBmNext == v) {
            // Next routes on nextFragment: "AboutHomeFragment" opens the About screen again, and
            // "VideoPlayFragment" opens the related topic; any other value does nothing.
            if(nextFragment.equals("AboutHomeFragment")){
                Bundle args = new Bundle();
                args.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("videoPlayFragment").commit();
            }else if("VideoPlayFragment".equals(nextFragment)){
               goToTopicsFragment();
            }


        } else if (getAboutButton() == v) {
            // About releases the player before leaving and passes a fresh VideoResponse copy of
            // the current video with its related topic. It also sets nextFragment and shows the
            // Next button, so Next can reopen About later.
            stopPlaying();
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", nextFragment);
            bundle.putString("topicId", mRelatedTopicID);
            bundle.putString("topicName", mRelatedTopicName);
            VideoResponse videoResponse = new VideoResponse();
            videoResponse.setVideoId(id);
            videoResponse.setName(name);
            videoResponse.setVasontDescription(mVideoDescription);
            videoResponse.setRelatedTopicId(mRelatedTopicID);
            videoResponse.setRelatedTopicName(mRelatedTopicName);
            videoResponse.setCitation(mLCitation);
            bundle.putSerializable("videoResponse", videoResponse);
            nextFragment="AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment","VideoPlayAbout");
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (ivBmFavorite == v) {
            // The three Favorite slots are read before the toggle, so a slot that names this video
            // can be cleared when it is removed from favorites.
            Favorite1Items favorite1Items = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items favorite2Items = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items favorite3Items = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);

            // The current lists are written back once before the toggle; each branch below writes
            // them again after its change.
            mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
            mStore.putListString("videosTopicName_fav", favVideos_TopicList);
            mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

            // Adding appends one entry to each parallel list (the videos category, the name and
            // the id) and saves all three.
            if (!favVideos_TopicList.contains(name)) {
                favVideos_CategoryList.add(getString(R.string.videos));
                favVideos_TopicList.add(name);
                favVideos_UrlList.add(id);
                mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
                mStore.putListString("videosTopicName_fav", favVideos_TopicList);
                mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
            } else if (favVideos_TopicList.contains(name)) {
                // Removing uses the name's first index and deletes that index from all three
                // lists. It then removes the same name from the shortcut lists, and from each
                // Favorite slot whose stored name matches.
                int index_pos = favVideos_TopicList.indexOf(name);

                if (index_pos != -1) {
                    // Logic for Similar Favorites
                    if (favorite1Items.getName() != null && favorite1Items.getName().equals(favVideos_TopicList.get(index_pos))) {
                        mStore.putObject("Favorite1", null);
                    }
                    if (favorite2Items.getName() != null && favorite2Items.getName().equals(favVideos_TopicList.get(index_pos))) {
                        mStore.putObject("Favorite2", null);
                    }
                    if (favorite3Items.getName() != null && favorite3Items.getName().equals(favVideos_TopicList.get(index_pos))) {
                        mStore.putObject("Favorite3", null);
                    }

                    favVideos_CategoryList.remove(index_pos);
                    favVideos_TopicList.remove(index_pos);
                    favVideos_UrlList.remove(index_pos);
                    mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
                    mStore.putListString("videosTopicName_fav", favVideos_TopicList);
                    mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);
                    if (shortcut_TopicList != null) {
                        if (shortcut_TopicList.size() != 0) {
                            int shortcut_index_pos = shortcut_TopicList.indexOf(name);
                            if (shortcut_index_pos != -1) {
                                // pinnedCount counts the pinned shortcuts at the front of the
                                // list, so it drops only when the removed shortcut was inside that
                                // block. For example, with pinnedCount 3, removing index 1 leaves
                                // 2, and removing index 5 leaves 3.
                                int pinned_Count = mStore.getInt("pinnedCount");
                                if (shortcut_index_pos < pinned_Count) {
                                    mStore.setInt("pinnedCount", pinned_Count - 1);
                                }
                                shortcut_TopicList.remove(shortcut_index_pos);
                                shortcut_UrlList.remove(shortcut_index_pos);
                                shortcut_SectionList.remove(shortcut_index_pos);
                                shortcut_ChapterList.remove(shortcut_index_pos);
                                mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                            }
                        }
                    }
                }
                ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
            }
        }
    }
    private void goToTopicsFragment() {
        // Releases the player, then adds the topics screen on top with the related topic id and
        // name. A copy of the current video is included, and the back stack entry lets the user
        // return.
        stopPlaying();
        TopicsFragment fragment = new TopicsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topicId", mRelatedTopicID);
        bundle.putString("topicName", mRelatedTopicName);
        VideoResponse videoResponse = new VideoResponse();
        videoResponse.setVideoId(id);
        videoResponse.setName(name);
        videoResponse.setVasontDescription(mVideoDescription);
        videoResponse.setRelatedTopicId(mRelatedTopicID);
        videoResponse.setRelatedTopicName(mRelatedTopicName);
        videoResponse.setCitation(mLCitation);
        bundle.putSerializable("videoResponse", videoResponse);
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.container_fragment, fragment).addToBackStack("VideoPlayFragment").commit();
    }
    /**
     * set list adapter, if multiple medical topics available in location
     *
     * @param topicLocations
     */
    private void setListView(List<TopicLocations> topicLocations) {
        // Copies each topic location's name and id into two parallel lists. A null list gives an
        // empty adapter.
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
        callRecyclerAdapter(locationTopicNames, locationTopicIds);
    }

    /**
     * set recycler adapter and click listener
     *
     * @param locationTopicNames
     * @param locationTopicIds
     */
    private void callRecyclerAdapter(ArrayList<String> locationTopicNames, ArrayList<String> locationTopicIds) {
        // The adapter receives this fragment as its DataTransfer, plus a snapshot of the current
        // video's fields, so a tapped location can stop playback through setvalues and pass the
        // video along.
        VideoResponse videoResponse = new VideoResponse();
        videoResponse.setVideoId(id);
        videoResponse.setName(name);
        videoResponse.setVasontDescription(mVideoDescription);
        videoResponse.setRelatedTopicId(mRelatedTopicID);
        videoResponse.setRelatedTopicName(mRelatedTopicName);
        videoResponse.setCitation(mLCitation);
        RecyclerLocationAdapter recyclerLocationAdapter = new RecyclerLocationAdapter(getActivity(),this,locationTopicNames, locationTopicIds, true, videoResponse);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
    }

    @Override
    public void setvalues(boolean value) {
        // Called through DataTransfer: true releases the player, and false leaves playback
        // running.
        if(value) {
            stopPlaying();
        }
    }
}
