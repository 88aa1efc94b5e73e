/*
 * Shows News entries as rows of headline, brief and a source line. Inflated rows are reused
 * through a ViewHolder kept in the view tag. The list given to the constructor is the one read by
 * every count and row lookup.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.News;

import java.util.List;

/**
 * 资讯列表：每行显示标题、摘要和来源。
 */
public class NewsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<News> listnews;
	private LayoutInflater mInflater;

	public NewsListAdapter(Context mContext, List<News> listnews) {
		this.mContext = mContext;
		this.listnews = listnews;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listnews.size();
	}

	@Override
	public Object getItem(int position) {
		return listnews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is created and tagged only for freshly inflated rows. Recycled rows must
			// therefore come from this adapter, or the cast in the else branch fails.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_information_list_adapter, null);
			holder.nwsHeadline = (TextView) convertView.findViewById(R.id.nwsHeadline);
			holder.nwsBrief = (TextView) convertView.findViewById(R.id.nwsBrief);
			holder.newsContext = (TextView) convertView.findViewById(R.id.news_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News news = listnews.get(position);
		holder.nwsHeadline.setText(news.getNwsHeadline());
		holder.nwsBrief.setText(news.getNwsBrief());
		// The source is inserted into the information_type string resource with String.format, so
		// that resource must carry a format specifier that matches it.
		holder.newsContext.setText(String.format(mContext.getResources().getString(R.string.information_type), news.getNwsSource()));
		return convertView;
	}

	class ViewHolder {
		public TextView nwsHeadline, nwsBrief, newsContext;
	}
}
