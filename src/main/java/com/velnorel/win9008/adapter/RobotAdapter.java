/*
 * Lists PortfoList entries as rows showing the funder's avatar, name, time text and a scope
 * description. In the description, the text after "组合" is bracketed and coloured. Tapping the
 * avatar opens PersonalPageActivity with a MasterResult built from the entry's account id and
 * funder name. Entries are read only from portfoLists, because getItem and getItemId do not expose
 * them.
 */
package com.velnorel.win9008.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RobotAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Overwritten on every getView call with the current row's holder; the click listener captures
	 * the entry rather than this field.
	 */
	private ViewHolder holder;
	private FragmentActivity context;
	private List<PortfoList> portfoLists;

	public RobotAdapter(List<PortfoList> portfoList, FragmentActivity context) {
		this.portfoLists = portfoList;
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return portfoLists.size();
	}

	/**
	 * Returns null for every position, so callers cannot fetch entries through the adapter.
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.robot_item, null);
			holder.civHeaderRobot = (CircleImageView) convertView.findViewById(R.id.civ_header_robot);

			holder.tvUsernameRobot = (TextView) convertView.findViewById(R.id.tv_username_robot);
			holder.tvTimeRobot = (TextView) convertView.findViewById(R.id.tv_time_robot);
			holder.tvDesRobot = (TextView) convertView.findViewById(R.id.tv_name_robot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PortfoList portfoList = portfoLists.get(position);
		ImageLoader.getInstance().displayImage(portfoList.getAccImageUrl(),
				holder.civHeaderRobot);
		holder.tvUsernameRobot.setText(portfoList.getFunder());
		holder.tvTimeRobot.setText(portfoList.getTimeDesc());
		// A description without "组合" followed by text is shown as it is.
		// For "A组合B", preS is "A组合" and nextS is "【B】".
		String[] split = portfoList.getPlnScopeDesc().split("组合");
		// Only the first two pieces are used, so "A组合B组合C" shows as "A组合【B】". A description ending
		// in "组合" gives one piece, because split drops trailing empty strings, and is shown
		// unchanged.
		if (split.length < 2) {
			holder.tvDesRobot.setText(portfoList.getPlnScopeDesc());
		} else {
			String preS = split[0]+"组合";
			String nextS = "【"+split[1]+"】";
			
			// Html.fromHtml renders the font tag, so only the bracketed part is coloured.
			holder.tvDesRobot.setText(Html.fromHtml(preS+"<font color='#0A4DBD'>"+nextS+"</font>"));
		}
		holder.civHeaderRobot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the account id and display name are filled in.
				MasterResult person = new MasterResult();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				person.setAccId(portfoList.getAccId());
				person.setAccDisplayName(portfoList.getFunder());
				intent.setClass(context, PersonalPageActivity.class);
				bundle.putSerializable("person", person);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tvUsernameRobot;
		private TextView tvTimeRobot;
		private TextView tvDesRobot;
		private CircleImageView civHeaderRobot;
	}

}
