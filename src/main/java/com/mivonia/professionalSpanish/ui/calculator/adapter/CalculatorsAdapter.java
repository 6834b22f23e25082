/*
 * Supplies the child rows of the calculators expandable list. Each row inflates list_item once and
 * shows the calculator title parsed as HTML. Group handling and accessibility setup come from
 * AppExpandableListAdapter.
 */
package com.mivonia.professionalSpanish.ui.calculator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.AppExpandableListAdapter;
import com.mivonia.professionalSpanish.model.CalculatorsModel;

import java.util.HashMap;
import java.util.List;

public class CalculatorsAdapter extends AppExpandableListAdapter<CalculatorsModel> {


    public CalculatorsAdapter(Context context, List<String> groupList, HashMap<Integer, List<CalculatorsModel>> childList, boolean isTablet) {
        super(context, groupList, childList, isTablet);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View mView, ViewGroup parent) {
        CalculatorsModel calculator = getChild(groupPosition, childPosition);
        // A recycled view is reused as it is. The tag is set only at inflation, so on a recycled
        // row it still holds the model the row was first created for.
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                mView = inflater.inflate(R.layout.list_item, null);
                mView.setTag(calculator);
            }
        }
        if (mView != null) {
            TextView titleView = mView.findViewById(R.id.lblListItem);
            // Html.fromHtml renders markup in titles, such as entities or <i> tags, instead of
            // showing it as raw text.
            titleView.setText(Html.fromHtml(calculator.getTitle()));
        }
        // Applies the base class's accessibility setup, keyed by the child position.
        performAccessibilityForGroupItem(mView, childPosition);
        return mView;
    }
}
