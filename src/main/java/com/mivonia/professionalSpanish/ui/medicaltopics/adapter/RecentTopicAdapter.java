/*
 * Binds RecentTopic rows into a RecyclerView, showing each topic's name. The list is held by
 * reference and may be null, which counts as empty.
 */
package com.mivonia.professionalSpanish.ui.medicaltopics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.RecentTopic;

import java.util.List;

/**
 * Lists the recently read topics by name; a tap hands the row's RecentTopic to the listener.
 */
public class RecentTopicAdapter extends RecyclerView.Adapter<RecentTopicAdapter.ViewHolder> {

    private List<RecentTopic> items;
    /**
     * Can be set or replaced after rows are bound, since each click reads this field when it
     * fires; while it is null, taps do nothing.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(RecentTopic recentTopic);
    }

    public RecentTopicAdapter(List<RecentTopic> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void updateData(List<RecentTopic> items) {
        // Keeps the caller's list rather than a copy, then rebinds every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_chapters_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RecentTopic recentTopic = items.get(position);
        holder.mTopicName.setText(recentTopic.getTopicName());
        // A new listener is made on each bind and captures this row's topic, so a recycled view
        // never reports the topic it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(recentTopic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTopicName;

        ViewHolder(View itemView) {
            super(itemView);
            // The topic name is shown in the layout's mTvOrderNumber view.
            mTopicName = itemView.findViewById(R.id.mTvOrderNumber);
        }
    }
}
