/*
 * Base for list adapters whose subclasses supply only a row layout id and a binding method. The
 * base getView inflates a row when none is recycled and tags it with a fresh ViewHolder. It then
 * passes the holder to the four-argument getView, which fetches child views through obtainView.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表adapter：按setItemLayoutRes给出的布局生成行，行内控件由ViewHolder缓存，
 * 子类在getView(position, convertView, parent, viewHolder)中绑定数据。
 */
public abstract class SuperUIAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> dataSet;
	protected LayoutInflater mInflater;

	public SuperUIAdapter(Context context, List<T> data) {
		this.mContext = context;
		this.dataSet = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view requests no items.
		return dataSet == null ? 0 : dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with the parent but without attaching applies the row root's layout
			// parameters while leaving attachment to the list view.
			convertView = mInflater.inflate(setItemLayoutRes(), parent, false);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return getView(position, convertView, parent, viewHolder);
	}

	/** 绑定一行的数据 */
	public abstract View getView(int position, View convertView,
			ViewGroup parent, ViewHolder viewHolder);

	/** 行布局 */
	public abstract int setItemLayoutRes();

	/** 缓存一行内按id查到的控件 */
	public static class ViewHolder {
		private SparseArray<View> mViews = new SparseArray<View>();

		/**
		 * Each id is looked up once per row and then served from the map. convertView must be the
		 * row this holder is tagged on, or the cache would mix views from different rows.
		 */
		public View obtainView(View convertView, int id) {
			View view = mViews.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				mViews.put(id, view);
			}
			return view;
		}
	}
}
