/*
 * Keeps the same list it hands to ArrayAdapter and reads rows from it directly, so a null list
 * shows no rows. Views are recycled through a holder stored in each new row's tag.
 */
package com.mivonia.professionalSpanish.ui.medicaltopics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.Sections;

import java.util.List;

/**
 * SectionsAdapter is the list adapter of the medical topic sections, one title a row.
 */
public class SectionsAdapter extends ArrayAdapter<Sections> {

    private LayoutInflater inflater;
    /**
     * The list given to the constructor; getCount and getView read it directly.
     */
    private List<Sections> itemList;

    public SectionsAdapter(FragmentActivity context, List<Sections> list) {
        super(context, R.layout.content_chapters_row, list);
        itemList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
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
        // Only a freshly inflated row gets a holder; a recycled row already carries one in its
        // tag, which saves the view lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.content_chapters_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mSectionName = convertView.findViewById(R.id.mTvOrderNumber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rewritten on every call, since a recycled row still shows the title from its previous
        // position.
        viewHolder.mSectionName.setText(itemList.get(position).getTitle());

        return convertView;
    }

    class ViewHolder {

        private TextView mSectionName;
    }
}
