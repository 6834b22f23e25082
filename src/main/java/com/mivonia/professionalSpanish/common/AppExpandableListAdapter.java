/*
 * Base adapter for an ExpandableListView that takes group header strings and a map from group
 * index to child items, leaving child views to subclasses. Group rows are inflated from
 * list_group, titles are rendered as HTML, and rows are styled in one of two modes. Section mode
 * sets icons, colors and accessibility state from whether the group is open. The other mode keeps
 * every group expanded with no icon. Night mode is re-read on each group draw, and the first row
 * gets accessibility focus once.
 */
package com.mivonia.professionalSpanish.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;

import java.util.HashMap;
import java.util.List;

public abstract class AppExpandableListAdapter<T> extends BaseExpandableListAdapter {
    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by group position. A group with no entry counts as having zero children.
     */
    private HashMap<Integer, List<T>> listDataChild;
    private boolean isSection;
    private boolean isFirstTimeAccessibility = true;
    /**
     * Holds the full uiMode after construction, but only the night bits once a group has been
     * drawn. It is read only inside getGroupView.
     */
    private int lastUiMode;

    public AppExpandableListAdapter(Context mContext, List<String> listDataHeader,
                                    HashMap<Integer, List<T>> listDataChild, boolean isSections) {
        this.context = mContext;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.isSection = isSections;
        this.lastUiMode = mContext.getResources().getConfiguration().uiMode;
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so a child id is unique only within its group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<T> children = this.listDataChild.get(groupPosition);
        return children != null ? children.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.list_group, null);
                convertView.setTag(headerTitle);
            }
        }
        if (convertView != null) {
            TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
            LinearLayout listHeader = convertView.findViewById(R.id.listheader);
            lblListHeader.setText(Html.fromHtml(headerTitle));
            int count = getChildrenCount(groupPosition);
            // Masking keeps only the night bits, so the comparisons below ignore other uiMode
            // flags. In night mode, non-section headers get the bottom bar color as their
            // background.
            lastUiMode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (lastUiMode == Configuration.UI_MODE_NIGHT_NO) {

            } else if (lastUiMode == Configuration.UI_MODE_NIGHT_YES) {
                if (!isSection) {
                    listHeader.setBackgroundColor(this.context.getResources().getColor(R.color.bottomBarColor));
                }
            }
            // An expanded section with no children is drawn as collapsed. Outside section mode the
            // group is expanded on every draw, which requires parent to be an ExpandableListView.
            if (isSection) {
                if (isExpanded && count > 0) {
                    lblListHeader.setTextColor(this.context.getResources().getColor(R.color.colorHighlightSelectText));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle, true);
                } else {
                    lblListHeader.setTextColor(this.context.getResources().getColor(R.color.colorHighlightUnSelectText));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                    AccessibilityUtils.setAccessibilityExpandOrCollapse(lblListHeader, headerTitle, false);
                }
            } else {
                ((ExpandableListView) parent).expandGroup(groupPosition);
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // The flag limits this to once per adapter instance, the first time group 0 is drawn.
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

    /**
     * Unlike getGroupView, this has no one-time flag, so it acts on every call with group 0 and a
     * non-null view.
     */
    protected void performAccessibilityForGroupItem(View view, int groupPosition) {
        if (view != null && groupPosition == 0) {
            AccessibilityUtils.performAccessibility(view);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Context getContext() {
        return context;
    }
}
