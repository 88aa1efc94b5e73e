/*
 * Shows a list of Investment entries with display name and description. A marker image appears
 * only for index 1, and a member badge is chosen by level. Rows reuse a cached ViewHolder; setData
 * replaces the list and redraws.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Investment;

import java.util.ArrayList;
import java.util.List;

public class InvestmentAdapter extends BaseAdapter{
	/**
	 * The empty list is overwritten by the constructor argument, so a null argument makes getCount
	 * throw.
	 */
	private List<Investment> investment =new ArrayList<Investment>();
	private LayoutInflater mInflater;
	private Context context;
	public InvestmentAdapter(List<Investment>investment,Context context){
		this.investment=investment;
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return investment.size();
	}
	/**
	 * Null or empty lists are ignored, so the current rows stay when no data comes back.
	 */
	public void setData(List<Investment> investment){
		if (investment != null && investment.size() > 0) {
			this.investment=investment;
			 notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int arg0) {
		return investment.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.investment_list, null);
			holder.investment_make_text=(TextView) convertView.findViewById(R.id.investment_make_text);
			holder.investment_make_image=(ImageView)convertView.findViewById(R.id.investment_make_image);
			holder.investment_make_fen=(TextView) convertView.findViewById(R.id.investment_make_fen);
			holder.level_image = (ImageView) convertView.findViewById(R.id.level_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Investment inves=investment.get(position);
		
		holder.investment_make_text.setText(inves.getRblDisplayName());
		holder.investment_make_fen.setText(inves.getRblDescr());
		// Only index 1 shows the marker; GONE also removes its space. Both branches set visibility
		// because a recycled row may carry the previous row's state.
		if(inves.getIndex()==1){
			holder.investment_make_image.setVisibility(View.VISIBLE);
		}else {
			holder.investment_make_image.setVisibility(View.GONE);
		}
		// Level 1 shows the gold badge and level 2 the diamond one. Any other level, such as 0 or
		// 3, hides the badge.
		if(inves.getLevel()==1){
			holder.level_image.setVisibility(View.VISIBLE);
			holder.level_image.setBackgroundResource(R.drawable.myodds_gold_member);
		}else if(inves.getLevel()==2){
			holder.level_image.setVisibility(View.VISIBLE);
			holder.level_image.setBackgroundResource(R.drawable.myodds_diamonds_member);
		}else {
			holder.level_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class ViewHolder {
		TextView investment_make_text;
		ImageView investment_make_image;
		TextView investment_make_fen;
		ImageView level_image;
	}

}
