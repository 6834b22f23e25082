/*
 * Supplies rows for a chapter navigation list. Each row is a content_chapters_row layout whose
 * text view shows one chapter title from the list given at construction. Rows are recycled through
 * a holder kept in the view's tag, so findViewById runs once per inflated row.
 */
package com.mivonia.professionalSpanish.ui.tab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.ChapterTopics;

import java.util.List;

/**
 * BmNavigationChapterAdapter is custom list adapter for chapters navigation list
 */
public class BmNavigationChapterAdapter extends ArrayAdapter<ChapterTopics> {

    private LayoutInflater inflater;
    private List<ChapterTopics> itemList;

    public BmNavigationChapterAdapter(Activity context, List<ChapterTopics> list) {
        super(context, R.layout.content_chapters_row, list);
        itemList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        if (itemList != null) {
            return itemList.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated against the parent without being attached to it. A recycled row
        // reuses the holder saved in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.content_chapters_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mChapterName = convertView.findViewById(R.id.mTvOrderNumber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title is rebound every time because a recycled row still shows the title from its
        // previous position.
        viewHolder.mChapterName.setText(itemList.get(position).getTitle());

        return convertView;
    }


    class ViewHolder {

        private TextView mChapterName;
    }
}
