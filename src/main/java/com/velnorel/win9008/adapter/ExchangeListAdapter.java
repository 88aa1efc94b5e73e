/*
 * Lists coin-exchange offers, each row showing the offer's message, an amount line and an optional
 * tier icon. The amount line is built by formatting the exchange_onemonth_money string resource
 * with the offer's yundou value. Rows are recycled through a HoldView kept in the row's tag.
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
import com.velnorel.win9008.entity.SerMoneyNum;

import java.util.List;

/**
 * 兑换金币 列表
 * 
 * 
 */
public class ExchangeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<SerMoneyNum> moneyNums;

	public ExchangeListAdapter(Context context,List<SerMoneyNum> moneyNums) {
		this.mContext = context;
		this.moneyNums = moneyNums;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// No null check, so a non-null list is expected from the constructor.
		return moneyNums.size();// 返回数组的长度
	}

	@Override
	public Object getItem(int position) {
		return moneyNums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(R.layout.adapter_exchange_list,
					null);
			mHoldView.tvGoldenNum = (TextView) convertView.findViewById(R.id.tv_golden_num);
			mHoldView.tvGoldenTitle = (TextView) convertView.findViewById(R.id.tv_golden_title);
			mHoldView.typeImg=(ImageView) convertView.findViewById(R.id.img_gold_vip);
			
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		// getCount already keeps positions inside the list, so this guard only matters if the list
		// is emptied between the count and the bind.
		if(moneyNums!=null&&moneyNums.size()>0){
			SerMoneyNum moneyNum=moneyNums.get(position);
			mHoldView.tvGoldenTitle.setText(moneyNum.getMessage());
			// String.format fills the placeholder in the resource text with yundou, so the format
			// specifier in the resource must accept that value's type.
			mHoldView.tvGoldenNum.setText(String.format(mContext.getResources().getString(R.string.exchange_onemonth_money), moneyNum.getYundou()));
			// Only "gold" and "diamond" set an icon. A null or any other value leaves the
			// ImageView empty.
			mHoldView.typeImg.setImageDrawable(null);
			// The string comparisons put the literal first, so they are safe on null even without
			// this check.
			if(moneyNum.getIcon()!=null){
						if ("gold".equals(moneyNum.getIcon())) {
							mHoldView.typeImg.setImageResource(R.drawable.huangjin_top);
						}else if ("diamond".equals(moneyNum.getIcon())) {
							mHoldView.typeImg.setImageResource(R.drawable.zhuansshi);
						}
			}
		}
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class HoldView {
		private TextView tvGoldenNum,tvGoldenTitle;
		private ImageView typeImg;
	}

}
