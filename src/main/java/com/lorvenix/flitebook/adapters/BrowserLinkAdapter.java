/*
 * Feeds an expandable list with links grouped under string headers, using two parallel lists:
 * groups holds the header names and children holds, at the same index, the links filed under that
 * header. addItem places each link under its header and creates the header and its child list the
 * first time it is seen. The view methods then read both lists by position to build header rows
 * and indented child rows, reusing a recycled view when the list passes one in.
 */
package com.lorvenix.flitebook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorvenix.flitebook.BrowserLinksActivity;
import com.lorvenix.flitebook.R;

import java.util.ArrayList;

public class BrowserLinkAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<String> groups;
    private ArrayList<ArrayList<BrowserLinksActivity.BrowserLink>> children;

    public BrowserLinkAdapter(Context context, ArrayList<String> groups,
                              ArrayList<ArrayList<BrowserLinksActivity.BrowserLink>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Headers are appended only when unseen, so they stay in first-seen order. A new child list is
     * added when children is shorter than the header's index needs, which relies on the two lists
     * staying aligned. Example: with groups [A] and children [[a1]], adding a link in group B
     * gives groups [A, B] and index 1. children then gets an empty list and ends as [[a1], [b1]].
     */
    public void addItem(BrowserLinksActivity.BrowserLink item) {

        if (!groups.contains(item.getGroup()))
            groups.add(item.getGroup());

        int index = groups.indexOf(item.getGroup());

        if (children.size() < index + 1)
            children.add(new ArrayList<>());

        children.get(index).add(item);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain child positions, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        BrowserLinksActivity.BrowserLink child = (BrowserLinksActivity.BrowserLink) getChild(groupPosition, childPosition);

        String title = child.getTitle();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fb__browser_link_item, null);
        }

        TextView item = convertView.findViewById(android.R.id.text1);

        // The leading spaces indent the title under its header. Clearing the compound drawables
        // removes any icon left over on a recycled view.
        item.setText("   " + title);
        item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fb__browser_link_group, null);
        }

        TextView lblListHeader = convertView.findViewById(android.R.id.text1);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
