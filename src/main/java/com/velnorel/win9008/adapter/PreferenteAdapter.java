/*
 * Shows a list of ad images, one ImageView per InforAdsAppAd, loading each ad's image URL through
 * the shared ImageLoader. Images are cached in memory and on disk, and EXIF orientation is
 * applied. No placeholder or failure image is configured.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PreferenteAdapter extends BaseAdapter {
	private List<InforAdsAppAd> inforAdsAppAds;
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public PreferenteAdapter(List<InforAdsAppAd> inforAdsAppAds, Context mContext) {
		super();
		this.inforAdsAppAds = inforAdsAppAds;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		// The list must be non-null. It is held by reference, so changes to it appear after
		// notifyDataSetChanged.
		return inforAdsAppAds.size();
	}

	@Override
	public Object getItem(int position) {
		return inforAdsAppAds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		if (null == convertView) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(R.layout.adapter_preferente_list,null);
			mHoldView.mImageView = (ImageView) convertView.findViewById(R.id.img_detail);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		if (null != inforAdsAppAds && inforAdsAppAds.size() > 0) {
			InforAdsAppAd mInforAdsAppAd = inforAdsAppAds.get(position);
			ImageLoader.getInstance().displayImage(
					mInforAdsAppAd.getAdsImageUrl(),
					mHoldView.mImageView, options);

		}
		return convertView;
	}

	/**
	 * Holds the row's image view so that findViewById runs only when the row is first inflated.
	 */
	static class HoldView {
		private ImageView mImageView;
	}

}
