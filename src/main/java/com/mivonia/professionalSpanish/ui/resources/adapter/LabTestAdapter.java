/*
 * Renders lab test entries as children of an expandable list whose headers, child map and
 * first-time accessibility flag are passed to the shared expandable adapter base. Each child row
 * is inflated from the item layout when no reused view is given and shows the test name parsed as
 * HTML.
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
import com.mivonia.professionalSpanish.model.LabtestModel;

import java.util.HashMap;
import java.util.List;

public class LabTestAdapter extends AppExpandableListAdapter<LabtestModel> {

    public LabTestAdapter(Context context, List<String> listDataHeader,
                          HashMap<Integer, List<LabtestModel>> hashMap, boolean isFirstTimeAccessibility) {
        super(context, listDataHeader, hashMap, isFirstTimeAccessibility);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final LabtestModel labtestModel = getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater  inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.list_item,
                        null);
                convertView.setTag(labtestModel);
            }
        }
        if (convertView != null) {
            TextView txtListChild = convertView.findViewById(R
                    .id.lblListItem);
            // Names may carry a file suffix; every ".html" occurrence is stripped before display,
            // so "Anemia.html" shows as "Anemia" while other names are shown as they are.
            if(labtestModel.getName().contains(".html")) {
                txtListChild.setText(Html.fromHtml(labtestModel.getName().replace(".html", "")));
            }else {
                txtListChild.setText(Html.fromHtml(labtestModel.getName()));
            }
        }
        // Hands the row and its position to the base class for its accessibility handling.
        performAccessibilityForGroupItem(convertView,childPosition);
        return convertView;
    }
}
