/*
 * Turns FAQ data into expandable-list rows: each group position is mapped to its question string,
 * and that string is looked up in the answer map to find the group's children. Group and child
 * views are inflated once per recycled row and then rebound on every call. The adapter reads the
 * list and map it was given on each call, so later changes to them appear after the list redraws.
 */
package com.mivonia.professionalSpanish.ui.about.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.about.FAQFragment;
import com.mivonia.professionalSpanish.utils.TextViewLinkHandler;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ questions as groups and their answers as children. Answers are keyed by the question text.
 * Both are HTML; a link in an answer is handed to FAQFragment.callAlertDialog.
 */
public class FaqExpandableListAdapter extends BaseExpandableListAdapter {

    private final FragmentActivity context;
    private final FAQFragment fragment;
    /**
     * Question order sets the group positions; the same string is also the key into listDataChild,
     * so two equal questions share one answer list.
     */
    private final List<String> listDataHeader;
    private final HashMap<String, List<String>> listDataChild;

    public FaqExpandableListAdapter(FragmentActivity context, FAQFragment fragment, List<String> listDataHeader,
                                    HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.fragment = fragment;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A question with no entry in the map counts as having zero children, so it expands to
        // nothing.
        List<String> children = listDataChild.get(listDataHeader.get(groupPosition));
        return children != null ? children.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout; only its text and icon are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(Html.fromHtml(getGroup(groupPosition)));
        // The left icon follows the expansion state: expanded groups show R.drawable.expand and
        // collapsed groups show R.drawable.collapse.
        lblListHeader.setCompoundDrawablesWithIntrinsicBounds(isExpanded ? R.drawable.expand : R.drawable.collapse, 0, 0, 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        TextView lblListItem = convertView.findViewById(R.id.lblListItem);
        lblListItem.setText(Html.fromHtml(getChild(groupPosition, childPosition)));
        // A link tapped in an answer does not open directly; its URL goes to the fragment's
        // callAlertDialog.
        lblListItem.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                fragment.callAlertDialog(url);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
