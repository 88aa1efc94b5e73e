/*
 * Lists ProtfoNewsResult entries as rows of a short publish date and a headline, recycling rows
 * through a HoldView kept in the view tag. setData can replace the list later but ignores empty
 * input.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.ProtfoNewsResult;
import com.velnorel.win9008.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 组合动态列表：每行显示发布日期(MM-dd)和标题。
 */
public class ProtfoNewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProtfoNewsResult> mList;
	private LayoutInflater mInflater;
	/** 调用页面：40 组合详情，41 组合动态列表 */
	private int mType;

	public ProtfoNewsAdapter(Context mContext, List<ProtfoNewsResult> mList, int mType) {
		this.mContext = mContext;
		this.mList = mList;
		this.mType = mType;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 空列表不替换当前数据
	 */
	public void setData(List<ProtfoNewsResult> mList) {
		// A null or empty list leaves the current data in place, so the rows cannot be cleared
		// this way.
		if (mList != null && mList.size() > 0) {
			this.mList = mList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.activity_news_item_stock, null);
			holdView.tvTime = (TextView) convertView.findViewById(R.id.time);
			holdView.tvText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ProtfoNewsResult newsResult = mList.get(position);
		// The stored date is parsed as yyyy-MM-dd and handed to Utils.format with the pattern
		// MM-dd. parse reads from the start of the text, so any text after the date part is
		// ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			holdView.tvTime.setText(Utils.format(sdf.parse(newsResult.getNwsPublishDate()), "MM-dd"));
		} catch (Exception e) {
			holdView.tvTime.setText("");
		}
		holdView.tvText.setText(newsResult.getNwsHeadline());
		return convertView;
	}

	class HoldView {
		public TextView tvTime, tvText;
	}
}
