/*
 * Presents a fixed set of caller-built group header views, each paired with a ListAdapter for its
 * children, as an ExpandableListAdapter. addGroup appends the view to groupList, which sets the
 * order, and records the pairing in groupAdapterMap. Each child method looks up the group view by
 * position, then its adapter, and forwards the call to that adapter. Group views are returned as
 * built, not recycled, and can expand themselves when autoExpand is on.
 */
package com.almedex.tools.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class BlueExpandableListAdapter extends BaseExpandableListAdapter {

	Context context;
	ArrayList<View> groupList;
	/**
	 * Keys are the view objects themselves, so adding the same view twice leaves two list entries
	 * that share the adapter added last.
	 */
	HashMap<View, ListAdapter> groupAdapterMap;
	boolean autoExpand = false;


	public BlueExpandableListAdapter(Context context) {
		this.context = context;
		this.groupAdapterMap = new HashMap<View, ListAdapter>();
		this.groupList = new ArrayList<View>();
	}

	public void addGroup(View groupView, ListAdapter childList) {
		groupList.add(groupView);
		groupAdapterMap.put(groupView, childList);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		final View group = groupList.get(groupPosition);
		final ListAdapter childList = groupAdapterMap.get(group);
		return childList.getItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		final View group = groupList.get(groupPosition);
		final ListAdapter childList = groupAdapterMap.get(group);
		return childList.getItemId(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		final View group = groupList.get(groupPosition);
		final ListAdapter childList = groupAdapterMap.get(group);
		return childList.getCount();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		final View group = groupList.get(groupPosition);
		final ListAdapter childList = groupAdapterMap.get(group);
		return childList.getView(childPosition, convertView, parent);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		View group = groupList.get(groupPosition);
		// Group ids are the views' own ids, which hasStableIds promises stay fixed. Views without
		// an id all report View.NO_ID.
		return group.getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {
		View group = groupList.get(groupPosition);
		// Expands only when the list builds the row without a recycled view. The parent must be an
		// ExpandableListView, or the cast fails.
		if(autoExpand && convertView == null) {
			ExpandableListView elv = (ExpandableListView) parent;
			elv.expandGroup(groupPosition);
		}
		return group;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public boolean isAutoExpand() {
		return autoExpand;
	}

	public void setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
	}
}
