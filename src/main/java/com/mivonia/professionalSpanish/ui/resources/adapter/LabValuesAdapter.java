/*
 * Lists lab value topics as single-line rows in an ArrayAdapter, showing each topic's title. Rows
 * use a view holder stored in the tag so a recycled row skips the view lookup, and the first bind
 * of row 0 calls the accessibility helper once per adapter.
 */
package com.mivonia.professionalSpanish.ui.resources.adapter;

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
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;

import java.util.List;

public class LabValuesAdapter extends ArrayAdapter<ChapterTopics> {

    /**
     * Same list handed to the superclass; getCount and getView read this reference directly.
     */
    private List<ChapterTopics> itemList;
    private LayoutInflater inflater;

    private boolean isFirstTimeAccessibility = true;

    public LabValuesAdapter(Activity context, List<ChapterTopics> listDataHeader) {
        super(context, R.layout.chapters_item_row, listDataHeader);
        itemList = listDataHeader;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        private TextView mLabValuesName;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of a crash.
        return itemList != null ? itemList.size() : 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the layout's parameters apply
            // while the list view adds the row itself.
            convertView = inflater.inflate(R.layout.chapters_item_row, parent, false);
            holder = new ViewHolder();
            holder.mLabValuesName = convertView.findViewById(R.id.mTvOrderNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChapterTopics item = itemList.get(position);
        holder.mLabValuesName.setText(item.getTitle());

        // After this runs once, later binds of row 0 skip the helper.
        if(isFirstTimeAccessibility && (position == 0)){
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

}
