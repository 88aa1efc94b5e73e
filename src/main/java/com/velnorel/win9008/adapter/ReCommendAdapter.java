/*
 * Fills each adapter_recommend row with an advisor's display name and round avatar. It keeps the
 * caller's list and reuses a HoldView stored in the row tag. Avatar loading goes to the shared
 * ImageLoader with the options built in the constructor.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.RecommResult;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 投顾适配器
 */
public class ReCommendAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecommResult> lists;
	private DisplayImageOptions options;
	public ReCommendAdapter(Context mContext,List<RecommResult> lists)
	{
		this.mContext = mContext;
		this.lists = lists;
		this.mInflater = LayoutInflater.from(mContext);
		// The mm drawable covers every image state: while loading, on failure and for an empty
		// URI. Memory and disk caching are both on.
		options= new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mm)  
		 .showImageOnFail(R.drawable.mm) 
		 .showImageForEmptyUri(R.drawable.mm) 
		 .cacheInMemory(true)
		 .cacheOnDisk(true)
		 .considerExifParams(true)
		 .build();
	}
	@Override
	public int getCount() { 
		return lists.size(); 
	} 
	@Override
	public Object getItem(int position) { 
		return lists.get(position); 
	} 
	@Override
	public long getItemId(int position) { 
		return position; 
	} 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		HoldView mHoldView;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.adapter_recommend, null);
			mHoldView = new HoldView();
			mHoldView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHoldView.imgHead = (CircleImageView) convertView.findViewById(R.id.head_img); 
			convertView.setTag(mHoldView);
		}else{
		
			mHoldView = (HoldView) convertView.getTag();
		}
		if(lists!=null&&lists.size()>0){
			RecommResult mMasterResult = lists.get(position);
			mHoldView.tvName.setText(mMasterResult.getAccDisplayName());
			// The URL is passed with no null check. ImageLoader shows the empty-URI drawable for a
			// null or empty address.
			ImageLoader.getInstance().displayImage(mMasterResult.getAccImageUrl(), mHoldView.imgHead,  options);
		}
		return convertView;
	} 
	
	class HoldView
	{
		public TextView tvName;
		public CircleImageView imgHead; 
	}
}
