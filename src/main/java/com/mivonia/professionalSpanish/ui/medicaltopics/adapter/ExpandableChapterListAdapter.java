/*
 * Feeds an ExpandableListView from two structures that must agree: the chapter list gives the
 * groups, and the map gives each group's topics, keyed by that chapter's index in the list. Row
 * views are recycled, so every bind rewrites the tag and title, and for a group also the icon. Ids
 * are plain positions and are declared unstable, so an id says nothing beyond the current order.
 * Accessibility focus is requested once, for the first draw of the first chapter header, and again
 * on each bind of any group's first topic row.
 */
package com.mivonia.professionalSpanish.ui.medicaltopics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.ChapterTopics;
import com.mivonia.professionalSpanish.model.Chapters;
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Chapters as groups and their topics as children; children are looked up by the group's
 * position. Each row view is tagged with the Chapters or ChapterTopics it shows, which the click
 * listeners read back.
 */
public class ExpandableChapterListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Chapters> _listDataHeader;
    /**
     * Keyed by group position, not by chapter, so reordering or filtering _listDataHeader without
     * rebuilding this map pairs chapters with the wrong topics; a group with no key has no topics.
     */
    private HashMap<Integer, List<ChapterTopics>> _listDataChild;
    /**
     * Cleared on the first draw of group 0, so the header focus request happens once per adapter
     * and not on each scroll back.
     */
    private boolean isFirstTimeAccessibility = true;

    public ExpandableChapterListAdapter(Context context, List<Chapters> listDataHeader,
                                        HashMap<Integer, List<ChapterTopics>> listChildData) {
        this.context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects a child position below getChildrenCount, which is 0 for a group that has no
        // entry in the map.
        return this._listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group: child 0 of every chapter has id 0.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final ChapterTopics topic = (ChapterTopics) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        // Set on every bind, because a recycled row may still carry another topic, and click
        // handlers read the topic from this tag.
        convertView.setTag(topic);
        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(topic.getTitle());
        // Runs on every bind of a first topic row, unlike the header's one-time request.
        if (childPosition == 0) {
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChapterTopics> topics = this._listDataChild.get(groupPosition);
        return topics != null ? topics.size() : 0;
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
        final Chapters chapter = (Chapters) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        convertView.setTag(chapter);
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(chapter.getTitle());

        // A chapter without topics opens at once, so it never shows the open icon.
        if (isExpanded && getChildrenCount(groupPosition) > 0) {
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
