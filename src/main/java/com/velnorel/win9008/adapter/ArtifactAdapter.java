/*
 * Shows a list of Artifact entries, each as an image loaded by Universal Image Loader from
 * getUnvImgUrl plus the entry's display name. Rows reuse their views through a ViewHolder tag. One
 * set of display options is built in the constructor and shared by every image load. setData swaps
 * in a new list and refreshes, but only when that list is non-empty.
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
import com.velnorel.win9008.entity.Artifact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArtifactAdapter extends BaseAdapter {
	private List<Artifact> artifacts;
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public ArtifactAdapter(Context context, List<Artifact> artifacts) {
		this.mContext = context;
		this.artifacts = artifacts;
		this.mInflater = LayoutInflater.from(mContext);
		// The member_default drawable stands in while an image loads, when the URL is empty and
		// when a load fails. Images are cached in memory and on disk, and EXIF data is taken into
		// account.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.member_default)
				.showImageForEmptyUri(R.drawable.member_default)
				.showImageOnFail(R.drawable.member_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return artifacts.size();
	}

	@Override
	public Artifact getItem(int position) {
		return artifacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_artifact_list,
					null);
			holder.typeImg = (ImageView) convertView.findViewById(R.id.img_type);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tv_typename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are filled only while the list holds items; otherwise the inflated view is returned
		// unchanged.
		if (null != artifacts && artifacts.size() > 0) {
			Artifact mArtifact = getItem(position);
			if (mArtifact.getIsShow() == 1) {
				ImageLoader.getInstance().displayImage(mArtifact.getUnvImgUrl(), holder.typeImg, 
						options );
				
			} else {
				ImageLoader.getInstance().displayImage(mArtifact.getUnvImgUrl(), holder.typeImg, 
						options );
			}
			holder.tvType.setText(mArtifact.getUnvDisplayName());
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView typeImg;
		public TextView tvType;
	}

	/**
	 * A null or empty list leaves the current data and display as they are, so the list cannot be
	 * emptied through this method.
	 */
	public void setData(List<Artifact> artifacts) {
		if (null != artifacts && artifacts.size() > 0) {
			this.artifacts = artifacts;
			notifyDataSetChanged();
		}
	}
}
