/*
 * Fills adapter_consulate_recommend rows for the visitor advisor recommendation list, one
 * RecommResult per row. Besides name and avatar, a row shows the average return and success ratio
 * as whole percentages. It also shows the field, the broker name, a skill-level badge and a text
 * level. Views are looked up once per inflated row and cached in a HoldView tag. The list passed
 * to the constructor is used directly, not copied.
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
import com.velnorel.win9008.entity.RecommResult;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

/**
 * 游客投顾推荐列表适配器
 */
public class ReConsulateAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecommResult> lists;
	private DisplayImageOptions options;
	public ReConsulateAdapter(Context mContext,List<RecommResult> lists)
	{
		this.mContext = mContext;
		this.lists = lists;
		this.mInflater = LayoutInflater.from(mContext);
		// The mm drawable covers loading, failure and empty-URI states, with memory and disk
		// caching on.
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
			convertView = mInflater.inflate(R.layout.adapter_consulate_recommend, null);
			mHoldView = new HoldView();
			mHoldView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHoldView.imgHead = (CircleImageView) convertView.findViewById(R.id.head_img); 
			mHoldView.tvAvgRor = (TextView) convertView.findViewById(R.id.tv_avgror); 
			mHoldView.tvField = (TextView) convertView.findViewById(R.id.tv_best_field); 
			mHoldView.tvInsName = (TextView) convertView.findViewById(R.id.tv_broker);
			mHoldView.tvLevel = (TextView) convertView.findViewById(R.id.tv_broker_level); 
			mHoldView.tvReach = (TextView) convertView.findViewById(R.id.tv_reach_target); 
			mHoldView.imgLevel = (ImageView) convertView.findViewById(R.id.img_cons_level);
			convertView.setTag(mHoldView);
		}else{
		
			mHoldView = (HoldView) convertView.getTag();
		}
		if(lists!=null&&lists.size()>0){
			RecommResult mMasterResult = lists.get(position);
			// A percent instance has no fraction digits by default, and a minimum of 0 keeps it
			// that way. So an average return of 0.1234 shows as "12%" and a success ratio of 0.857
			// as "86%".
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(0);
			mHoldView.tvName.setText(mMasterResult.getAccDisplayName());
			// No null check on the URL; ImageLoader shows the empty-URI drawable for a null or
			// empty address.
			ImageLoader.getInstance().displayImage(mMasterResult.getAccImageUrl(), mHoldView.imgHead,  options);
			mHoldView.tvAvgRor.setText(nf.format(mMasterResult.getAccAverageRorA()));
			mHoldView.tvField.setText(mMasterResult.getCrtField());
			mHoldView.tvInsName.setText(mMasterResult.getInsName());
			// Skill levels 1 to 3 map to the con_level1, con_level2 and con_level3 backgrounds.
			// Any other value, such as 0 or 4, falls back to the level-1 badge.
			switch (mMasterResult.getAccSkillLevel()) {
				case 1:
					mHoldView.imgLevel.setBackgroundResource(R.drawable.con_level1);
					break;
				case 2:
					mHoldView.imgLevel.setBackgroundResource(R.drawable.con_level2);
					break;
				case 3:
					mHoldView.imgLevel.setBackgroundResource(R.drawable.con_level3);
					break;
				default:
					mHoldView.imgLevel.setBackgroundResource(R.drawable.con_level1);
					break;
			}
			// Only crtLevel 1 shows the senior-advisor label. 0 and every other value show the
			// ordinary-advisor label.
			switch (mMasterResult.getCrtLevel()) {
				case 0:
					mHoldView.tvLevel.setText("普通投顾");
					break;
				case 1:
					mHoldView.tvLevel.setText("高级投顾");
					break;
				default:
					mHoldView.tvLevel.setText("普通投顾");
					break;
			}
			mHoldView.tvReach.setText(nf.format(mMasterResult.getAccSuccessRatio()));
		}
		return convertView;
	} 
	
	static class HoldView
	{
		public TextView tvName;
		public TextView tvAvgRor;
		public TextView tvField;
		public TextView tvInsName;
		public TextView tvLevel;
		public TextView tvReach;
		public ImageView imgLevel;
		public CircleImageView imgHead; 
	}
}
