/*
 * Backs an expandable menu list. groups is the ordered list of top-level MenuModel entries, and
 * children maps each group model to its sub-entries. Group views show the model's menuName in
 * bold. Child views show menuName plus img as a background resource. Rows handed back by the list
 * are reused.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.MenuModel;

import java.util.HashMap;
import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<MenuModel> groups;
	/**
	 * Keyed by the group MenuModel object itself, so lookups depend on MenuModel's equals and
	 * hashCode; a group with no key has no children.
	 */
	private HashMap<MenuModel, List<MenuModel>> children;

	public ExpandListAdapter(Context context, List<MenuModel> groups, HashMap<MenuModel, List<MenuModel>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public MenuModel getChild(int groupPosition, int childPosititon) {
		// Throws if the group has no entry in children; getChildrenCount reports 0 for such
		// groups, so the list does not ask for their children.
		return this.children.get(this.groups.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View rowView, ViewGroup parent) {
		final String childText = getChild(groupPosition, childPosition).menuName;
		int childImage = getChild(groupPosition, childPosition).img;

		// Reuses the row passed in when there is one and inflates a new row only when none is
		// given.
		if (rowView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = infalInflater.inflate(R.layout.list_group_child, null);
		}

		TextView txtListChild = (TextView) rowView
				.findViewById(R.id.lblListItem);
		txtListChild.setText(childText);

		ImageView imgViewChild = (ImageView) rowView.findViewById(R.id.child_image_view);
		// img is used as a drawable resource id and set as the image view's background.
		imgViewChild.setBackgroundResource(childImage);
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		MenuModel menuModel = this.groups.get(groupPosition);

		// A null map entry counts as zero children, so such a group has nothing to expand.
		if(this.children.get(menuModel) == null)
			return 0;
		else
			return this.children.get(this.groups.get(groupPosition)).size();
	}

	@Override
	public MenuModel getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so ids shift whenever the lists
		// change.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View rowView, ViewGroup parent) {
		String headerTitle = getGroup(groupPosition).menuName;

		if (rowView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = infalInflater.inflate(R.layout.list_group_header, null);
		}

		TextView lblListHeader = (TextView) rowView
				.findViewById(R.id.lblListHeader);
		// setTypeface with a null typeface keeps the default family and applies only the bold
		// style.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return rowView;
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
