/*
 * Binds rebalance messages to list rows, choosing for each message one of three row layouts from
 * its mode and order id: a single real-time order, an unchanged-position summary or a plan
 * summary. A tap on the row opens a stock, order, release or portfolio screen, chosen by the same
 * tests. getCount, getItem and getView read the message list, and only setData swaps it and asks
 * for a redraw. The click listener is rebuilt on every bind, so it holds that row's current
 * message and its reformatted execution date.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.message.WareHouseActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.release.ReleaseDetailActivity;
import com.velnorel.win9008.entity.Message;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MesaaageIndexAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, so a non-null list must be
	 * passed for getCount to work.
	 */
	private List<Message> messageList = new ArrayList<Message>();
	private Context context;

	private LayoutInflater mInflater = null;

	public MesaaageIndexAdapter(List<Message> messageList, Context context) {
		this.messageList = messageList;
		this.context = context;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return messageList.size();
	}

	/**
	 * Only a non-empty list replaces the rows and triggers a redraw; null or empty input is
	 * ignored, so this method cannot clear the list.
	 */
	public void setData(List<Message> messageList) {
		if (messageList != null && messageList.size() > 0) {
			this.messageList = messageList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Returning false for every position keeps the list's own item click and selection from
	 * firing; taps are caught instead by the listener that getView sets on each row view.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public Object getItem(int arg0) {
		return messageList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use of a row view, the layout is inflated once and its child views are cached
		// in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			holder.tv_message_title_bottom = (TextView) convertView
					.findViewById(R.id.tv_message_title_bottom);
			holder.tv_message_title_up = (TextView) convertView
					.findViewById(R.id.tv_message_title_up);
			holder.linear_message_buy_title = (TextView) convertView
					.findViewById(R.id.linear_message_buy_title);
			holder.linear_message_buy_titme = (TextView) convertView
					.findViewById(R.id.linear_message_buy_titme);
			holder.tv_message_perform_date = (TextView) convertView
					.findViewById(R.id.tv_message_perform_date);
			holder.tv_message_sell_stocknum = (TextView) convertView
					.findViewById(R.id.tv_message_sell_stocknum);
			holder.tv_message_buy_stocknum = (TextView) convertView
					.findViewById(R.id.tv_message_buy_stocknum);
			holder.linear_layout_one = (LinearLayout) convertView
					.findViewById(R.id.linear_layout_one);
			holder.linear_layout_two = (LinearLayout) convertView
					.findViewById(R.id.linear_layout_two);
			holder.tv_portfolios_title = (TextView) convertView
					.findViewById(R.id.tv_portfolios_title);
			holder.relate_portfolios_profit = (RelativeLayout) convertView
					.findViewById(R.id.relate_portfolios_profit);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row views are recycled, so the time, titles and layouts are reset below even for a null
		// timestamp or a null mode.
		final Message message = messageList.get(position);
		// 某个条目中关于日期和购买数据自己额相关转化
		if (message.getRblTimestamp() != null) {// 时间数据
			// Keeps the first five characters after the first space, so a timestamp shaped like
			// "yyyy-MM-dd HH:mm:ss" shows only its HH:mm part; the text must have a space followed
			// by at least five characters.
			String timesTamp = message.getRblTimestamp().split(" ")[1]
					.substring(0, 5);
			Logger.w("timesTamp", timesTamp);
			holder.linear_message_buy_titme.setText(timesTamp);
		} else {
			holder.linear_message_buy_titme.setText("");
		}
		String execDate = message.getRblExecDate();
		SimpleDateFormat formatTwo = new SimpleDateFormat("yyyy-MM-dd");
		// The execution date is parsed by Utils.StrToDate and rewritten as yyyy-MM-dd; it is final
		// because the click listener sends it as the "date" extra.
		final String execDateTwo = formatTwo.format(Utils
				.StrToDate(execDate));
		holder.tv_portfolios_title.setText(message.getPlnDisplayName());
		// 仓位数据
		if (message.getRblMode() != null) {

			if (message.getRblMode().equals("MANUAL")) {

				// A non-null, non-zero order id marks a single trade: layout one shows the
				// security and quantity under a real-time title.
				if (message.getOrdId() != null && message.getOrdId() != 0) {

					holder.linear_layout_two.setVisibility(View.GONE);
					holder.linear_layout_one.setVisibility(View.VISIBLE);
					holder.tv_message_title_up.setText("实时");
					holder.tv_message_title_bottom.setText("调仓");
					// A quantity above zero reads as a follow-buy in the price colour; zero or a
					// negative quantity reads as a follow-sell, so a quantity of 0 gets the sell
					// text.
					if (message.getRblQuantity() > 0) {
						holder.linear_message_buy_title.setText("跟买  ："
								+ message.getSecName() + "   "
								+ message.getRblQuantity() + "股");
						holder.linear_message_buy_title.setTextColor(context
								.getResources().getColor(
										R.color.item_text_price));
					} else {
						holder.linear_message_buy_title.setText("跟卖  ："
								+ message.getSecName() + "   "
								+ message.getRblQuantity() + "股");
						holder.linear_message_buy_title.setTextColor(context
								.getResources().getColor(
										R.color.no_start_portfolio));
					}
					holder.relate_portfolios_profit.setBackground(context
							.getResources().getDrawable(
									R.drawable.action_plan_shape));
				} else {

					// A MANUAL message without an order shows the sell and buy counts and the
					// execution date in layout two, the same content as the AUTO case below.
					holder.linear_layout_two.setVisibility(View.VISIBLE);
					holder.linear_layout_one.setVisibility(View.GONE);
					holder.tv_message_title_bottom.setText("不变");
					holder.tv_message_title_up.setText("仓位");
					holder.tv_message_sell_stocknum.setText("跟卖："
							+ message.getRblSellCount() + "只");
					holder.tv_message_buy_stocknum.setText("跟买："
							+ message.getRblBuyCount() + "只");
					holder.tv_message_perform_date.setText(execDateTwo);
					holder.relate_portfolios_profit.setBackground(context
							.getResources().getDrawable(
									R.drawable.action_plan_shapetwo));
				}

			} else if (message.getRblMode().equals("AUTO")
					&& message.getOrdId() != null && message.getOrdId() == 0) {

				// Reached only for mode AUTO with an order id of exactly 0; an AUTO message whose
				// order id is null or non-zero falls through to the plan layout.
				holder.linear_layout_two.setVisibility(View.VISIBLE);
				holder.linear_layout_one.setVisibility(View.GONE);
				holder.tv_message_title_bottom.setText("不变");
				holder.tv_message_title_up.setText("仓位");
				holder.tv_message_sell_stocknum.setText("跟卖："
						+ message.getRblSellCount() + "只");
				holder.tv_message_buy_stocknum.setText("跟买："
						+ message.getRblBuyCount() + "只");
				holder.tv_message_perform_date.setText(execDateTwo);
				holder.relate_portfolios_profit.setBackground(context
						.getResources().getDrawable(
								R.drawable.action_plan_shapetwo));

			} else {
				// Any other mode, including AUTO with a null or non-zero order id, is shown as a
				// planned rebalance on the third background shape.
				holder.linear_layout_two.setVisibility(View.VISIBLE);
				holder.linear_layout_one.setVisibility(View.GONE);
				holder.tv_message_title_bottom.setText("计划");
				holder.tv_message_title_up.setText("调仓");
				holder.tv_message_perform_date.setText(execDateTwo);
				holder.tv_message_sell_stocknum.setText("跟卖："
						+ message.getRblSellCount() + "只  ");
				holder.tv_message_buy_stocknum.setText("跟买："
						+ message.getRblBuyCount() + "只");
				holder.relate_portfolios_profit.setBackground(context
						.getResources().getDrawable(
								R.drawable.action_plan_shapethr));

			}
		} else {
			// With no mode, both content layouts are hidden and the titles are blanked, so only
			// the time and the plan name remain.
			holder.linear_layout_two.setVisibility(View.GONE);
			holder.linear_layout_one.setVisibility(View.GONE);
			holder.tv_message_title_bottom.setText("");
			holder.tv_message_title_up.setText("");
		}
		// 仓位数据点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routing follows the display tests. With an order, mode MANUAL opens stock
				// details and any other mode, null included, opens the order's warehouse screen;
				// without an order, both paths pick the plan screen by plan type.
				Intent intent = new Intent();
				if ("MANUAL".equals(message.getRblMode())) {
					if (message.getOrdId() != null && message.getOrdId() != 0) {
						// 如果存在ordid也就存在市场交易，跳到股票详情
						Security security = new Security();
						// The order's security name is passed together with the order's symbol.
						security.setSymbol(message.getSecSymbol());
						security.setName(message.getSecName());
						// The empty intent is replaced here by one for StockDetailsActivity, and
						// the Security is sent as a Serializable under the key "symbol".
						intent = new Intent(context,
								StockDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("symbol", security);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {

						// REVIVAL_NEW plans open the release detail screen; any other plan type,
						// null included, opens portfolio details with type "follow". Both send the
						// plan id as a string.
						if (message.getPlnType() != null
								&& "REVIVAL_NEW".equals(message.getPlnType())) {
							intent.putExtra("plnId",
									String.valueOf(message.getPlnId()));
							intent.setClass(context,
									ReleaseDetailActivity.class);
							context.startActivity(intent);
						} else {
							intent.putExtra("plnId",
									String.valueOf(message.getPlnId()));
							intent.putExtra("type", "follow");
							intent.setClass(context, PortfoDetailsActivity.class);
							context.startActivity(intent);
						}

					}
				} else {
					if (message.getOrdId() != null && message.getOrdId() != 0) {
						// 存在ordId，跳到对应订单的调仓页面
						intent.putExtra("date", execDateTwo);
						// The "secName" extra carries the plan's display name, not a security
						// name.
						intent.putExtra("secName", message.getPlnDisplayName());
						intent.putExtra("ordId",
								String.valueOf(message.getOrdId()));
						intent.setClass(context, WareHouseActivity.class);
						context.startActivity(intent);

					} else {

						if (message.getPlnType() != null
								&& "REVIVAL_NEW".equals(message.getPlnType())) {
							intent.putExtra("plnId",
									String.valueOf(message.getPlnId()));
							intent.setClass(context,
									ReleaseDetailActivity.class);
							context.startActivity(intent);
						} else {
							intent.putExtra("plnId",
									String.valueOf(message.getPlnId()));
							intent.putExtra("type", "follow");
							intent.setClass(context, PortfoDetailsActivity.class);
							context.startActivity(intent);
						}

					}
				}

			}
		});
		return convertView;

	}

	/**
	 * Holds the child views found when a row is first inflated; the row keeps it as its tag.
	 */
	class ViewHolder {
		TextView tv_message_title_bottom, tv_message_title_up,
				tv_message_perform_date, linear_message_buy_title,
				tv_message_buy_stocknum, tv_message_sell_stocknum,
				linear_message_buy_titme, tv_portfolios_title;
		LinearLayout linear_layout_one, linear_layout_two;
		RelativeLayout relate_portfolios_profit;
	}
}
