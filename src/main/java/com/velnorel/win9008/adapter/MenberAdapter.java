/*
 * Shows subscription service entries from a MemberListObject list: each row has a name, price
 * text, remark, a monthly subscriber count and an icon loaded by Universal Image Loader. Views are
 * recycled through a tagged ViewHolder, the DisplayImageOptions built in the constructor apply to
 * every icon, and setData swaps in a new list and asks the list view to redraw.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.MemberListObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MenberAdapter extends BaseAdapter {

	private Context mContext;
	private List<MemberListObject> newsList;
	private LayoutInflater mInflater = null;
	private DisplayImageOptions options;

	public MenberAdapter(Context context, List<MemberListObject> newsList) {
		mContext = context;
		this.newsList = newsList;
		mInflater = LayoutInflater.from(context);

		// One options object serves every row: the same drawable stands in while loading, for an
		// empty URL and on failure, and loaded images are cached in memory and on disk with EXIF
		// orientation honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.mm)
				// resource or drawable
				.showImageOnFail(R.drawable.mm)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		if (newsList != null && newsList.size() > 0) {
			return newsList.size();
		} else {
			return 0;
		}
	}

	@Override
	public MemberListObject getItem(int position) {
		return newsList.get(position);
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
			convertView = mInflater.inflate(
					R.layout.activity_member_item, null);
			
			holder.itmeLayout = (RelativeLayout) convertView
					.findViewById(R.id.itme_layout);
			holder.followText = (TextView) convertView.findViewById(R.id.type_text3);
			holder.decText = (TextView) convertView.findViewById(R.id.type_text2);
			holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
			holder.monkeyText = (TextView) convertView.findViewById(R.id.type_text4);
			holder.icon = (ImageView) convertView.findViewById(R.id.type_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		if (newsList != null && newsList.size() > 0) {
			MemberListObject memberListObject = getItem(position);
			holder.itmeLayout.setVisibility(View.VISIBLE);
			
			holder.typeText.setText(memberListObject.getSvcName());
			holder.monkeyText.setText(memberListObject.getSvcPriceDisplay());
			holder.decText.setText(memberListObject.getSvcRemark());
			// The count from getCountCnt is spliced between the two fixed parts of the
			// monthly-subscribers text, e.g. a count of 12 gives 本月已有12人订阅.
			holder.followText.setText("本月已有"+memberListObject.getCountCnt()+"人订阅");
			// Loading runs asynchronously; the placeholder drawable shows in the recycled
			// ImageView until the image arrives.
			ImageLoader.getInstance().displayImage(memberListObject.getSvcImgUrl(), holder.icon, options);
			
		}

		return convertView;
	}

	/**
	 * A null argument is ignored and leaves the current list and display unchanged; otherwise the
	 * list is replaced by reference and notifyDataSetChanged makes the list view call getView
	 * again for its visible rows.
	 */
	public void setData(List<MemberListObject> newsList) {
		if (newsList != null) {
			this.newsList = newsList;
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		private RelativeLayout itmeLayout;
		public TextView followText, decText, typeText, monkeyText;
		public ImageView icon;
	}
}
