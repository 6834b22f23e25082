/*
 * Shows related topic locations as underlined, HTML-rendered links in a RecyclerView and opens a
 * topic screen when one is tapped. The location and topic id lists are parallel: the same position
 * picks the label and the id passed on. A tap stores both in a bundle and in StorageUtil, then
 * adds a TopicsFragment over the container and puts it on the back stack. In video mode the
 * adapter also signals the player fragment through DataTransfer and forwards the video response to
 * the new fragment.
 */
package com.mivonia.professionalSpanish.ui.resources.adapter;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.VideoResponse;
import com.mivonia.professionalSpanish.ui.medicaltopics.TopicsFragment;
import com.mivonia.professionalSpanish.ui.video.DataTransfer;
import com.mivonia.professionalSpanish.ui.video.VideoPlayFragment;
import com.mivonia.professionalSpanish.utils.StorageUtil;

import java.util.ArrayList;

public class RecyclerLocationAdapter extends RecyclerView.Adapter<RecyclerLocationAdapter.ItemViewHolder> {

    public FragmentActivity mContext;
    /**
     * Parallel lists indexed by adapter position; the item count comes from location, so topicId
     * must hold at least as many entries.
     */
    private ArrayList location, topicId;
    VideoResponse videoResponse;
    DataTransfer dataTransfer;
    /**
     * Stays false with the three-argument constructor, which leaves dataTransfer and videoResponse
     * null; the video branches rely on that flag.
     */
    boolean isVideo = false;

    /**
     * Video mode: the playing fragment doubles as the DataTransfer receiver, and its video
     * response travels with each opened topic.
     */
    public RecyclerLocationAdapter(FragmentActivity context, VideoPlayFragment fragment, ArrayList<String> location, ArrayList<String> topicId, boolean isVideo, VideoResponse videoResponse) {
        mContext = context;
        this.location = location;
        this.topicId = topicId;
        this.isVideo = isVideo;
        dataTransfer =  fragment;
        this.videoResponse = videoResponse;
     }

    public RecyclerLocationAdapter(FragmentActivity context, ArrayList location, ArrayList topicId) {
        mContext = context;
        this.location = location;
        this.topicId = topicId;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        try {
            holder.lblListItem.setTag(position);
            // OR-ing the underline flag keeps the view's other paint flags and has no further
            // effect when a recycled row already has it.
            holder.lblListItem.setPaintFlags(holder.lblListItem.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.lblListItem.setText(Html.fromHtml(String.valueOf(location.get(position))));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        holder.lblListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicsFragment fragment = new TopicsFragment();
                Bundle bundle = new Bundle();
                if(isVideo){
                    dataTransfer.setvalues(true);
                }
                // Values go both into the fragment's arguments and into shared storage under the
                // same keys, "topicName" and "topicId".
                bundle.putString("topicName", location.get(position).toString());
                bundle.putString("topicId", topicId.get(position).toString());

                StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicName", location.get(position).toString());
                StorageUtil.getInstance(mContext.getApplicationContext()).setString("topicId", topicId.get(position).toString());

                // Back stack names differ by mode, "VideoPlayFragment" for video and
                // "RelatedTopic" otherwise, so popping by name can target the right entry.
                if(isVideo) {
                    bundle.putSerializable("videoResponse", videoResponse);
                    mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "resourceImageDetail")
                            .addToBackStack("VideoPlayFragment").commit();
                }else{
                    mContext.getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "resourceImageDetail")
                            .addToBackStack("RelatedTopic").commit();
                }
                fragment.setArguments(bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return location.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView lblListItem;

        ItemViewHolder(View v) {
            super(v);
            lblListItem =  v.findViewById(R.id.lblListItem);
        }
    }
}
