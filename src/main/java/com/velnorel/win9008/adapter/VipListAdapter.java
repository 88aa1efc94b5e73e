/*
 * Shows VipResult services in rows. A service with an image URL shows that image and its name,
 * while one without shows only an add image. Images load through the shared ImageLoader, using
 * options built once in the constructor.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.VipResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VipListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private List<VipResult> lists;
	public VipListAdapter(Context mContext, List<VipResult> lists) {
		super();
		this.mContext = mContext;
		this.lists = lists;
		inflater = LayoutInflater.from(mContext);
		// No loading placeholder is set. The add drawable appears on a failed load or an empty
		// URL, and the empty-URL branch of getView relies on that.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.add)
				.showImageOnFail(R.drawable.add)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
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
			mHoldView=new HoldView();
			convertView=inflater.inflate(R.layout.adapter_vip_list, null);
			mHoldView.mImageView=(ImageView)convertView.findViewById(R.id.image_title);
			mHoldView.tvService=(TextView)convertView.findViewById(R.id.tv_service_name);
			mHoldView.mImgAdd=(ImageView)convertView.findViewById(R.id.img_add);
			convertView.setTag(mHoldView);
		}else{
			mHoldView=(HoldView)convertView.getTag();
		}
		if (lists != null&&lists.size()>0) {
			VipResult mResult = lists.get(position);
			// Both branches set all three visibilities because a recycled row may carry the other
			// state.
			if(!TextUtils.isEmpty(mResult.getSvcImgUrl())){			
				ImageLoader.getInstance().displayImage(mResult.getSvcImgUrl(),
						mHoldView.mImageView,options);
				mHoldView.tvService.setText(mResult.getSvcName());
				mHoldView.tvService.setVisibility(View.VISIBLE);
				mHoldView.mImgAdd.setVisibility(View.GONE);
				mHoldView.mImageView.setVisibility(View.VISIBLE);
			}else{
				mHoldView.tvService.setVisibility(View.GONE);
				mHoldView.mImgAdd.setVisibility(View.VISIBLE);
				mHoldView.mImageView.setVisibility(View.GONE);
				// For a null or empty URL, ImageLoader shows the showImageForEmptyUri drawable, so
				// mImgAdd displays R.drawable.add. For example, svcImgUrl "" renders as the add
				// tile with no service name.
				ImageLoader.getInstance().displayImage(mResult.getSvcImgUrl(),
						mHoldView.mImgAdd,options);
			}
		}
		return convertView;
	}
	/**
	 * Caches the three child views of a row and is stored as the row's tag.
	 */
	public static class HoldView{
		private ImageView mImageView;
		private TextView tvService;
		private ImageView mImgAdd;
		
	}

}
