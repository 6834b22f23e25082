/*
 * Backs an expandable list of symptom groups, taking header objects from a list and child symptoms
 * from a map keyed by group position. Group and child rows are inflated from layouts on demand,
 * reused when the list hands back a view, tagged with the model they show and labelled from its
 * text. Group rows also get a left icon that shows whether they are open with children. Both row
 * kinds call the accessibility helper for the first item: once per adapter for group 0, and on
 * every bind for child 0.
 */
package com.mivonia.professionalSpanish.ui.resources.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.Symptoms;
import com.mivonia.professionalSpanish.model.SymptomsGroup;
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;

import java.util.HashMap;
import java.util.List;

public class ExpandableSymptomsListAdapter extends BaseExpandableListAdapter {

    private Context contextSymptom;
    private List<SymptomsGroup> _listDataHeader;
    /**
     * Keys are group positions, so entry 2 holds the children of the third header; a group with no
     * entry counts as having zero children.
     */
    private HashMap<Integer, List<Symptoms>> _listDataChild;
    /**
     * Guards group 0 so the accessibility call runs on its first bind only, not on each redraw.
     */
    private boolean isFirstTimeAccessibility = true;


    public ExpandableSymptomsListAdapter(Context context, List<SymptomsGroup> listDataHeader,
                                         HashMap<Integer, List<Symptoms>> listChildData) {
        this.contextSymptom = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final Symptoms symptoms = (Symptoms) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.contextSymptom
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        // The symptom is stored on the row so it can be read back from the view later.
        convertView.setTag(symptoms);
        TextView txtListChild = convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(symptoms.getText());
        // Unlike the group row, no flag is kept here, so child 0 calls the helper each time it is
        // bound, such as on each expansion of a group.
        if (childPosition == 0) {
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Symptoms> childList = this._listDataChild.get(groupPosition);
        return childList != null ? childList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final SymptomsGroup symptomsGroup = (SymptomsGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.contextSymptom
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        convertView.setTag(symptomsGroup);
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(symptomsGroup.getTitle());

        final int childCount = getChildrenCount(groupPosition);
        // An expanded group with no children still gets the collapse icon, so the icon only shows
        // open when there is something under it.
        if (isExpanded && childCount > 0) {
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
        } else {
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
        }

        if (isFirstTimeAccessibility && groupPosition == 0) {
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
