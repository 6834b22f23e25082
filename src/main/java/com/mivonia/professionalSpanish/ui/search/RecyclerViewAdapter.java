/*
 * Feeds one mixed list of letter-divider strings and TopicOrChapter entries to a RecyclerView and
 * also serves as its SectionIndexer. getItemViewType picks each row's type from the object's class
 * and MetaInfo, onBindViewHolder styles one shared row layout per type, and taps on entries go to
 * the OnItemClickListener. getSections derives one section per distinct initial, records where
 * each section starts in sectionPositions for getPositionForSection, and thins the sections when
 * the height from setHeight is below 50 per section.
 */
package com.mivonia.professionalSpanish.ui.search;

import static com.mivonia.professionalSpanish.ui.search.AlphabetFragment.CHAPTER;
import static com.mivonia.professionalSpanish.ui.search.AlphabetFragment.DIVIDER;
import static com.mivonia.professionalSpanish.ui.search.AlphabetFragment.TOPIC;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;
import com.mivonia.professionalSpanish.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.BaseViewHolder> implements SectionIndexer {
    /**
     * Holds String dividers and TopicOrChapter entries, and every adapter position is an index
     * into this list. It starts empty, so the item count is 0 before setData is called.
     */
    private List<Object> dataArray = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Filled only by getSections, so getPositionForSection depends on getSections having run for
     * the current data.
     */
    private ArrayList<Integer> sectionPositions;
    private int height;

    public void setData(List<Object> objectList) {
        // The list is stored as given, and a full refresh is signalled because the whole content
        // changes.
        dataArray = objectList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(27);
        sectionPositions = new ArrayList<>(27);

        for (int i = 0, size = getItemCount(); i < size; i++) {
            String dividerName = "";

            int type = getItemViewType(i);
            switch (type) {
                case TOPIC:
                    dividerName = getTopicName(i);
                    break;
                case CHAPTER:
                    dividerName = getChapterName(i);
                    break;
                case DIVIDER:
                    dividerName = getDividerName(i);
                    break;
            }

            // Each row maps to its uppercased first character, with digits collapsed to "#", and
            // only the first row for each key is recorded. With dividers in place, that first row
            // is the divider itself.
            dividerName = dividerName.substring(0, 1).toUpperCase();
            if (Character.isDigit(dividerName.charAt(0))) {
                dividerName = "#";
            }

            if (!sections.contains(dividerName)) {
                sections.add(dividerName);
                sectionPositions.add(i);
            }
        }

        // Not enough room for every letter: thin out the index bar
        if (height < (sections.size() * 50)) {
            // Example with 27 sections and height 600: viewHeight is 12, finalSections has 15
            // slots, denominator is 27-12-1 = 14 and rowsPerIndex is about 1.93. Sections at the
            // indexes that ceil(k*1.93) hits (2, 4, …, 24) are dropped, while the first and last
            // are always kept, which leaves 15 sections that fill the array exactly.
            int viewHeight = height / 50;
            String[] finalSections = new String[viewHeight + 2 + 1];
            int j = 0;

            int denominator = sections.size() - viewHeight - 1;

            float rowsPerIndex = (float)sections.size() / (float)denominator;
            ArrayList<Integer> localSectionPositions = new ArrayList<>(viewHeight + 1);
            // Any slots left unused stay as empty strings rather than null.
            Arrays.fill(finalSections, "");

            for (int i = 0; i < sections.size(); i++) {
                if (i == 0 || !isIncidentIndex(rowsPerIndex, i) || (i == sections.size() -1)) {
                    String section = sections.get(i);
                    finalSections[j++] = section;
                    // Each kept section's position is found by searching dataArray for that
                    // section string, which points it at the matching divider row.
                    localSectionPositions.add(dataArray.indexOf(section));
                }
            }

            // The thinned positions replace the full list, so section indexes stay aligned with
            // the array returned below.
            sectionPositions = localSectionPositions;

            return finalSections;
        }

        return sections.toArray(new String[0]);
    }

    /**
     * Returns true when i equals ceil(k * rowsPerIndex) for some k starting at 0, raising k until
     * the product passes i. For i = 0 it always matches, because k = 0 gives 0.
     */
    private boolean isIncidentIndex(float rowsPerIndex, int i) {
        int index = 0;

        while (index * rowsPerIndex <= i) {
            if (Math.ceil(index * rowsPerIndex) == i) {
                return true;
            }
            ++index;
        }

        return false;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Uses whichever position list the most recent getSections call built, full or thinned.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    /**
     * One holder class serves every row type; adapter is set after construction in
     * onCreateViewHolder and is read by the click handler.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView item;
        RecyclerViewAdapter adapter;

        BaseViewHolder(@NonNull View itemView, @NonNull TextView item) {
            super(itemView);
            this.item = item;
        }

        /**
         * Holders are recycled, so a divider clears any listener left over from an entry row that
         * used the same holder before.
         */
        void bind(final Object data) {
            if (data instanceof TopicOrChapter) {
                final TopicOrChapter chapter = (TopicOrChapter)data;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.onItemClickListener != null) {
                            adapter.onItemClickListener.onItemClicked(chapter);
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }

        void setText(String text) {
            item.setText(text);
        }
    }

    static class TopicViewHolder extends BaseViewHolder {
        TopicViewHolder(@NonNull View itemView) {
            super(itemView, itemView.findViewById(R.id.topic_title));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; rows differ only in text, typeface and, for
        // dividers, background colour.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alphabet_topic_item, parent, false);
        TopicViewHolder viewHolder =  new TopicViewHolder(view);
        viewHolder.adapter = this;

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case DIVIDER: {
                holder.setText(getDividerName(position));
                holder.item.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.item.setBackgroundColor(holder.item.getContext().getResources().getColor(R.color.colorAlphabetSearchItemIndexBackground));
                break;
            }

            case CHAPTER: {
                final TopicOrChapter chapter = getChapter(position);
                holder.setText(getChapterName(position));
                holder.item.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.bind(chapter);
                break;
            }

            case TOPIC: {
                final TopicOrChapter chapter = getChapter(position);
                holder.setText(getTopicName(position));
                holder.item.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.bind(chapter);

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = dataArray.get(position);
        if (object instanceof TopicOrChapter) {
            TopicOrChapter topic = (TopicOrChapter)object;
            // Any MetaInfo other than "Topics" counts as a chapter, and any object that is not a
            // TopicOrChapter (the inserted strings) counts as a divider.
            if (topic.type.equals("Topics")){
                return TOPIC;
            } else {
                return CHAPTER;
            }
        }

        return DIVIDER;
    }

    private TopicOrChapter getChapter(int position) {
        return (TopicOrChapter)dataArray.get(position);
    }

    private String getTopicName(int position) {
        return getChapter(position).getName();
    }

    private String getChapterName(int position) {
        return getChapter(position).getName();
    }

    private String getDividerName(int position) {
        return (String)dataArray.get(position);
    }


    public interface OnItemClickListener {
        void onItemClicked(TopicOrChapter data);
    }

    /**
     * Gson target for one entry of the JSON file, with SerializedName mapping the file's
     * capitalised keys. Every value, including TopicCount, is kept as a string.
     */
    static public class TopicOrChapter{

        @SerializedName("Name")
        String name;

        @SerializedName("Id")
        String id;

        @SerializedName("MetaInfo")
        String type;

        @SerializedName("TopicCount")
        String topicCount;

        @SerializedName("TopicId")
        String topicId;

        @SerializedName("SectionId")
        String sectionId;

        @SerializedName("SectionName")
        String sectionName;


        public String getTopicCount() {
            return topicCount;
        }


        public TopicOrChapter(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getTopicId() {
            return topicId;
        }
    }
}
