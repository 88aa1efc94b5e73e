/*
 * Binds a list of StockDarkHorse records to ListView rows, where the row position alone decides
 * the title, background and which panels show. Row 0 has its own background and a guide line, rows
 * 1 and 2 each carry their own day title, and every row from 3 on uses the pool title and shows
 * its start date. getView fills a recycled ViewHolder and formats the maximum return as a signed
 * percentage. For row 0, while the cached trade time lies ahead, that percentage is replaced by a
 * not-yet-open label. Tapping a row either sends a logged-out user at row 0 to LoginActivity or
 * calls startIntent, which opens the detail screen with the row's date range.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.ui.StockDarkHorseActivity;
import com.velnorel.win9008.ui.StockDarkHorseBaseInfoActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 黑马股菜单列表
 *
 */
public class DarkHorseMenuListAdaptertwo extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Used by both the login redirect and startIntent; each tap replaces it, so it holds only the
	 * most recent intent.
	 */
	private Intent intent;
	private SharePreferenceUtil share;
	private List<StockDarkHorse> dataSource;
	private StockDarkHorseActivity activity;

	public DarkHorseMenuListAdaptertwo(Context _context,
			StockDarkHorseActivity _activity, List<StockDarkHorse> _dataSource) {
		this.context = _context;
		this.activity = _activity;
		this.dataSource = _dataSource;
		mInflater = LayoutInflater.from(context);
		// Opens the "win9008LocalCache" preferences, the source of the trade time compared against
		// the clock in getView.
		share = new SharePreferenceUtil(context, "win9008LocalCache");

	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// 加载布局 并设置属性
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.stock_dark_horse_menu_item, null);
			holder.ll_title_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_title_bg);
			holder.ll_darkHorse = (LinearLayout) convertView
					.findViewById(R.id.ll_darkHorse);
			holder.tv_secName = (TextView) convertView
					.findViewById(R.id.tv_darkHorse_secName);
			holder.tv_secSymbolLabel = (TextView) convertView
					.findViewById(R.id.tv_darkHorse_secSymbol);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_secMaxRor = (TextView) convertView
					.findViewById(R.id.tv_darkHorse_maxRor);
			holder.tv_guide = (TextView) convertView
					.findViewById(R.id.tv_guide);
			holder.ll_one = (LinearLayout) convertView
					.findViewById(R.id.ll_one);
			holder.ll_two = (LinearLayout) convertView
					.findViewById(R.id.ll_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StockDarkHorse stock = dataSource.get(position);
		// Listeners are attached on every bind, not once in the inflate branch, so a recycled view
		// always acts on the position and stock it currently shows.
		holder.ll_darkHorse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null cookie store is taken as not logged in; only row 0 demands a login, and
				// every other row opens its details directly.
				if(position == 0 && HttpClientHelper.cookieStore == null){
					Toast.makeText(context, "请先登录！",Toast.LENGTH_SHORT).show();
					intent = new Intent(context, LoginActivity.class);
					intent.putExtra("isFinish", true);
					context.startActivity(intent);
				}else{
					startIntent(position, stock.getLstStartDate(), stock.getLstEndDate());
				}
			}
		});
		// Each branch sets every visibility and the background because a recycled view keeps what
		// its previous row left; a view reused from row 0 would otherwise keep the guide shown and
		// both panels hidden.
		if (position == 0) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_title.setText("最新黑马");
			holder.ll_title_bg
					.setBackgroundResource(R.drawable.stock_dark_horse_item_tv_first);
			holder.tv_guide.setVisibility(View.VISIBLE);
			holder.ll_one.setVisibility(View.GONE);
			holder.ll_two.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_title.setText("昨日黑马");
			holder.ll_title_bg
					.setBackgroundResource(R.drawable.stock_dark_horse_item_tv);
			holder.tv_guide.setVisibility(View.GONE);
			holder.ll_one.setVisibility(View.VISIBLE);
			holder.ll_two.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_title.setText("前日黑马");
			holder.ll_title_bg
					.setBackgroundResource(R.drawable.stock_dark_horse_item_tv);
			holder.tv_guide.setVisibility(View.GONE);
			holder.ll_one.setVisibility(View.VISIBLE);
			holder.ll_two.setVisibility(View.VISIBLE);
		} else {
			// Only rows at position 3 and above show the date, which is the record's lstStartDate
			// set a few lines below.
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_title.setText("黑马池");
			holder.ll_title_bg
					.setBackgroundResource(R.drawable.stock_dark_horse_item_tv);
			holder.tv_guide.setVisibility(View.GONE);
			holder.ll_one.setVisibility(View.VISIBLE);
			holder.ll_two.setVisibility(View.VISIBLE);
		}
		holder.tv_secName.setText(stock.getSecName());
		holder.tv_secSymbolLabel.setText(stock.getSecSymbol());
		holder.tv_date.setText(stock.getLstStartDate());
		// Percent format with at least two decimals: 0.0525 prints as 5.25% and -0.031 as -3.10%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		Float maxRor = 0f;
		// A null or empty value or the literal text "null" counts as no return and is shown as
		// "+0.00%".
		if (stock.getDtlMaxRor() != null && !stock.getDtlMaxRor().equals("null") && !stock.getDtlMaxRor().equals("")) {
			maxRor = Float.parseFloat(stock.getDtlMaxRor());
		}
		// Zero and gains get a leading + and orange-red text; losses keep the formatter's own
		// minus sign and turn green.
		if (maxRor >= 0) {
			holder.tv_secMaxRor.setTextColor(0xFFFF4200);
			holder.tv_secMaxRor.setText("+" + nf.format(maxRor));
		} else {
			holder.tv_secMaxRor.setTextColor(0xFF018633);
			holder.tv_secMaxRor.setText(nf.format(maxRor));
		}
		// The cached trade time is parsed as yyyy-MM-dd HH:mm. If it is still in the future, row 0
		// shows the not-yet-open label instead of the return. A missing or unparsable value ends
		// in the catch, and the percentage already set stays.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 格式化时间
		try {
			Date d1 = df.parse(share.getTradeTime());
			if (d1.getTime() > System.currentTimeMillis() && position == 0) {// 未到开盘时间
				holder.tv_secMaxRor.setText("尚未开盘");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Opens StockDarkHorseBaseInfoActivity with the row's start and end dates. The title is chosen
	 * by index the same way getView chooses the row title, so index 3 and above fall through to
	 * the pool title set first.
	 */
	private void startIntent(int index, String startDate, String endDate) {
		intent = new Intent();
		intent.setClass(activity, StockDarkHorseBaseInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("startDate", startDate);
		bundle.putString("endDate", endDate);
		String title = "黑马池";
		if (index == 0) {
			title = "最新黑马";
		} else if (index == 1) {
			title = "昨日黑马";
		} else if (index == 2) {
			title = "前日黑马";
		}
		bundle.putString("title", title);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	static class ViewHolder {
		public LinearLayout ll_title_bg;
		public LinearLayout ll_darkHorse;
		public TextView tv_secName;
		public TextView tv_secSymbolLabel;
		public TextView tv_date;
		public TextView tv_title;
		public TextView tv_secMaxRor;
		public TextView tv_guide;
		public LinearLayout ll_one;
		public LinearLayout ll_two;
	}

}
