/*
 * Renders media resources as children of the shared expandable list adapter, with headers and
 * child lists keyed by group position given to the base class. Each child row is inflated from the
 * item layout when needed, tagged with its media item on every bind and labelled with the title
 * parsed as HTML.
 */
package com.mivonia.professionalSpanish.ui.resources.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.AppExpandableListAdapter;
import com.mivonia.professionalSpanish.model.MediaResponse;

import java.util.HashMap;
import java.util.List;

public class ResourceImageAdapter extends AppExpandableListAdapter<MediaResponse> {

    public ResourceImageAdapter(Context context, List<String> listDataHeader,
                                HashMap<Integer, List<MediaResponse>> hashMap, boolean isFirstTimeAccessibility) {
        super(context, listDataHeader, hashMap, isFirstTimeAccessibility);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater  inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.list_item,
                        null);
            }
        }
        if (convertView != null) {
            // The child is fetched only once a view exists, typed by the base class's generic
            // parameter so no cast is needed.
            final MediaResponse mediaResponse = getChild(groupPosition, childPosition);

            TextView txtListChild = convertView.findViewById(R
                    .id.lblListItem);
            convertView.setTag(mediaResponse);
            txtListChild.setText(Html.fromHtml(mediaResponse.getTitle()));
        }
        // Passes the row and its child position to the base class's accessibility handling.
        performAccessibilityForGroupItem(convertView,childPosition);
        return convertView;
    }
}
