/*
 * Backs a two-level expandable list of securities to import. Each group and each child is a string
 * map, and its selection is kept as the text "true" or "false" under the key "isSelected".
 * getGroupView and getChildView inflate or reuse rows, read those maps and show a checked or
 * unchecked icon. The group row's select-all button rewrites the flags in the shared maps and
 * calls notifyDataSetChanged, so every visible row is redrawn from the new values. The lists are
 * held rather than copied, so the caller sees the changed flags.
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
import com.velnorel.win9008.util.Logger;

import java.util.List;
import java.util.Map;

public class ImportSecListAdapter extends BaseExpandableListAdapter {

	/**
	 * Indexed like mGroups: mChildren.get(i) holds the child maps of group i, each read for
	 * "secName", "secSymbol" and "isSelected".
	 */
	private List<List<Map<String, String>>> mChildren;
	/**
	 * Each group map is read for "groupName" and "isSelected".
	 */
	private List<Map<String, String>> mGroups;
	private LayoutInflater mInflater;

	public ImportSecListAdapter(Context context, List<Map<String, String>> _mGroups, List<List<Map<String, String>>> _mChildren) {
		this.mChildren = _mChildren;
		this.mGroups = _mGroups;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live map, so writing to it changes what the next redraw shows.
	 */
	public Map<String, String> getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition){
		return childPosition;
	}

	/**
	 * A recycled view brings back the holder cached in its tag, possibly still styled for another
	 * child. That is why both branches below set text size, padding and visibility.
	 */
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		final ItemHolder itemHolder;
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.import_sec_list_item_view, null);
			itemHolder.listNoLabel = (TextView) convertView.findViewById(R.id.listNoLabel);
			itemHolder.addBtnIcon = (ImageView) convertView.findViewById(R.id.addBtnIcon);
			itemHolder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
			itemHolder.secSymbolLabel = (TextView) convertView.findViewById(R.id.secSymbolLabel);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// "secName" must be present, because a missing key makes toString fail on null.
		itemHolder.secNameLabel.setText(getChild(groupPosition, childPosition).get("secName").toString());
		// A child without a symbol hides the symbol label and shows the name at size 16 with 12 px
		// top and bottom padding. With a symbol, the name drops to 14 with no padding.
		if(getChild(groupPosition, childPosition).get("secSymbol")==null){
			itemHolder.secSymbolLabel.setVisibility(View.GONE);
			itemHolder.secNameLabel.setTextSize(16);
			itemHolder.secNameLabel.setPadding(0, 12, 0, 12);
		}else{
			itemHolder.secNameLabel.setTextSize(14);
			itemHolder.secNameLabel.setPadding(0, 0, 0, 0);
			itemHolder.secSymbolLabel.setVisibility(View.VISIBLE);
			itemHolder.secSymbolLabel.setText(getChild(groupPosition, childPosition).get("secSymbol").toString());
		}
		
		// Numbering starts at 1 within each group, so the third child shows "3".
		itemHolder.listNoLabel.setText(childPosition+1+"");

		// Only the exact text "false" shows the gray check; any other value, including "true",
		// shows blue.
		if(getChild(groupPosition, childPosition).get("isSelected").toString().equals("false")){
			itemHolder.addBtnIcon.setBackgroundResource(R.drawable.lake_check_gray);
		}else{
			itemHolder.addBtnIcon.setBackgroundResource(R.drawable.lake_check_blue);
		}

		return convertView;
	}

	/**
	 * Returns 0 when there are no children lists at all, so an expanded group in an empty adapter
	 * shows nothing.
	 */
	public int getChildrenCount(int groupPosition) {
		return mChildren == null||mChildren.size() == 0?0:mChildren.get(groupPosition).size();
	}
	
	
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	public int getGroupCount() {
		return mGroups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * groupPosition is final so the click listener below can capture it. The listener is replaced
	 * every time the row is bound, so a recycled row toggles the group it now shows.
	 */
	public View getGroupView(final int groupPosition,boolean isExpanded, View convertView,ViewGroup parent) {
		GroupHolder groupHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.import_sec_list_group_view, null);
			groupHolder = new GroupHolder();
			groupHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			groupHolder.selectAllIconBtn = (LinearLayout) convertView.findViewById(R.id.selectAllIconBtn);
			groupHolder.img = (ImageView) convertView.findViewById(R.id.group_indicator);
			groupHolder.isSelectAllIcon = (ImageView) convertView.findViewById(R.id.isSelectAllIcon);
			convertView.setTag(groupHolder);
		}
		else{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		
		if (mGroups != null && mGroups.size() >0) {
			Logger.d("ghc",groupPosition + "    size"+ mGroups.size());

			//分组中的一级节点以及修改标识
			if(isExpanded)
				groupHolder.img.setImageResource(R.drawable.lake_down_gray);
			else
				groupHolder.img.setImageResource(R.drawable.lake_up_gray);
			
			// The test here is for "true"; any other value shows the gray icon.
			if(mGroups.get(groupPosition).get("isSelected").toString().equals("true")){
				groupHolder.isSelectAllIcon.setBackgroundResource(R.drawable.lake_check_blue);
			}else{
				groupHolder.isSelectAllIcon.setBackgroundResource(R.drawable.lake_check_gray);
			}
			// The bracketed number is the count of children, so a group named A with five children
			// reads "A(5)".
			groupHolder.group_name.setText(mGroups.get(groupPosition).get("groupName") + "(" + mChildren.get(groupPosition).size() + ")");
			groupHolder.selectAllIconBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					//修改当前分组下所有子项的选中标识
					Map<String, String> group = mGroups.get(groupPosition);
					// Every child gets the opposite of the group's current flag, not its own flag
					// flipped. With the group at "true", all children become "false", even ones
					// that already were. Children are written before the group flag flips because
					// they read the old group value; the reverse order would copy the old value to
					// them.
					for(int i = 0;i<mChildren.get(groupPosition).size();i++){
						mChildren.get(groupPosition).get(i).put("isSelected", group.get("isSelected").equals("true")?"false":"true");
					}
					group.put("isSelected", group.get("isSelected").equals("true")?"false":"true");
					// Redraws both group and child rows so their icons follow the new flags.
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	

	/**
	 * Caches the group row's views in its tag so reuse skips findViewById.
	 */
	class GroupHolder {
		public TextView group_name;
		public LinearLayout selectAllIconBtn;
		public ImageView img;
		public ImageView isSelectAllIcon;
	}

	class ItemHolder {
		public TextView listNoLabel;
		public ImageView addBtnIcon;
		public TextView secNameLabel;
		public TextView secSymbolLabel;
	}

}
