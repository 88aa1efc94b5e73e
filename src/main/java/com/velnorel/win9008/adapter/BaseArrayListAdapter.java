/*
 * Base adapter over a list of strings. It holds the data, context and inflater and answers count,
 * item and id, leaving getView to subclasses.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串列表的基础adapter：保存数据与LayoutInflater，行视图由子类的getView生成。
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<String> mDatas;

	public BaseArrayListAdapter(Context context, List<String> datas) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount returns 0. Any other list is kept by
		// reference.
		this.mDatas = datas != null ? datas : new ArrayList<String>();
		mInflater = LayoutInflater.from(context);
	}

	public BaseArrayListAdapter(Context context, String... datas) {
		// Arrays.asList gives a fixed-size list backed by the array, so rows cannot be added to
		// mDatas afterwards.
		this(context, Arrays.asList(datas));
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
