/*
 * Renders the menu of dark-horse groups, whose labels depend only on list position: 0 is the
 * latest pick, 1 yesterday's, 2 the day before, and every later row is a pool entry that also
 * shows its start date. Tapping a row calls startIntent, which opens
 * StockDarkHorseBaseInfoActivity with that row's date range and a title chosen by the same
 * position rules. The first row is gated on HttpClientHelper.cookieStore being non-null and sends
 * the user to LoginActivity otherwise. Each bind reads the trade time from the "win9008LocalCache"
 * preferences to mark the first row as not yet open.
 */
package com.velnorel.win9008.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.ui.EveryStockDarkHorseActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.ui.StockDarkHorseBaseInfoActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DarkHorseMenuListAdapter extends BaseAdapter {
	/**
	 * Kept as the concrete activity type and used as the Context for inflating, toasts and
	 * starting activities.
	 */
	private EveryStockDarkHorseActivity context;
	/**
	 * Shared by the login redirect and startIntent; each path assigns a new Intent before use.
	 */
	private Intent intent;
	private LayoutInflater mInflater = null;
	private List<StockDarkHorse> dataSource;
	/**
	 * Preferences cache read on every bind to get the trade time.
	 */
	private SharePreferenceUtil share;

	public DarkHorseMenuListAdapter(EveryStockDarkHorseActivity context,
			List<StockDarkHorse> dataSource) {
		this.context = context;
		this.dataSource = dataSource;
		mInflater = LayoutInflater.from(this.context);
		share = new SharePreferenceUtil(context,
				"win9008LocalCache");
	}

	public int getCount() {

		return this.dataSource.size();
	}

	public Object getItem(int position) {
		return dataSource.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.stock_dark_horse_menu_item,
					null);

			holder.ll_title_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_title_bg);
			holder.ll_darkHorse = (LinearLayout) convertView
					.findViewById(R.id.ll_darkHorse);

			holder.tv_secName = (TextView) convertView
					.findViewById(R.id.tv_darkHorse_secName);
			holder.tv_secSymbolLabel = (TextView) convertView
					.findViewById(R.id.tv_darkHorse_secSymbol);

			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_secMaxRor = (TextView) convertView
					.findViewById(R.id.tv_darkHorse_maxRor);
			holder.tv_guide = (TextView) convertView.findViewById(R.id.tv_guide);



			holder.ll_one = (LinearLayout) convertView.findViewById(R.id.ll_one);
			holder.ll_two = (LinearLayout) convertView.findViewById(R.id.ll_two);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StockDarkHorse stock = dataSource.get(position);

		holder.ll_darkHorse.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Only row 0 needs a login; a null cookie store is taken as logged out, and the
				// login screen is opened with an "isFinish" extra of true.
				if (position == 0 && HttpClientHelper.cookieStore == null) {
					Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
					intent = new Intent(context, LoginActivity.class);
					intent.putExtra("isFinish", true);
					context.startActivity(intent);
					return;
				}
				// Passes the start and end dates of the entity captured for this bind.
				startIntent(position, stock.getLstStartDate(),
						stock.getLstEndDate());
			}
		});

		// Every branch sets the date, title, background, guide and both lower sections, because
		// rows are recycled; a view first built for row 0, with ll_one and ll_two hidden, would
		// otherwise keep them hidden when reused for row 3.
		if (position == 0) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_title.setText("最新黑马");
			holder.ll_title_bg.setBackgroundResource(R.drawable.stock_dark_horse_item_tv_first);
			holder.tv_guide.setVisibility(View.VISIBLE);
			holder.ll_one.setVisibility(View.GONE);
			holder.ll_two.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_title.setText("昨日黑马");
			holder.ll_title_bg.setBackgroundResource(R.drawable.stock_dark_horse_item_tv);
			holder.tv_guide.setVisibility(View.GONE);
			holder.ll_one.setVisibility(View.VISIBLE);
			holder.ll_two.setVisibility(View.VISIBLE);
		} else if(position == 2){
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_title.setText("前日黑马");
			holder.ll_title_bg.setBackgroundResource(R.drawable.stock_dark_horse_item_tv);
			holder.tv_guide.setVisibility(View.GONE);
			holder.ll_one.setVisibility(View.VISIBLE);
			holder.ll_two.setVisibility(View.VISIBLE);
		}
		else {
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_title.setText("黑马池");
			holder.ll_title_bg.setBackgroundResource(R.drawable.stock_dark_horse_item_tv);
			holder.tv_guide.setVisibility(View.GONE);
			holder.ll_one.setVisibility(View.VISIBLE);
			holder.ll_two.setVisibility(View.VISIBLE);
		}

		holder.tv_secName.setText(stock.getSecName());
		holder.tv_secSymbolLabel.setText(stock.getSecSymbol());
		// The start date is set on every row but visible only from position 3 on.
		holder.tv_date.setText(stock.getLstStartDate());

		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);

		// Starts at 0 so a null, "null" or empty max return shows as "+0.00%" in orange-red.
		Float maxRor = 0f;
		if (stock != null) {
			if (stock.getDtlMaxRor() != null
					&& !stock.getDtlMaxRor().equals("null")
					&& !stock.getDtlMaxRor().equals("")) {
				maxRor = Float.parseFloat(stock.getDtlMaxRor());
			}
			// Zero or more is orange-red with "+", e.g. 0.2 gives "+20.00%"; below zero is green
			// with the formatter's minus sign.
			if (maxRor >= 0) {
				holder.tv_secMaxRor.setTextColor(Color.rgb(255, 66, 0));
				holder.tv_secMaxRor.setText("+" + nf.format(maxRor));
			} else {
				holder.tv_secMaxRor.setTextColor(Color.rgb(1, 134, 51));
				holder.tv_secMaxRor.setText(nf.format(maxRor));
			}

			// The stored trade time must match "yyyy-MM-dd HH:mm"; a parse failure or any other
			// exception is caught and printed, leaving the percentage text in place.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date d1 = df.parse(share.getTradeTime());
				// 如果开盘时间 大于当前时间，并且是最新黑马 未开盘
				if (d1.getTime() > System.currentTimeMillis() && position == 0) {
					// Replaces only the text; the colour set by the sign check stays.
					holder.tv_secMaxRor.setText("尚未开盘");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	static class ViewHolder {
		public LinearLayout ll_title_bg;
		public LinearLayout ll_darkHorse;
		public TextView tv_date;
		public TextView tv_title;
		public TextView tv_secName;
		public TextView tv_secSymbolLabel;
		public TextView tv_secMaxRor;
		public TextView tv_guide;
		public LinearLayout ll_one;
		public LinearLayout ll_two;
	}

	/**
	 * Packs the date range and a title into the extras; the title rules repeat those for tv_title
	 * in getView, so the two must be changed together.
	 */
	private void startIntent(int position, String lstStartDate,
			String lstEndDate) {
		intent = new Intent();
		intent.setClass(context, StockDarkHorseBaseInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("startDate", lstStartDate);
		bundle.putString("endDate", lstEndDate);
		// Default title for every position from 3 on.
		String title = "黑马池";
		if (position == 0) {
			title = "最新黑马";
		} else if (position == 1) {
			title = "昨日黑马";
		} else if (position == 2) {
			title = "前日黑马";
		}
		bundle.putString("title", title);

		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
