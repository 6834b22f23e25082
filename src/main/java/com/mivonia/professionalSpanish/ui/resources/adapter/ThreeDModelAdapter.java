/*
 * Renders 3D model entries as children of the shared expandable list adapter, reusing the item
 * layout of the other resource adapters. When no recycled view is supplied one is inflated, then
 * each bind tags the row with its model and sets the title, parsed as HTML so markup in titles is
 * rendered.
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
import com.mivonia.professionalSpanish.model.ThreeDModel;

import java.util.HashMap;
import java.util.List;

public class ThreeDModelAdapter extends AppExpandableListAdapter<ThreeDModel> {

    public ThreeDModelAdapter(Context context, List<String> listDataHeader,
                              HashMap<Integer, List<ThreeDModel> > hashMap, boolean isFirstTimeAccessibility) {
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
                // Inflated without a parent, hence the suppressed lint warning; the list view
                // attaches the row.
                convertView = inflater.inflate(R.layout.list_item,
                        null);
            }
        }
        if (convertView != null) {
            final ThreeDModel threeDModel = getChild(groupPosition, childPosition);

            TextView txtListChild = convertView.findViewById(R
                    .id.lblListItem);
            // Tagging on every bind, not only at inflation, keeps a recycled row's tag matching
            // the model it now shows.
            convertView.setTag(threeDModel);
            txtListChild.setText(Html.fromHtml(threeDModel.getTitle()));
        }
        performAccessibilityForGroupItem(convertView,childPosition);
        return convertView;
    }
}
