/*
 * Feeds an expandable topics list. Group headers come from one list of ChapterSubTopics, and each
 * group's children are looked up in a map keyed by the group's position, so header index and map
 * key must line up. Group rows show the header's title and are forced open each time they are
 * drawn. Child rows show the subtopic title and carry the subtopic object in their tag. IDs are
 * plain positions and are declared unstable.
 */
package com.mivonia.professionalSpanish.ui.tab.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.ChapterSubTopics;

import java.util.HashMap;
import java.util.List;

/**
 * BmNavigationTopicsAdapter is custom expandable list adapter for display topics of chapters.
 */
public class BmNavigationTopicsAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<ChapterSubTopics> _listDataHeader; // group headers
    /**
     * The key is the group position, e.g. key 2 holds the children shown under the third header. A
     * missing key means the group has no children.
     */
    private HashMap<Integer, List<ChapterSubTopics>> _listDataChild;

    public BmNavigationTopicsAdapter(Context context, List<ChapterSubTopics>
            listDataHeader,
                                     HashMap<Integer, List<ChapterSubTopics>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ChapterSubTopics data = (ChapterSubTopics) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // The row is inflated with no parent, so the layout root's layout parameters are
                // not applied; the lint warning for this is suppressed.
                convertView = inflater.inflate(R.layout.content_topic_item, null);
            }
        }

        if (convertView != null) {
            // The tag is reset on every bind so that a recycled row carries the subtopic it now
            // shows, and code holding the view can read it back.
            convertView.setTag(data);
            TextView tv = convertView.findViewById(R.id.lblListItem);
            tv.setText(data.getTitle());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChapterSubTopics> children = _listDataChild.get(groupPosition);
        // Counting a missing key as zero also means the list never asks getChild for that group,
        // where the map lookup would return null.
        if (children != null)
            return children.size();

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title string rather than the header object; getGroupView casts it back to
        // String.
        return this._listDataHeader.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // The title is read before inflation. The group is then expanded on every bind, which
        // casts the parent to ExpandableListView and keeps all groups open.
        final String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.content_topic_group, null);
            }
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);
        if (convertView != null) {
            TextView lblListHeader = convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setText(headerTitle);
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
