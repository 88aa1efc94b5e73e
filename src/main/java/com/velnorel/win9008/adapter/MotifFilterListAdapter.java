/*
 * Feeds an expandable list with category groups and their child categories, all held as string
 * maps and shown by their ctgName value. Group i pairs with child list i, so the child list needs
 * at least as many entries as there are groups. Each group and child row is inflated fresh on
 * every call and not recycled. An arrow icon follows the group's expanded state, and a second icon
 * marks children flagged as selected.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.util.List;
import java.util.Map;

public class MotifFilterListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Map<String,String>> groupDatas;
	private List<List<Map<String,String>>> childDatas;
	
	public MotifFilterListAdapter(Context _context,List<Map<String,String>> _groupDatas,List<List<Map<String,String>>> _childDatas){
		context = _context;
		groupDatas = _groupDatas;
		childDatas = _childDatas;
	}
	@Override
	public int getGroupCount() {
		return groupDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childDatas.get(groupPosition).size();
	}

	@Override
	public Map getGroup(int groupPosition) {
		return groupDatas.get(groupPosition);
	}

	@Override
	public Map getChild(int groupPosition, int childPosition) {
		return childDatas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids come straight from positions (see getGroupId and getChildId), so they stay valid only
	 * while the lists keep their order.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout grouplayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.motif_filter_group_layout, null);
		ImageView iv = (ImageView)grouplayout.findViewById(R.id.motifGroupIcon);
		// The arrow is chosen on every call, so it follows each expand or collapse as soon as the
		// list redraws the group.
		if(isExpanded){
			iv.setImageResource(R.drawable.ic_expand_down);
		}else{
			iv.setImageResource(R.drawable.ic_expand_right);
		}
		
		TextView motifGroupTxt = (TextView)grouplayout.findViewById(R.id.motifGroupTxt);
		// ctgName must be present, since a null value would fail on toString.
		motifGroupTxt.setText(getGroup(groupPosition).get("ctgName").toString());
		return grouplayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout childlayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.motif_filter_child_layout, null);
		TextView motifChildTxt = (TextView)childlayout.findViewById(R.id.motifChildTxt);
		motifChildTxt.setText(getChild(groupPosition,childPosition).get("ctgName").toString());
		
		ImageView motifChildSelectIcon = (ImageView)childlayout.findViewById(R.id.motifChildSelectIcon);
		
		// Only the exact, case-sensitive text "true" shows the icon; a missing key or any other
		// value, such as "TRUE", hides it with GONE so that it takes no space.
		if(getChild(groupPosition,childPosition).get("isSelected") != null
		   && getChild(groupPosition,childPosition).get("isSelected").toString().equals("true")){
			motifChildSelectIcon.setVisibility(View.VISIBLE);
		}else{
			motifChildSelectIcon.setVisibility(View.GONE);
		}
		
		return childlayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
