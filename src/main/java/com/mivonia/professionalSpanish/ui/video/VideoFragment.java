/*
 * Shows the video catalogue read from a local JSON file as an expandable list, grouped by section
 * or by tag string and narrowed by a content-type popup. Tapping a row plays it from the stream or
 * from its downloaded file. A long press opens a selection mode; the chosen videos are looked up
 * in the catalog, and VideoDownloadTask then fetches them one at a time through DownloadManager
 * into external storage while their thumbnails are saved separately. downloadReceiver, registered
 * between onResume and onPause, moves finished files into internal storage and rewrites a JS file
 * listing the downloaded names. mediaList, videoChildList, the adapter's selection map, downloadId
 * and requestIdList are shared by the click handlers, the background task, the receiver and the
 * cancel button.
 */
package com.mivonia.professionalSpanish.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.model.VideoResponse;
import com.mivonia.professionalSpanish.services.ConnectionDetector;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.ui.video.adapter.CustomExpandableListAdapter;
import com.mivonia.professionalSpanish.utils.VideoUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

/**
 * Also acts as the click listener for the about and previous buttons, which initialization
 * registers through onClick.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Implemented inside setOnClickListener and handed to every CustomExpandableListAdapter that
     * setListView builds, so the adapter reports taps and long presses back to this fragment.
     */
    public interface ItemClickListener {
        void onChildClick(View v, int groupPosition, int childPosition);

        void onChildLongClick();
    }

    private ExpandableListView mListView;
    /**
     * Rebuilt by every setListView call. It owns the selection map, which maps group index to
     * child positions stored as strings, and which the selection, title and download code all
     * read.
     */
    private CustomExpandableListAdapter videoExpandableListAdapter;
    private VideoDownloadTask videoDownloadTask;
    /**
     * Sampled once in initialization. Later taps and the download menu use this snapshot, while
     * VideoDownloadTask asks the application about the network again at each step.
     */
    private Boolean videoIsInternetPresent;
    /**
     * For videoChildList, the key is the group index in sorted tag order and the value is the
     * videos of that group. Adapter positions index straight into it, so it has to stay paired
     * with the adapter built in the same setListView call.
     */
    private HashMap<Integer, List<VideoResponse>> videoChildList, mCh;
    private VideoResponse videoResponse;
    /**
     * Obtained in downloadData on the first enqueue. The cancel button and the polling loop reuse
     * it for that batch.
     */
    private DownloadManager downloadManager;
    /**
     * Request ids enqueued for the current task. The VideoDownloadTask constructor resets the
     * list, doInBackground appends to it, and the cancel button removes every id in it from
     * DownloadManager.
     */
    private List<Long> requestIdList;
    /**
     * Number of videos selected when the download item was clicked; the per-video catalog
     * callbacks compare their collected count against it.
     */
    private int videoSelectedSize;
    /**
     * Catalog account id and policy key, copied from mStore in onActionItemClicked before each
     * lookup.
     */
    private String videoAcc_id;
    private String id;
    private String videoPolicy_key;
    private ItemClickListener itemClickListener;
    /**
     * Internal folder that holds finished videos, and the two external folders DownloadManager
     * writes into. The receiver copies from externalVideosFolder into downloadFolder.
     */
    private File downloadFolder;
    private File externalRootFolder;
    private File externalVideosFolder;
    /**
     * Arguments of the last video opened. onNextPressed reuses them, and the about button clears
     * them.
     */
    private Bundle bundle = null;
    /**
     * Id of the request that doInBackground is currently polling. downloadReceiver ignores
     * completion broadcasts for any other id.
     */
    private long downloadId;
    private boolean accIdFlag;
    private Spinner mTopSpinner;
    private ProgressDialog mLoaderDialog;
    /**
     * Index 0 is "by section" and index 1 is "by name". setListView compares the selected text
     * against the same strings to pick a grouping.
     */
    private List<String> spinnerValue = new ArrayList<>();
    private int expandableListSelectionType = 2;
    private ActionMode mActionMode;
    private ImageView ivFilter;
    private ProfessionalApplication application;
    /**
     * Full list parsed from video.json. Every filter starts from it, and the filter popup never
     * shrinks it.
     */
    private List<VideoResponse> mediaList;
    private RelativeLayout blockLayout;
    private RelativeLayout LLTitle;
    private PopupWindow popWindow;
    private TextView tvvideosAll, tvvideosExam, tvvideosprocedure, tvvideosrehab;
    /**
     * Label text of the filter row chosen last. Each popup click updates it.
     */
    private String mFilterBy = "All";
    private View popupView = null;
    private View mRootView;
    private Toolbar toolbar;
    /**
     * List currently on screen after filtering. The spinner callback regroups this list, so
     * switching the grouping keeps the active filter.
     */
    private List<VideoResponse> videoResponseListtemp;
    /**
     * Created fresh on each download menu click and cleared by clearResponse and setVideoUrlError.
     */
    private List<String> errorVideoList;

    /**
     * Listens for DownloadManager completion broadcasts while the fragment is resumed.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without the id extra yields -1.
                long finishedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (finishedDownloadId == downloadId) {
                    if (context != null) {
                        try {
                            // The copy runs before the delete, so files are removed only after the
                            // copy returns. If the copy throws, the delete is skipped and the
                            // files stay in the external folder.
                            FileUtils.copyDirectory(externalVideosFolder, downloadFolder);
                            FileUtils.deleteDirectory(externalVideosFolder);
                        } catch (IOException e) {
                            Log.w("EXCEPTION", e);
                        }
                        // Rechecks the entries against disk now that new files are in the internal
                        // folder, then refreshes the JS listing and the rows.
                        VideoUtils.checkVideoExist(mediaList);
                        updateVideoListinJSFile();
                        videoExpandableListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Step order matters. initialization sets application and the views that setprogressDialog and
     * setOnClickListener use. getVideoList fills mediaList before the spinner callback groups it.
     * setPopUp creates popWindow before any tap on the filter icon can show it.
     */
    @Override
    protected void configureViews(View rootView) {
        mRootView = rootView;
        //Initializing the Views
        initialization();
        // Asks for the catalog credentials; the answer stores them.
        VideoUtils.getVideoAccId(getActivity());

        setprogressDialog();
        setOnClickListener();
        // The spinner's selection callback, set in setOnClickListener, regroups
        // videoResponseListtemp, and that callback is what fills the list on screen.
        getVideoList();
        setVideoPath();
        setPopUp();
    }

    /**
     * Resolves the storage locations and creates the two internal folders if they are absent. The
     * thumbnail folder is stored in the singleton so that Picasso targets can write into it.
     */
    private void setVideoPath() {
        downloadFolder = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
        VideoFragmentBundle.instance.imageThumbnailPath = new File(ProfessionalApplication.getFilesDirectory(), "imagethumbnails");
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        if (!VideoFragmentBundle.instance.imageThumbnailPath.exists()) {
            VideoFragmentBundle.instance.imageThumbnailPath.mkdirs();
        }

        // The external source folder is only resolved here, not created. downloadData creates it
        // on the first download.
        externalRootFolder = new File(ProfessionalApplication.getExternalFilesDirectory(), "MSDProfessionalES");
        externalVideosFolder = new File(externalRootFolder.getAbsolutePath(), "Videos");
    }

    /**
     * Reads files/MSDProfessionalES/Json/video.json and parses it into mediaList. Any failure is
     * only logged, which leaves mediaList null, and setListView then shows nothing.
     */
    private void getVideoList() {
        try {
            String videoJson = "";
            videoResponseListtemp = new ArrayList<>();
            File contentFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
            if (!contentFolder.exists()) {
                // Pops this screen when the content folder is missing. Reading still goes on, and
                // any error that follows is caught below.
                getActivity().getSupportFragmentManager().popBackStack();
            }

            File jsonFolder = new File(contentFolder.getAbsolutePath(), "Json");
            String videojsonpath = new File(jsonFolder.getAbsolutePath(), "video.json").getAbsolutePath();

            videoJson = HomeActivity.readFile(videojsonpath);
            Gson gson = new Gson();
            // The TypeToken carries the generic element type, so Gson builds VideoResponse objects
            // rather than maps.
            mediaList = gson.fromJson(videoJson, new TypeToken<List<VideoResponse>>() {
            }.getType());

            VideoUtils.checkVideoExist(mediaList);
            // videoResponseListtemp points at the same list object as mediaList, not a copy.
            videoResponseListtemp = mediaList;
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    /**
     * Builds the horizontal 0 to 100 progress dialog that VideoDownloadTask shows, fixed to the
     * screen until the task ends or Cancel is pressed. application must already be set by
     * initialization.
     */
    private void setprogressDialog() {
        mLoaderDialog = new ProgressDialog(getActivity());
        mLoaderDialog.setIndeterminate(false);
        mLoaderDialog.setMax(100);
        mLoaderDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mLoaderDialog.setCancelable(false);
        mLoaderDialog.setTitle(application.getString(R.string.downloadingVideo));
        // Cancel acts only while a task is running: it stops the task, drops every enqueued
        // request from DownloadManager (which also deletes partial files), restores the title bar
        // and toolbar hidden by selection mode, and reports the download as failed.
        mLoaderDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (videoDownloadTask != null) {
                    if (videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                        videoDownloadTask.cancel(true);
                        mLoaderDialog.setProgress(0);
                        mLoaderDialog.dismiss();
                        if (!requestIdList.isEmpty()) {
                            for (long requestId : requestIdList) {
                                downloadManager.remove(requestId);
                            }
                        }
                        blockLayout.setVisibility(View.GONE);
                        LLTitle.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.VISIBLE);
                        videoExpandableListAdapter.notifyDataSetChanged();
                        showAlert(getString(R.string.downloadFailed));
                    }
                }
            }
        });
    }

    // Initializing the Views
    private void initialization() {
        // The application object is also used for strings and network checks inside
        // VideoDownloadTask.
        application = (ProfessionalApplication) getActivity().getApplication();
        mListView = mRootView.findViewById(R.id.mIVlListView);
        LLTitle = mRootView.findViewById(R.id.LLTitle);
        mTopSpinner = mRootView.findViewById(R.id.tvTitle);
        blockLayout = mRootView.findViewById(R.id.pBarLayout);
        // Connection state is checked once here. A change in connectivity later is not seen by tap
        // handling until the fragment is configured again.
        videoIsInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
        blockLayout.setVisibility(View.GONE);
        ivFilter = mRootView.findViewById(R.id.ivNlFilter);
        // Registers this instance in the singleton, where getVideoFragment returns it.
        VideoFragmentBundle.instance.videoFragment = this;
        toolbar = getActivity().findViewById(R.id.toolbar);


        getAboutButton().setOnClickListener(this);
        getPreviousButton().setOnClickListener(this);
        spinnerValue.clear();
        spinnerValue.add(getString(R.string.by_section));
        spinnerValue.add(getString(R.string.by_name));
        // The spinner shows the two grouping options. Its selection listener is attached later, in
        // setOnClickListener.
        createSpinner(mTopSpinner, spinnerValue);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popWindow is built in setPopUp, which configureViews runs before the user can
                // tap this icon.
                popWindow.showAsDropDown(ivFilter);
            }
        });
    }

    //Create Spinner
    private void createSpinner(Spinner spinner, List value) {
        try {
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, value);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The drop-down width is given in pixels.
            spinner.setDropDownWidth(960);
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    //Expandable listview setOnClickListener
    private void setOnClickListener() {

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves group expand and collapse to the list's default handling.
                return false;
            }
        });
        itemClickListener = new ItemClickListener() {
            @Override
            public void onChildClick(View v, int groupPosition, int childPosition) {

                // While selection mode is active, a tap toggles the row's selection instead of
                // playing it.
                if (mActionMode != null) {
                    final VideoResponse videoResponse = videoChildList.get(groupPosition)
                            .get(childPosition);
                    if (videoResponse.isOnline()) {
                        HashMap<Integer, List<String>> selectedIds = videoExpandableListAdapter.getSelectedIds();
                        // Positions are stored as strings. For example, after selecting child 3 of
                        // group 1 the map holds {1: ["3"]}, and tapping the same row again removes
                        // "3" from that list.
                        if (selectedIds.containsKey(groupPosition) && selectedIds.get(groupPosition).contains(String.valueOf(childPosition))) {
                            v.setBackgroundColor(getActivity().getResources().getColor(
                                    R.color.colorVideoItemUnSelectBackground));
                            selectedIds.get(groupPosition).remove(String.valueOf(childPosition));
                        } else {
                            // Selections are capped at ten across all groups. An eleventh tap
                            // shows the limit alert and leaves the row unselected.
                            if(getSelectedChildCount()<10){
                                v.setBackgroundColor(getActivity().getResources().getColor(
                                        R.color.colorVideoItemSelectBackground));
                                if (selectedIds.containsKey(groupPosition)) {
                                    selectedIds.get(groupPosition).add(String.valueOf(childPosition));
                                } else {
                                    List<String> selectedList = new ArrayList<>();
                                    // The key is absent in this branch, so this lookup yields null
                                    // and a new list is stored.
                                    if (selectedIds.get(groupPosition) != null) {
                                        selectedList = selectedIds.get(groupPosition);
                                    }
                                    selectedList.add(String.valueOf(childPosition));
                                    selectedIds.put(groupPosition, selectedList);
                                }
                            } else {
                                showAlert(application.getString(R.string.exceedTheLimit));
                            }
                        }
                    } else{
                        // Rows whose isOnline is false are treated as already downloaded and
                        // cannot be selected.
                        Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                    }
                    // Deselecting the last row leaves selection mode, which also restores the
                    // title bar and clears the map.
                    if (getSelectedChildCount() == 0) {
                        destroyActionMode();
                    }
                } else {
                    videoExpandableListAdapter.showView();
                    final VideoResponse videoResponse = videoChildList.get(groupPosition)
                            .get(childPosition);

                    // When connected, online videos stream, indicated by an empty path, and
                    // downloaded ones play from disk. Offline, only downloaded videos can play,
                    // and online ones raise the connection error.
                    if (videoIsInternetPresent) {
                        if (videoResponse.isOnline()) {
                            inflateVideoPlayFragment(getActivity(), videoResponse, "");
                        } else {
                            getVideoFileFromDirectory(videoResponse);
                        }

                    } else {
                        if (videoResponse.isOnline()) {
                            blockLayout.setVisibility(View.GONE);
                            showNotConnectedError();
                            ivBmNext.setVisibility(View.GONE);
                        } else {
                            getVideoFileFromDirectory(videoResponse);
                        }
                    }
                }
                setActionModeTitle();
            }

            @Override
            public void onChildLongClick() {
                // Selection mode starts only when the adapter reports a long press. The title bar
                // and toolbar are hidden so the action mode bar takes their place.
                if (videoExpandableListAdapter.getVideoAdapterIsLongPress()) {
                    mActionMode = getActivity().startActionMode(new ActionBarCallBack());
                    LLTitle.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    setActionModeTitle();
                }
            }
        };
        // Each spinner change regroups the currently filtered list, not mediaList.
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setListView(videoResponseListtemp);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Sums the selected positions over all groups. For example, {0: ["1", "3"], 2: ["0"]} gives 3.
     */
    private int getSelectedChildCount() {
        HashMap<Integer, List<String>> selectedIds = videoExpandableListAdapter.getSelectedIds();
        int count = 0;
        for (Integer i : selectedIds.keySet()) {
            count = count + (selectedIds.get(i).size());
        }
        return count;
    }

    private void setActionModeTitle() {
        if (mActionMode != null) {
            // Produces a title such as "3 selected", built from the selected string resource.
            mActionMode.setTitle(getSelectedChildCount() + " " + application.getString(R.string.selected));
        }
    }

    /**
     * Exposes the overlay shown while catalog lookups run.
     */
    public RelativeLayout getBlockLayout() {
        return blockLayout;
    }

    /**
     * Builds the local path of a downloaded video and opens the player on it. The file is looked
     * up by the cleaned name, not by id.
     */
    private void getVideoFileFromDirectory(VideoResponse videoResponse) {

        File downloadFolder = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        String videoName = videoResponse.getName();
        try {
            // Strips every character that is neither a word character nor whitespace. downloadData
            // builds the stored file name with the same regex, so the two must stay identical or
            // playback will look for the wrong file.
            videoName = videoName.replaceAll("[^\\w\\s]","");
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
            blockLayout.setVisibility(View.GONE);
        }
        // For example, a video named "Knee Exam (Part 1)" is looked up as downloadvideos/Knee Exam
        // Part 1.mp4.
        inflateVideoPlayFragment(getActivity(), videoResponse, downloadFolder.getAbsolutePath() + "/" + videoName + ".mp4");
    }

    /**
     * Opens the player fragment on top of this screen with the given video and path. An empty path
     * means the video is streamed.
     */
    private void inflateVideoPlayFragment(Activity activity, VideoResponse videoResponse, String path) {
        try {
            VideoPlayFragment videoFragment = new VideoPlayFragment();
            mStore.setString("HomeFav", "HomeFav");
            mStore.setString("Home", "HomePage");
            // With no parsed catalogue, the player is not opened at all.
            if (mediaList == null || mediaList.size() == 0) {
                return;
            }
            // The bundle is kept in the field so that onNextPressed can reopen the same video.
            bundle = new Bundle();
            bundle.putSerializable("videoResponse", videoResponse);
            bundle.putString("path", path);
            bundle.putString("mVideoURL", "");
            bundle.putString("topicvideos", "");
            videoFragment.setArguments(bundle);
            // add, not replace, keeps this fragment underneath. The back stack entry lets back
            // return here.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, videoFragment).addToBackStack("videoResponse").commit();
            ivBmNext.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    /**
     * Looks up a single video in the catalog and, if it has MP4 sources, starts a one-item
     * download batch with its chosen URL and still image.
     */
    private void getVideoUrl(String accId, String accKey, final VideoResponse videoResp) {
        blockLayout.setVisibility(View.VISIBLE);
        final Catalog catalog = new Catalog(new EventEmitterImpl(), accId, accKey);
        catalog.findVideoByID(videoResp.getVideoId(), new com.brightcove.player.edge.VideoListener() {
            @Override
            public void onVideo(Video video) {
                List listUrl = new ArrayList();
                List listImage = new ArrayList();
                List videoResponses = new ArrayList();

                // A video without MP4 sources has nothing to download.
                if (video.getSourceCollections().get(DeliveryType.MP4) == null) {
                    blockLayout.setVisibility(View.GONE);
                    return;
                }
                // Picks the smallest MP4 source. Missing sizes count as 0. For example, sizes
                // 5000, none and 3000 sort to [0, 3000, 5000], and the first source whose size
                // equals 0, the second one, is chosen.
                Set<Source> sources = video.getSourceCollections().get(DeliveryType.MP4).getSources();
                int len = sources.size();
                List<Integer> sizes = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Object size = ((Source) sources.toArray()[i]).getProperties().get("size");
                    sizes.add(size == null ? 0 : (Integer) size);
                }
                Collections.sort(sizes);
                int selectIndex = 0;
                for (int j = 0; j < sizes.size(); j++) {
                    Object size = ((Source) sources.toArray()[j]).getProperties().get("size");
                    if (size == null) {
                        size = 0;
                    }
                    if (size.equals(sizes.get(0))) {
                        selectIndex = j;
                        break;
                    }
                }
                // The URL comes from the index found above, in the iteration order of the set.
                String url = ((Source) sources.toArray()[selectIndex]).getUrl();
                if (!url.startsWith("https")) {
                    url = "https" + url.substring(4);
                }
                String imageUrl = video.getStillImageUri();
                // Same scheme rewrite as the video URL, applied to the still image used as the
                // thumbnail, when the video has one.
                if (imageUrl != null && !imageUrl.startsWith("https")) {
                    imageUrl = "https" + imageUrl.substring(4);
                }
                listImage.add(imageUrl);
                listUrl.add(url);
                videoResponses.add(videoResp);
                // The three lists are built in parallel, so index 0 of each describes the same
                // video.
                clearResponse(videoResponses, listUrl, listImage);
            }

            @Override
            public void onError(String error) {
                setVideoUrlError(error, videoResp);
            }
        });
    }

    /**
     * Clears the error list, hides the overlay and hands the parallel lists to the download task.
     */
    private void clearResponse(List<VideoResponse> videoResponses, List<String> listUrl, List<String> listImage) {
        errorVideoList.clear();
        blockLayout.setVisibility(View.GONE);
        startVideoDownloadTask(videoResponses, listUrl, listImage);
    }

    /**
     * Reports a failed catalog lookup for one video. A toast names the matching catalogue entry,
     * and afterwards the error list is left empty.
     */
    private void setVideoUrlError(String error, VideoResponse videoResp) {
        blockLayout.setVisibility(View.GONE);
        String errorVideoId = "";
        if (!error.isEmpty()) {
            if (error.contains("video_id=")) {
                // For example, an error ending in "video_id=123" yields "123". Only the text after
                // the first marker is kept, because split returns the pieces and index 1 is taken.
                errorVideoId = error.split("video_id=")[1];
                errorVideoList.add(errorVideoId);
            }
        }
        // Finds the catalogue entry with the same video id, so the toast can show its name. The
        // loop stops at the first match.
        for(int i = 0; i < mediaList.size(); i++){
            if (mediaList.get(i).getVideoId().equals(videoResp.getVideoId())){
                if (!error.isEmpty()) {
                    if (getActivity() != null) {
                        errorVideoList.add(errorVideoId);
                        Toast.makeText(getActivity(), getString(R.string.videoTxt) + " "+  mediaList.get(i).getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
        if (errorVideoList.size() > 0) {
            errorVideoList.clear();
        }
        blockLayout.setVisibility(View.GONE);
    }

    //Asynctask for downloading the files
    public void startVideoDownloadTask(List<VideoResponse> videoResponses, List<String> listUrl, List<String> imagePath) {
        // isRequestPermission always returns true, so the task always starts.
        if (isRequestPermission()) {
            // URLs are rewritten from http to https again before the task receives them.
            List<String> httpsUrls = convertToHttpsUrls(listUrl);
            videoDownloadTask = new VideoDownloadTask(videoResponses, imagePath);
            videoDownloadTask.execute(httpsUrls);
        }
    }

    private boolean isRequestPermission() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void onNextPressed() {
        if (bundle != null) {
            VideoPlayFragment videoFragment = new VideoPlayFragment();
            videoFragment.setArguments(bundle);
            addFragment(videoFragment, "", "videoResponse");
        } else if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("videoFragment");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvLcAbout:
                goToAbout("homeFragment1");
                // Clearing the bundle stops onNextPressed from reopening the last video after the
                // about screen.
                bundle = null;
                blockLayout.setVisibility(View.GONE);
                break;

            case R.id.mIvBmbPrevious:
                // Selection mode is closed first, so its bar is not left over when the screen goes
                // back.
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                getActivity().onBackPressed();
                break;
        }

    }

    /**
     * Returns a new list of the same length. A null list gives null, and null elements stay null.
     */
    private static List<String> convertToHttpsUrls(List<String> listUrl) {
        if (listUrl == null) {
            return null;
        }
        List<String> newlistUrl = new ArrayList<>();
        for (String url : listUrl) {
            String httpsUrl = convertToHttpsUrl(url);
            newlistUrl.add(httpsUrl);
        }
        return newlistUrl;
    }

    private static String convertToHttpsUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.replace("http://", "https://");
    }

    /**
     * ActionModeCallBack
     */
    class ActionBarCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the download menu. The title set here is replaced by setActionModeTitle
            // right after startActionMode returns.
            expandableListSelectionType = 0;
            getActivity().getMenuInflater().inflate(R.menu.video_download, menu);
            mode.setTitle(String.valueOf(mListView.getCheckedItemCount()));
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false tells the framework the menu was not changed.
            return false;
        }

        /**
         * Any menu item starts the download. For each selected online video it looks up the
         * catalog, either asking for credentials first or using those stored in mStore, and
         * collects URL, image and video into parallel lists.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            try {
                List videoResponses = new ArrayList();
                List listUrl = new ArrayList();
                List listImage = new ArrayList();
                // errorVideoList is created here, so setVideoUrlError and clearResponse can use it
                // for this batch.
                errorVideoList = new ArrayList<>();

                // The batch size is fixed now, because mode.finish below clears the selection map
                // before the asynchronous lookups answer.
                videoSelectedSize = getSelectedChildCount();
                blockLayout.setVisibility(View.VISIBLE);
                HashMap<Integer, List<String>> selectedIds = videoExpandableListAdapter.getSelectedIds();

                for (Integer i : selectedIds.keySet()) {
                    List<String> childPositions = selectedIds.get(i);
                    for (int j = 0; j < childPositions.size(); j++) {
                        // Stored strings are parsed back into child positions within group i of
                        // videoChildList.
                        int childPos = Integer.parseInt(childPositions.get(j));

                        final VideoResponse videoResp = videoChildList.get(i).get(childPos);

                        id = videoResp.getVideoId();
                        if (videoResp.isOnline()) {
                            if (videoIsInternetPresent) {
                                // With both credentials still empty, the keys are requested again
                                // and a single-video lookup runs through getVideoUrl. With both
                                // present, the stored pair is used directly.
                                if (mStore.getString("videoAccId").equals("") &&
                                        mStore.getString("videoPolicyKey").equals("")) {
                                    // accIdFlag is the outcome of the last key request that has
                                    // answered; this call also asks for the keys again. When it
                                    // is false, the batch is abandoned with a toast.
                                    accIdFlag = VideoUtils.getVideoAccId(getActivity());
                                    if (accIdFlag) {
                                        getVideoUrl(videoAcc_id, videoPolicy_key, videoResp);
                                    } else {
                                        blockLayout.setVisibility(View.GONE);
                                        getErrorPage().setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                                        mLoaderDialog.dismiss();
                                    }
                                } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
                                    videoAcc_id = mStore.getString("videoAccId");
                                    videoPolicy_key = mStore.getString("videoPolicyKey");

                                    blockLayout.setVisibility(View.VISIBLE);
                                    // Each selected video gets its own catalog request. The
                                    // callbacks arrive separately and append to the shared lists.
                                    final Catalog catalog = new Catalog(new EventEmitterImpl(), videoAcc_id, videoPolicy_key);
                                    catalog.findVideoByID(videoResp.getVideoId(), new com.brightcove.player.edge.VideoListener() {
                                        @Override
                                        public void onVideo(Video video) {
                                            if (video.getSourceCollections().get(DeliveryType.MP4) == null) {
                                                blockLayout.setVisibility(View.GONE);
                                                return;
                                            }
                                            Set<Source> sources = video.getSourceCollections().get(
                                                    DeliveryType.MP4).getSources();
                                            int len = sources.size();
                                            List<Integer> sizes = new ArrayList<>();
                                            for (int i = 0; i < len; i++) {
                                                Object size = ((Source) sources.toArray()[i])
                                                        .getProperties().get("size");
                                                sizes.add(size == null ? 0 : (Integer) size);
                                            }
                                            Collections.sort(sizes);
                                            int selectIndex = 0;
                                            for (int j = 0; j < sizes.size(); j++) {
                                                Object size = ((Source) sources.toArray()[j])
                                                        .getProperties().get("size");
                                                if (size == null) {
                                                    size = 0;
                                                }
                                                if (size.equals(sizes.get(0))) {
                                                    selectIndex = j;
                                                    break;
                                                }
                                            }
                                            String url = ((Source) sources.toArray()[selectIndex])
                                                    .getUrl();
                                            if (!url.startsWith("https")) {
                                                url = "https" + url.substring(4);
                                            }
                                            String imageUrl = video.getStillImageUri();
                                            if (imageUrl != null && !imageUrl.startsWith("https")) {
                                                imageUrl = "https" + imageUrl.substring(4);
                                            }
                                            listImage.add(imageUrl);
                                            listUrl.add(url);
                                            videoResponses.add(videoResp);
                                            // The batch starts only once every selected video has
                                            // contributed a URL, so the task receives the whole
                                            // selection at once.
                                            if (videoSelectedSize == listUrl.size()) {
                                                clearResponse(videoResponses, listUrl, listImage);
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            setVideoUrlError(error, videoResp);
                                        }
                                    });
                                }
                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_SHORT).show();
                                }
                                blockLayout.setVisibility(View.GONE);
                                // Without a connection, the toast is shown and the rest of the
                                // current group is skipped.
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.w("EXCEPTION", ex);
            }

            // Finishing the mode clears the selection. The lookups started above already hold
            // their own videoResp references.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Also runs when the user closes the mode from its bar, so the title bar, toolbar and
            // selection are restored either way.
            destroyActionMode();
        }
    }


    /**
     * Shows a message dialog that can be closed only through its OK button.
     */
    private void showAlert(String alertMessage) {

        new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(
                alertMessage).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void resetParentTitleFromAbout(TextView abtText) {
        abtText.setText(getString(R.string.videos));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (blockLayout != null) {
            blockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(downloadReceiver, filter);
        if (blockLayout != null) {
            blockLayout.setVisibility(View.GONE);
        }
        try {
            setAppbarText(R.string.videos);
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    @Override
    public void onDestroy() {
        if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            videoDownloadTask.cancel(true);
            if (mLoaderDialog != null) {
                mLoaderDialog.dismiss();
                showAlert(application.getString(R.string.downloadFailed));
            }
        }
        super.onDestroy();
    }

    //Class for downloading the files
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<List<String>, Integer, Void> {
        /**
         * Parallel to the URL list passed to execute. Entry i names the video fetched from URL i,
         * and downloadData uses it for the file name and the notification title.
         */
        List<VideoResponse> videoResponse;
        List<String> imageList = new ArrayList<>();
        /**
         * Gets an entry for each failure: a lost network, a failed request, or no network before
         * the next video. An empty list means no failure was recorded.
         */
        List<Boolean> errorsList = new ArrayList<>();

        /**
         * Runs on the calling thread. It resets the fragment's request id list for this batch and
         * starts the thumbnail loads before any video is fetched.
         */
        VideoDownloadTask(List<VideoResponse> videoResponses, List<String> imagePath) {/*Constructor to get the videoResponse and ImageList thumbnail*/
            videoResponse = videoResponses;
            requestIdList = new ArrayList<>();
            imageList = imagePath;
            downloadThumbnail(videoResponses, imageList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            /* Showing ProgressBar when it comes into view*/
            mLoaderDialog.setMessage("");
            mLoaderDialog.show();
            mLoaderDialog.setProgressNumberFormat(null);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... videoParam) {

            try {
                /* performing the downloading of videos in back ground*/

                outerloop:
                for (int i = 0; i < videoParam[0].size(); i++) {
                    // Cancellation and network state are checked before each video, so a cancel
                    // between videos stops before the next enqueue.
                    if (isCancelled()) {
                        break;
                    } else if (application.isNetworkAvailable()) {
                        /*Getting the url linking to download the video*/
                        URL url = new URL(videoParam[0].get(i));
                        Uri downloadUri = Uri.parse(String.valueOf(url));
                        /*Downloading the data to device*/
                        downloadId = downloadData(videoResponse.get(i), downloadUri);
                        requestIdList.add(downloadId);
                        boolean isDownloading = true;

                        // Busy-polls DownloadManager for this id until it reports success or
                        // failure. A cancel exits every loop through outerloop.
                        while (isDownloading) {
                            if (isCancelled()) {
                                break outerloop;
                            }
                            DownloadManager.Query query = new DownloadManager.Query();
                            //Query to check the completion status of the downloading
                            query.setFilterById(downloadId);
                            // The query returns the single row for this id. Its columns give the
                            // local file, the byte counts and the status.
                            Cursor cursor = downloadManager.query(query);
                            cursor.moveToFirst();
                            final String localFileName = cursor
                                    .getString(cursor
                                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            int bytes_so_far = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            if (isCancelled()) {
                                break outerloop;
                            } else if (!application.isNetworkAvailable()) {
                                errorsList.add(true);
                                // A lost network records a failure and leaves only this video's
                                // polling loop. The outer loop then sees no network and ends the
                                // batch.
                                break;
                            }
                            // Success or failure ends polling. Any other status, such as pending
                            // or running, loops again at once with no pause.
                            if (cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                isDownloading = false;
                            } else if (cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                errorsList.add(true);
                                isDownloading = false;
                                // A failed download's partial file is removed from its local URI.
                                File failedFile = new File(localFileName);
                                // Delete the file of the failed download
                                if (!failedFile.delete()) {
                                    Log.d(getClass().getName(), "Unable to delete file" + failedFile.getName());
                                }
                            }
                            // Percent of the current video, not of the batch. For example, 250 of
                            // 1000 bytes gives (250 * 100) / 1000 = 25. The long multiplier keeps
                            // bytes * 100 from overflowing int.
                            publishProgress((int) ((bytes_so_far * 100L) / bytes_total));/*Calling the OnProgressUpdate function*/
                            cursor.close();
                        }
                    } else {
                        errorsList.add(true);
                        break outerloop;
                    }
                }

            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mLoaderDialog.setProgress(progress[0]);
        }


        @Override
        protected void onPostExecute(Void result) {
            // Updating the Dataset after the completion of downloading of the data
            mLoaderDialog.setProgress(0);
            mLoaderDialog.dismiss();
            blockLayout.setVisibility(View.GONE);
            LLTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            videoExpandableListAdapter.notifyDataSetChanged();
            // With recorded failures, the toast depends on whether the network is available now.
            if (!errorsList.isEmpty()) {
                if (!errorsList.contains(true)) {
                    showAlert(application.getString(R.string.downloadComplete));
                } else {
                    if (!application.isNetworkAvailable()) {
                        Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.tryAfterSometime, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                showAlert(application.getString(R.string.downloadComplete));
                updateVideoListinJSFile();
            }
        }


        /**
         * Enqueues one DownloadManager request that writes to
         * externalfiles/MSDProfessionalES/Videos/<cleaned name>.mp4 and returns its id, or 0 when
         * the folder cannot be created.
         */
        private long downloadData(final VideoResponse videoResponse, Uri uri) {
            long downloadReference = 0;
            File externalRootFolder = new File(ProfessionalApplication.getExternalFilesDirectory(), "MSDProfessionalES");
            if (!externalRootFolder.exists()) {
                externalRootFolder.mkdirs();
            }
            File externalVideosFolder = new File(externalRootFolder.getAbsolutePath(), "Videos");
            if (!externalVideosFolder.exists()) {
                externalVideosFolder.mkdirs();
            }
            if (externalVideosFolder.getAbsoluteFile().exists()) {
                String fileName = videoResponse.getName();
                try {
                    // The cleanup regex matches the one in getVideoFileFromDirectory, so the
                    // receiver's copy lands at the path playback later opens.
                    fileName = fileName.replaceAll("[^\\w\\s]","");
                } catch (Exception ex) {
                    Log.w("EXCEPTION", ex);
                }

                Uri destinationUri = Uri.fromFile(new File(externalVideosFolder.getAbsolutePath() + "/" + fileName + ".mp4"));
                // DownloadManager is fetched here and stored in the fragment field that the
                // polling loop and the cancel button read.
                downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(uri);// Create a new downloading request
                //Show the title in notification bar
                request.setTitle(videoResponse.getName());
                request.setDestinationUri(destinationUri);// Destination location of the file
                downloadReference = downloadManager.enqueue(request);// enqueue
                // Called from the background thread, so the dialog message is changed on the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoaderDialog.setMessage(videoResponse.getName());
                    }
                });
            }
            return downloadReference;
        }
    }

    //Downloading the thumbnail
    private void downloadThumbnail(List<VideoResponse> videoResponseList, List<String> imageList) {
        // Starts a Picasso load for each image URL, indexed in step with the video list, so
        // thumbnail i is saved under the cleaned name of video i.
        try {
            for (int i = 0; i < imageList.size(); i++) {
                String imageName = videoResponseList.get(i).getName();
                imageName = imageName.replaceAll("[^\\w\\s]", "");
                Picasso.with(getActivity().getApplicationContext()).load(imageList.get(i)).into(getTarget(imageName));
            }
        } catch (Exception ex) {
            Log.w("Exception", ex);
        }
    }

    /**
     * Holds a strong reference to the most recent target, since Picasso references targets only
     * weakly.
     */
    private Target target;

    /**
     * Builds a Picasso target that saves the loaded bitmap to the thumbnail folder. Failed and
     * pending loads do nothing.
     */
    private Target getTarget(final String imagePath) {
        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                // The file is written on a new thread, off the main thread where Picasso delivers
                // the bitmap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream ostream = null;
                        try {
                            // The thumbnail file is named after the video name, with the same
                            // character cleanup as the video files, and any existing file with
                            // that name is replaced.
                            File imageFile = new File(VideoFragmentBundle.instance.imageThumbnailPath.getAbsolutePath()+"/"+imagePath+".jpg");
                            // If file is exists the delete the file
                            if (imageFile.exists()){
                                if (!imageFile.delete()) {
                                    Log.d(getClass().getName(), "Unable to delete file" + imageFile.getName());
                                }
                            }
                            // If file can't create then print the log
                            if (!imageFile.createNewFile()) {
                                Log.d(getClass().getName(), "Unable to create file" + imageFile.getName());
                            }
                            ostream = new FileOutputStream(imageFile);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 60 is ignored.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
                            byte[] byteArray = stream.toByteArray();
                            ostream.write(byteArray);
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        } finally {
                            try {
                                if (ostream != null) {
                                    ostream.close();
                                }
                            }catch (IOException io){
                                Log.w("EXCEPTION",io);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        return target;
    }

    /*Calling the Method to create and update the video list to the
    * JS File when ever videos are downloaded.*/
    public void updateVideoListinJSFile() {
        // Rebuilds the JS listing from the .mp4 files in the internal download folder. When the
        // folder is empty, the JS file is deleted instead.
        File downloadFolder = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        String path = downloadFolder.getAbsolutePath() + "/";
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdir();
        }
        File[] files = directory.listFiles();
        String videoname = " ";
        ArrayList<String> videosFileNames = new ArrayList<>();
        if (files != null) {
            if (files.length != 0) {
                for (File file : files) {
                    if (file.getName().endsWith(".mp4")) {
                        videoname = file.getName();
                        // Drops the four-character ".mp4" extension. For example, "Knee Exam.mp4"
                        // is listed as "Knee Exam".
                        videosFileNames.add(videoname.substring(0, videoname.length() - 4));
                    }
                }
                // A folder holding only files other than .mp4 leaves the JS file untouched.
                if (videosFileNames.size() != 0) {
                    jsFilecreation(videosFileNames);
                    thumbnailFilecreation();
                }
            } else {
                File contentFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                if (!contentFolder.exists()) {
                    contentFolder.mkdirs();
                }

                File scriptFolder = new File(contentFolder.getAbsolutePath(), "customscript");
                File jsFile = new File(scriptFolder.getAbsolutePath(), "videodetail.js");
                if (!jsFile.delete()) {
                    Log.d(getClass().getName(), "Unable to delete file" + jsFile.getName());
                }
            }
        }
    }


    private void thumbnailFilecreation() {
    }

    @Override
    public void onPause() {
        // Unregisters the receiver registered in onResume. An unregister that throws, such as for
        // a receiver not registered, is caught and printed.
        super.onPause();
        try {
            if (downloadReceiver != null) {
                getActivity().unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*__________________JSON Creation___________________*/
    private void jsFilecreation(ArrayList<String> videosFileNames) {
        // Writes the listing to MSDProfessionalES/customscript/videodetail.js, creating the
        // folders and the file if they are missing.
        BufferedWriter bufferedWriter = null;
        //Creating a JS file listing the downloaded videos
        File contentFolder = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        if (!contentFolder.exists()) {
            contentFolder.mkdirs();
        }
        File scriptFolder = new File(contentFolder.getAbsolutePath(), "customscript");
        if (!scriptFolder.exists()) {
            scriptFolder.mkdirs();
        }
        //Create file and write the data in to it.
        File jsFile = new File(scriptFolder.getAbsolutePath(), "videodetail.js");

        if (!jsFile.exists()) {
            try {
                if (!jsFile.createNewFile()) {
                    Log.d(getClass().getName(), "Unable to create file" + jsFile.getName());
                }
                writeVideoList(bufferedWriter, jsFile, videosFileNames);
            } catch (IOException e) {
                Log.w("EXCEPTION", e);
            }

        } else {
            writeVideoList(bufferedWriter, jsFile, videosFileNames);
        }

    }

    /**
     * The incoming writer is not used. A new FileWriter replaces the file's content and is closed
     * in finally.
     */
    private void writeVideoList(BufferedWriter bufferedWriter, File jsFile, ArrayList<String> videosFileNames) {
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(jsFile));
            JSONArray jArray = new JSONArray(videosFileNames);
            // The result reads, for example, var downloadedVideos = ["Intro","Knee Exam"], with no
            // trailing semicolon.
            bufferedWriter.write("var downloadedVideos = ");
            bufferedWriter.write(jArray.toString());

        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException ex) {
                Log.w("EXCEPTION", ex);
            }
        }
    }


    //Destroying the ActionMode
    public void destroyActionMode() {
        // Ends any open mode, restores the title bar and toolbar, and replaces the selection map
        // with an empty one so no row stays highlighted.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        mActionMode = null;
        videoExpandableListAdapter.showView();
        LLTitle.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        videoExpandableListAdapter.setSelectedIds(new HashMap<Integer, List<String>>());
        videoExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the filter popup with four rows: all, exam, procedure and rehab. The chosen row gets
     * a tick and the others lose it. All shows mediaList again, and the rest filter it by content
     * type.
     */
    @SuppressLint("InflateParams")
    private void setPopUp() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                popupView = inflater.inflate(R.layout.videos_filter, null, false);
            }
            // The last argument makes the popup focusable, so a tap outside closes it.
            popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            // A background drawable is set together with outside-touchable, since older platform
            // versions dismiss on outside touches only when a background is present.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        tvvideosAll = popupView.findViewById(R.id.tvvideosAll);
        tvvideosExam = popupView.findViewById(R.id.tvvideosExam);
        tvvideosprocedure = popupView.findViewById(R.id.tvvideosprocedure);
        tvvideosrehab = popupView.findViewById(R.id.tvvideosrehab);

        tvvideosAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        tvvideosAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvvideosAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvvideosExam.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosprocedure.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosrehab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();
                // Clicks already run on the UI thread, so runOnUiThread runs this block at once.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mFilterBy = tvvideosAll.getText().toString();
                        // Resets the on-screen list to the full catalogue, so a later spinner
                        // change regroups everything.
                        videoResponseListtemp = mediaList;
                        setListView(mediaList);
                    }
                });
            }
        });
        tvvideosExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvvideosExam.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvvideosAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosprocedure.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosrehab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mFilterBy = tvvideosExam.getText().toString();
                        // The key is compared with each entry's content type, ignoring case.
                        setListViewFromPopup("Exam");
                    }
                });
            }
        });
        tvvideosprocedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvvideosprocedure.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvvideosAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosExam.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosrehab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mFilterBy = tvvideosprocedure.getText().toString();
                        setListViewFromPopup("Procedure");
                    }
                });
            }
        });
        tvvideosrehab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvvideosrehab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                tvvideosAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosExam.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvvideosprocedure.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                popWindow.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mFilterBy = tvvideosrehab.getText().toString();
                        setListViewFromPopup("Rehab");
                    }
                });
            }
        });
    }


    /**
     * Groups videoList according to the spinner and replaces the adapter. Group names are sorted
     * ignoring case, and each group's index keys videoChildList. Because the adapter is new, any
     * selection state from the previous adapter is dropped.
     */
    @SuppressLint("UseSparseArrays")
    private void setListView(List<VideoResponse> videoList) {
        List<String> listTags = new ArrayList<>();
        // The selected item's text decides the grouping, so these strings must match spinnerValue.
        String videoSort = mTopSpinner.getSelectedItem().toString();
        if (videoList != null) {
            if (videoSort.equals(getString(R.string.by_name))) {
                int n = 0;
                videoChildList = new HashMap<>();
                for (VideoResponse response : videoList) {
                    // In the by-name view every distinct tag string, including combined ones,
                    // becomes its own group. As in the by-section view, a video with no tag is in
                    // none.
                    String tags = response.getTags();
                    if (tags != null && !listTags.contains(tags)) {
                        listTags.add(tags);
                    }
                }
                if (listTags.size() != 0) {
                    // For example, the tags "rehab", "Exam" and "Exam|Rehab" sort to "Exam",
                    // "Exam|Rehab", "rehab". Each is matched exactly, so a combined tag does not
                    // also list its videos under "Exam".
                    Collections.sort(listTags, String.CASE_INSENSITIVE_ORDER);
                    for (String listTag : listTags) {
                        List<VideoResponse> videoResponseList = new ArrayList<>();
                        for (VideoResponse videoResponse : videoList) {
                            String tags = videoResponse.getTags();
                            if (listTag.equals(tags)) {
                                videoResponseList.add(videoResponse);
                            }
                        }
                        videoChildList.put(n, videoResponseList);
                        n++;
                    }
                }
                // The adapter is given the same list of group names and the map built from it,
                // which keeps the group positions in step.
                videoExpandableListAdapter = new CustomExpandableListAdapter(getActivity(),
                        listTags, videoChildList, VideoFragment.this, false, blockLayout, itemClickListener);
                mListView.setAdapter(videoExpandableListAdapter);
            } else if (videoSort.equals(getString(R.string.by_section))) {
                int n = 0;
                videoChildList = new HashMap<>();
                if (videoList != null) {
                    for (VideoResponse videoResponse : videoList) {
                        if (videoResponse.getTags() != null && !videoResponse.getTags().isEmpty()) {
                            // A tag string such as "Exam|Rehab" adds both "Exam" and "Rehab" as
                            // groups, and the video is listed under each of them.
                            if (videoResponse.getTags().contains("|")) {
                                List<String> tagList = Lists.newArrayList(Splitter.on("|").split(videoResponse.getTags()));
                                for (String tag : tagList) {
                                    if (!listTags.contains(tag)) {
                                        listTags.add(tag);
                                    }
                                }
                            } else {
                                String tags = videoResponse.getTags();
                                if (!listTags.contains(tags)) {
                                    listTags.add(tags);
                                }
                            }
                        }
                    }
                    if (listTags.size() != 0) {
                        Collections.sort(listTags, String.CASE_INSENSITIVE_ORDER);
                        for (String listTag : listTags) {
                            List<VideoResponse> videoResponseList = new ArrayList<>();
                            for (VideoResponse videoResponse : videoList) {
                                String tags = videoResponse.getTags();
                                // A video is listed in every group whose name appears among its
                                // split tags. For example, "Exam|Rehab" puts the video under both
                                // Exam and Rehab.
                                if (tags != null && Splitter.on("|").splitToList(tags).contains(listTag)) {
                                    videoResponseList.add(videoResponse);
                                }
                            }
                            videoChildList.put(n, videoResponseList);
                            n++;
                        }
                    }
                    videoExpandableListAdapter = new CustomExpandableListAdapter(getActivity(),
                            listTags, videoChildList, VideoFragment.this, true, blockLayout, itemClickListener);
                    mListView.setAdapter(videoExpandableListAdapter);
                }
            }
        }
    }

    /**
     * Filters mediaList by content type into a new videoResponseListtemp, then regroups it under
     * the current spinner choice. An entry with a null content type throws, and the exception is
     * printed.
     */
    public void setListViewFromPopup(String filterType) {
        try {
            videoResponseListtemp = new ArrayList<>();
            if (!(mediaList == null)) {
                for (int i = 0; i < mediaList.size(); i++) {
                    VideoResponse mediaResult = mediaList.get(i);
                    if (mediaResult.getContentType().equalsIgnoreCase(filterType)) {
                        videoResponseListtemp.add(mediaResult);
                    }
                }
                setListView(videoResponseListtemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Eager singleton that shares the thumbnail folder with the Picasso targets and exposes the
     * fragment instance registered in initialization.
     */
    public static class VideoFragmentBundle {
        private static final VideoFragmentBundle instance = new VideoFragmentBundle();
        /**
         * Null until setVideoPath runs. The thumbnail writer builds file paths from it.
         */
        private File imageThumbnailPath = null;
        private VideoFragment videoFragment;

        private VideoFragmentBundle() {

        }

        /**
         * Returns the single instance created when the class loads.
         */
        public static VideoFragmentBundle getInstance() {
            return instance;
        }

        public VideoFragment getVideoFragment() {
            return videoFragment;
        }


    }
}
