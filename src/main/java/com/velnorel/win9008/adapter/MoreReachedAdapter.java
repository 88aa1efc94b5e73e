/*
 * Binds PortfoList entries to reusable rows for a list in MorePortfolioActivity. getView inflates
 * the row layout only when no recycled view is passed in, and caches its child views in a
 * ViewHolder stored as the view's tag. Each bind fills the holder from the entry at that position.
 * Every row shows the reached label, a fixed background and a fixed ended status, and its follow
 * button stays hidden. setData swaps in a new list and refreshes the view, but only when that list
 * is non-empty.
 */
package com.velnorel.win9008.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.MorePortfolioActivity;
import com.velnorel.win9008.entity.PortfoList;

import java.text.NumberFormat;
import java.util.List;

public class MoreReachedAdapter extends BaseAdapter {
	private MorePortfolioActivity context;
	private List<PortfoList> portfoLists;
	private LayoutInflater mInflater = null;

	public MoreReachedAdapter(MorePortfolioActivity context,
			List<PortfoList> portfoLists) {
		super();
		this.context = context;
		this.portfoLists = portfoLists;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not reached for it.
		return portfoLists != null ? portfoLists.size() : 0;
	}

	@Override
	public PortfoList getItem(int arg0) {
		// No bounds or null check here; callers rely on positions below getCount.
		return portfoLists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_more_charge_portfolios, null);
			holder.incomeText = (TextView) convertView.findViewById(R.id.tv_profit_value);
			holder.nameGroup = (TextView) convertView.findViewById(R.id.tv_portfolios_title);
			holder.statesGroup = (TextView) convertView.findViewById(R.id.tv_portfolios_state);
			holder.creatName = (TextView) convertView.findViewById(R.id.tv_port_creater);
			holder.followBtn = (TextView) convertView.findViewById(R.id.tv_portfolios_follow);
			holder.followed = (TextView) convertView.findViewById(R.id.followed);
			holder.followPeople = (TextView) convertView.findViewById(R.id.tv_port_follownum);
			holder.freeImg = (ImageView) convertView.findViewById(R.id.is_free);
			holder.time = (TextView)convertView.findViewById(R.id.tv_portfolios_starttime);
			holder.nameTitle = (TextView)convertView.findViewById(R.id.tv_profit_title);
			holder.relateIncome=(RelativeLayout)convertView.findViewById(R.id.relate_portfolios_profit);
			holder.tvIsreached = (TextView) convertView.findViewById(R.id.tv_isreached);
			holder.imgConsultant = (ImageView)convertView.findViewById(R.id.states_invest);
			holder.tvConsultantName = (TextView)convertView.findViewById(R.id.tv_portfolios_consultant);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// These are set on every bind, not only at inflate time, because recycled rows must look
		// the same as new ones.
		holder.tvIsreached.setVisibility(View.VISIBLE);
		holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
		if (portfoLists != null && portfoLists.size() > 0) {
			PortfoList portfoList = portfoLists.get(position);
			holder.creatName.setText(portfoList.getFunder());
			// The percent format multiplies by 100 and, with two minimum fraction digits, also
			// keeps two maximum, so 0.1234 shows as 12.34% in a US locale.
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			if (portfoList.getRor() != null) {
				//收益率
				holder.incomeText.setText(nf.format(portfoList.getRor()));
			} else {
				// A missing rate shows a fixed zero rather than leaving a recycled row's old
				// value.
				holder.incomeText.setText("0.00%");
			}
			
			// The comparison ignores case, so consultant in any case shows the consultant icon and
			// institution name.
			if(portfoList.getAccType().equalsIgnoreCase("CONSULTANT")){
				holder.imgConsultant.setVisibility(View.VISIBLE);
				holder.tvConsultantName.setText(portfoList.getInsName());
				holder.tvConsultantName.setVisibility(View.VISIBLE);
			}else{
				holder.imgConsultant.setVisibility(View.GONE);
				holder.tvConsultantName.setVisibility(View.GONE);
			}
			portfoList.getPlnStatus();
			
			// Status text and color are fixed for every row, whatever the entry's own status.
			holder.statesGroup.setText("已结束");
			holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
			holder.followBtn.setVisibility(View.GONE);
			holder.followed.setVisibility(View.GONE);
			
			// A canFollow value of 2 is the only one that shows the followed marker.
			if(portfoList.getCanFollow() != null && portfoList.getCanFollow()== 2){
				holder.followed.setVisibility(View.VISIBLE);
			}else{
				holder.followed.setVisibility(View.GONE);
			}
			
			// Free plans show the free badge instead of the followed marker
			if(portfoList.getSvcPrice()==0){
				holder.freeImg.setVisibility(View.VISIBLE);
				holder.followed.setVisibility(View.GONE);
			}else{
				holder.freeImg.setVisibility(View.GONE);
				// For paid plans the canFollow rule is applied again, so the marker shows only
				// when the price is nonzero and canFollow is 2; a free plan with canFollow 2 shows
				// just the free badge.
				holder.followed.setVisibility(portfoList.getCanFollow() != null && portfoList.getCanFollow() == 2 ? View.VISIBLE : View.GONE);
			}
			
			// A null follower count shows as 0 followed by the people suffix.
			holder.followPeople.setText(new StringBuilder().append(portfoList.getFollowerCount() != null?portfoList.getFollowerCount():0).append("人").toString());
			holder.nameGroup.setText(portfoList.getPlnDisplayName());
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public RelativeLayout relateIncome;
		public TextView incomeText;
		public TextView nameGroup;
		public TextView statesGroup;
		public TextView creatName;
		public TextView followBtn;
		public TextView followed;
		public TextView followPeople;
		private ImageView freeImg;
		private TextView nameTitle;
		private TextView time;
		private TextView tvIsreached;
		private ImageView imgConsultant;
		private TextView tvConsultantName;
	}

	public void setData(List<PortfoList> portfoLists) {
		// A null or empty list is ignored, so the current rows stay on screen.
		if (portfoLists != null && portfoLists.size() > 0) {
			this.portfoLists = portfoLists;
			notifyDataSetChanged();
		}
	}
}
