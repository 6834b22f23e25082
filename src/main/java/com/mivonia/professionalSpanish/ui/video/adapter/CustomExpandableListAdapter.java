/*
 * Drives the video list, with group titles from one list and each group's videos from a map keyed
 * by group position. Each video row shows a download or delete icon according to its online flag.
 * Tapping download looks the video up in the Brightcove catalog with the stored account ID and
 * policy key, picks the smallest MP4 source and passes its URL to the fragment's download task.
 * Delete removes the local video and thumbnail files. A long press starts a selection mode,
 * tracked in selectedIds and the long-press flag, which rows read back when they are rebound.
 */
package com.mivonia.professionalSpanish.ui.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.VideoResponse;
import com.mivonia.professionalSpanish.services.ConnectionDetector;
import com.mivonia.professionalSpanish.ui.video.VideoFragment;
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;
import com.mivonia.professionalSpanish.utils.StorageUtil;
import com.mivonia.professionalSpanish.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * CustomExpandableListAdapter is custom expandable list adapter for video section display list.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private Context videoAdapterContext;
    private List<String> videoAdapterExpandableListTitle;
    private HashMap<Integer, List<VideoResponse>> videoAdapterExpandableListDetail;
    /**
     * Receives child clicks and the first long press that starts selection.
     */
    private VideoFragment.ItemClickListener itemClickListener;
    private StorageUtil videoAdapterStore;
    /**
     * Overlay shown while a catalog lookup runs. It is hidden again on lookup failure or when no
     * MP4 source exists.
     */
    private RelativeLayout videoAdapterBlockLayout;
    private VideoFragment videoAdapterVideoFragment;
    /**
     * The video whose icon was tapped last. getVideoUrl and the delete dialog read it when they
     * run, not at the moment of the tap.
     */
    private VideoResponse videoAdapterVideoResp;
    private String videoAdapterVideoid;
    /**
     * True while selection mode is on: download icons are disabled and further long presses add
     * nothing.
     */
    private boolean videoAdapterIsLongPress = false;
    /**
     * True makes groups collapsible with expand and collapse icons. False forces every group open
     * and shows no icon.
     */
    private boolean videoAdapterIsSection = false;
    /**
     * Lets the first header's accessibility call run once, for group 0.
     */
    private boolean isFirstTimeAccessibility = true;
    /**
     * After getGroupView runs this holds only the night-mode bits, although the constructor stores
     * the full uiMode.
     */
    private int lastUiMode;
    /**
     * Maps a group position to its selected child positions as strings. For example, {1=["0","3"]}
     * marks the first and fourth videos of the second group.
     */
    private HashMap<Integer, List<String>> selectedIds;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle,
                                       HashMap<Integer, List<VideoResponse>> expandableListDetail, VideoFragment videoFragment, boolean isSection, RelativeLayout blockLayout,
                                       VideoFragment.ItemClickListener itemClickListener) {
        videoAdapterContext = context;
        selectedIds = new HashMap<>();
        videoAdapterExpandableListTitle = expandableListTitle;
        videoAdapterExpandableListDetail = expandableListDetail;
        videoAdapterStore = StorageUtil.getInstance(context.getApplicationContext());
        videoAdapterVideoFragment = videoFragment;
        videoAdapterIsSection = isSection;
        videoAdapterBlockLayout = blockLayout;
        this.itemClickListener = itemClickListener;
        lastUiMode = context.getResources().getConfiguration().uiMode;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return videoAdapterExpandableListDetail.get(listPosition)
                .get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        return expandedListPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The row is filled from the video at this group and child position. The listeners below
        // capture these values, so they are attached again on each bind.
        final VideoResponse videoResponse = (VideoResponse) getChild(listPosition, expandedListPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.videoAdapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(R.layout.video_item_row, null);
            }
        }

        if (convertView != null) {
            TextView videoName = convertView.findViewById(R.id.mTvVideoName);

            TextView downloadIcon = convertView.findViewById(R.id.mIvDownload);

            videoName.setText(Html.fromHtml(videoResponse.getName()));

            // Online means there is no local copy yet, so the icon offers a download; otherwise it
            // offers deletion.
            if (videoResponse.isOnline()) {
                downloadIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_black, 0);
            } else {
                downloadIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete, 0);
            }

            // The background comes from selectedIds and not from the view, because a recycled row
            // may have been highlighted for another video.
            if (selectedIds.containsKey(listPosition) && selectedIds.get(listPosition).contains(String.valueOf(expandedListPosition))) {
                convertView.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.colorVideoItemSelectBackground));
            } else {
                convertView.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.colorVideoItemUnSelectBackground));
            }

            // The tag hands the bound video to the click handler, which reads it back from the
            // clicked view.
            downloadIcon.setTag(videoResponse);
            videoName.setText(videoResponse.getName());

            // Selection mode disables downloads. hideView and showView change the flag, and each
            // row picks up the change on its next bind.
            if (videoAdapterIsLongPress) {
                downloadIcon.setEnabled(false);
            } else {
                downloadIcon.setEnabled(true);
            }

            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getVideoAdapter() is used because inside this anonymous listener "this"
                    // refers to the listener, not the adapter.
                    Boolean isConnected = new ConnectionDetector(getVideoAdapter().videoAdapterContext.getApplicationContext())
                            .isConnectingToInternet();
                    getVideoAdapter().videoAdapterVideoResp = (VideoResponse) view.getTag();
                    if (getVideoAdapter().videoAdapterVideoResp.isOnline()) {
                        if (isConnected) {
                            // The ID is stored in a field because getVideoUrl reads it from there
                            // when it starts the catalog lookup.
                            getVideoAdapter().videoAdapterVideoid
                                    = getVideoAdapter().videoAdapterVideoResp.getVideoId();
                            getVideoAdapter().callVideoKeyApi();
                        } else {
                            Toast.makeText(videoAdapterContext, R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A downloaded video is deleted only after the user confirms, and the
                        // dialog cannot be cancelled by tapping outside it.
                        new AlertDialog.Builder(videoAdapterContext)
                                .setCancelable(false)
                                .setMessage(videoAdapterContext.getString(R.string.wouldYouLikeToDelete))
                                .setPositiveButton(videoAdapterContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            final File downloadFolder = new File(ProfessionalApplication.getFilesDirectory(),
                                                    "downloadvideos");
                                            if (!downloadFolder.exists()) {
                                                downloadFolder.mkdirs();
                                            }
                                            String fileName = null;
                                            try {
                                                // Characters other than ASCII letters, digits,
                                                // underscore and whitespace are dropped. For
                                                // example, "Lesson 1: Hello!" becomes "Lesson 1
                                                // Hello", giving downloadvideos/Lesson 1 Hello.mp4.
                                                fileName = getVideoAdapter().videoAdapterVideoResp.getName()
                                                        .replaceAll("[^\\w\\s]", "");
                                            } catch (Exception e) {
                                                Log.w("EXCEPTION", e);
                                            }
                                            // If the name could not be read, fileName stays null and
                                            // the path ends in "null.mp4".
                                            File videoFile = new File(downloadFolder.getAbsolutePath() + "/" + fileName + ".mp4");

                                            // The toast, the switch back to online, the fragment's
                                            // updateVideoListinJSFile call and the redraw all
                                            // happen only when the video file was found.
                                            if (videoFile.exists()) {
                                                if (!videoFile.delete()) {
                                                    Log.d(getClass().getName(), "Unable to " +
                                                            "delete file" + videoFile.getName());
                                                }
                                                Toast.makeText(videoAdapterContext,
                                                        R.string.videoDeleted, Toast.LENGTH_LONG).show();
                                                getVideoAdapter().videoAdapterVideoResp.setIsOnline(true);
                                                getVideoAdapter().videoAdapterVideoFragment.updateVideoListinJSFile();
                                                notifyDataSetChanged();
                                            }
                                            // Delete image also
                                            final File thumbnailFolder = new File(ProfessionalApplication.getFilesDirectory(),
                                                    "imagethumbnails");
                                            if (!thumbnailFolder.exists()) {
                                                thumbnailFolder.mkdirs();
                                            }
                                            String thumbnailName = null;
                                            try {
                                                // The thumbnail name is cleaned the same way and
                                                // given .jpg, so the video and its thumbnail share
                                                // the cleaned title.
                                                thumbnailName = videoResponse.getName().replaceAll("[^\\w\\s]", "");
                                            } catch (Exception e) {
                                                Log.w("EXCEPTION", e);
                                            }
                                            File thumbnailFile = new File(thumbnailFolder.getAbsolutePath() + "/" + thumbnailName + ".jpg");
                                            if (thumbnailFile.exists()) {
                                                if (!thumbnailFile.delete()) {
                                                    Log.d(getClass().getName(), "Unable to " +
                                                            "delete file" + thumbnailFile.getName());
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any failure in the deletion steps is logged, and the
                                            // dialog closes as usual.
                                            Log.w("EXCEPTION", e);
                                        }
                                    }
                                })
                                .setNegativeButton(videoAdapterContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only videos not yet downloaded can be selected. Returning true consumes the
                    // long press so that the row's click does not also fire.
                    if (videoResponse.isOnline()) {
                        // Only the first long press starts selection mode and notifies the
                        // listener; while the flag is set, a long press changes nothing.
                        if (!videoAdapterIsLongPress) {
                            v.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.colorVideoItemSelectBackground));

                            if (selectedIds.containsKey(listPosition)) {
                                selectedIds.get(listPosition).add(String.valueOf(expandedListPosition));
                            } else {
                                List<String> idList = new ArrayList<>();
                                if (selectedIds.get(listPosition) != null) {
                                    idList = selectedIds.get(listPosition);
                                }
                                idList.add(String.valueOf(expandedListPosition));
                                selectedIds.put(listPosition, idList);
                            }
                            videoAdapterIsLongPress = true;
                            itemClickListener.onChildLongClick();
                        }
                    } else {
                        Toast.makeText(videoAdapterContext, R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Short clicks pass the row and its positions to the listener in every mode;
                    // this adapter does not change selectedIds for them.
                    itemClickListener.onChildClick(v, listPosition, expandedListPosition);
                }
            });
        }

        // The first child of each group requests accessibility handling each time it is bound.
        if (expandedListPosition == 0) {
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return videoAdapterExpandableListDetail.get(listPosition).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return videoAdapterExpandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return videoAdapterExpandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.videoAdapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(R.layout.list_group, null);
            }
        }

        if (convertView != null) {
            TextView listTitleTextView = convertView.findViewById(R.id.lblListHeader);
            LinearLayout listHeader = convertView.findViewById(R.id.listheader);
            listTitleTextView.setText(listTitle);
            int childCount = getChildrenCount(listPosition);
            // Only the night bits of uiMode are kept, e.g. UI_MODE_NIGHT_YES under a dark theme.
            lastUiMode = videoAdapterContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (lastUiMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    //For night mode
                    if (!videoAdapterIsSection) {
                        // The dark theme colors the header only in the non-section list; section
                        // headers keep the color from their layout here.
                        listHeader.setBackgroundColor(videoAdapterContext.getResources().getColor(R.color.bottomBarColor));
                    }
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    //light mode
                    break;
                default:
                    break;
            }
            if (videoAdapterIsSection) {
                // A group with no videos shows the collapsed look even when it is expanded.
                if (isExpanded && childCount > 0) {
                    listTitleTextView.setTextColor(videoAdapterContext.getResources().getColor(R.color.colorHighlightSelectText));
                    listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(listTitleTextView,
                            listTitle, true);
                } else {
                    listTitleTextView.setTextColor(videoAdapterContext.getResources().getColor(R.color.colorHighlightUnSelectText));
                    listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(listTitleTextView,
                            listTitle, false);
                }
            } else {
                ((ExpandableListView) parent).expandGroup(listPosition);
                // The preceding expandGroup opens the group on every bind, so a non-section list
                // cannot stay collapsed, and the arrow icon is removed.
                listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Runs once per adapter, the first time group 0's header is bound, so later binds of
            // that header do not repeat it.
            if (isFirstTimeAccessibility) {
                if (listPosition == 0) {
                    isFirstTimeAccessibility = false;
                    AccessibilityUtils.performAccessibility(convertView);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /**
     * Enters selection mode. Rows already drawn keep their icon state until they are rebound.
     */
    public void hideView() {
        videoAdapterIsLongPress = true;
    }

    /**
     * Leaves selection mode but does not clear selectedIds.
     */
    public void showView() {
        videoAdapterIsLongPress = false;
    }

    /**
     * The overlay blocks the screen before the asynchronous lookup starts. getVideoUrl hides it
     * only on failure or when no MP4 source exists; on success this class leaves it visible.
     */
    private void callVideoKeyApi() {
        videoAdapterBlockLayout.setVisibility(View.VISIBLE);
        getVideoUrl(videoAdapterStore.getString("videoAccId"),
                videoAdapterStore.getString("videoPolicyKey"));
    }

    public boolean getVideoAdapterIsLongPress() {
        return videoAdapterIsLongPress;
    }

    private CustomExpandableListAdapter getVideoAdapter() {
        return this;
    }

    /**
     * Returns the live map, so callers edit the same selection that the rows read.
     */
    public HashMap<Integer, List<String>> getSelectedIds() {
        return selectedIds;
    }

    /**
     * A replaced map affects highlighting only when rows are next bound, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelectedIds(HashMap<Integer, List<String>> selectedIds) {
        this.selectedIds = selectedIds;
    }

    private void getVideoUrl(String accountId, String policyKey) {
        // A new catalog with its own event emitter is built for each lookup from the stored
        // credentials.
        Catalog catalog = new Catalog(new EventEmitterImpl(), accountId, policyKey);

        catalog.findVideoByID(videoAdapterVideoid, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                // Only MP4 sources are considered. If there are none, the overlay is hidden and
                // nothing is downloaded.
                SourceCollection sourceCollection = video.getSourceCollections().get(DeliveryType.MP4);
                if (sourceCollection == null) {
                    videoAdapterBlockLayout.setVisibility(View.GONE);
                    return;
                }

                Set<Source> sources = sourceCollection.getSources();
                int len = sources.size();
                List<Integer> sizes = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    // A missing size counts as 0, as in the loop below.
                    Integer size = (Integer) ((Source) sources.toArray()[i]).getProperties().get("size");
                    sizes.add(size == null ? 0 : size);
                }

                // Sorting puts the smallest size first, and the loop then takes the first source
                // whose size equals it. For example, sizes 900, 300, 600 give index 1. If every
                // size is missing, all sizes count as 0 and index 0 is chosen.
                Collections.sort(sizes);
                int selectIndex = 0;
                for (int i = 0; i < sizes.size(); i++) {
                    Integer size = (Integer) ((Source) sources.toArray()[i]).getProperties().get("size");
                    if (size == null) {
                        size = 0;
                    }
                    if (size.equals(sizes.get(0))) {
                        selectIndex = i;
                        break;
                    }
                }

                String url = ((Source) sources.toArray()[selectIndex]).getUrl();
                if (!url.startsWith("https")) {
                    url = "https" + url.substring(4);
                }
                String imageUrl = video.getStillImageUri();

                // The still image may be null, in which case it is passed on as is.
                if (imageUrl != null && !imageUrl.startsWith("https")) {
                    imageUrl = "https" + imageUrl.substring(4);
                }

                // The fragment takes parallel lists, so index 0 of each list belongs to the tapped
                // video.
                List<String> listUrl = new ArrayList<>();
                List<String> listImage = new ArrayList<>();
                listUrl.add(url);
                listImage.add(imageUrl);
                List<VideoResponse> videoResponses = new ArrayList<>();
                videoResponses.add(videoAdapterVideoResp);
                videoAdapterVideoFragment.startVideoDownloadTask(videoResponses, listUrl, listImage);
            }

            @Override
            public void onError(String error) {
                try {
                    // The overlay is hidden first so that the screen becomes usable again whatever
                    // the error text says.
                    videoAdapterBlockLayout.setVisibility(View.GONE);
                    if (error.contains("No data")) {
                    }
                    // A rejected key clears the stored keys and fetches fresh ones for the next
                    // tap.
                    if (error.contains("missing") || error.contains("invalid")) {
                        videoAdapterStore.setString("videoAccId", "");
                        videoAdapterStore.setString("videoPolicyKey", "");
                        VideoUtils.getVideoAccId(videoAdapterContext);
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
    }
}
