/*
 * Lists VipResult services with a name, an expiry text and an icon, plus a button whose label and
 * click behaviour depend on the price. Rows are recycled through a tagged ViewHolder and icons
 * share the constructor's DisplayImageOptions. Paid services get a click listener that opens
 * MemberBuyActivity with the service's name, id and URL, while others show a non-clickable free
 * label. setData replaces the list and refreshes the views.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MemberBuyActivity;
import com.velnorel.win9008.entity.VipResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MenberListAdapter extends BaseAdapter {

	private Context mContext;
	private List<VipResult> newsList;
	private LayoutInflater mInflater = null;
	private DisplayImageOptions options;

	public MenberListAdapter(Context context, List<VipResult> newsList) {
		mContext = context;
		this.newsList = newsList;
		mInflater = LayoutInflater.from(context);

		// The same placeholder drawable covers loading, an empty URL and failure; images are
		// cached in memory and on disk.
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
	public VipResult getItem(int position) {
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
					R.layout.activity_member_list_item, null);
			
			holder.followText = (TextView) convertView.findViewById(R.id.type_text3);
			holder.buyBtn = (TextView) convertView.findViewById(R.id.buy_btn);
			holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.type_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (newsList != null && newsList.size() > 0) {
			final VipResult vipResult = getItem(position);
			
			holder.typeText.setText(vipResult.getSvcName());
			// The expire date is shown as returned, with the expiry suffix appended.
			holder.followText.setText(vipResult.getCntServiceExpireDate()+"到期");
			ImageLoader.getInstance().displayImage(vipResult.getSvcImgUrl(), holder.icon, options);
			// A service counts as paid only when its price is non-null and its intValue is above
			// zero; a null or zero price falls to the free branch.
			if(vipResult.getSvcPrice() != null && vipResult.getSvcPrice().intValue() > 0){
				holder.buyBtn.setClickable(true);
				holder.buyBtn.setText("续费");
				// A new listener is attached on every bind, replacing the one left by the row's
				// previous item; vipResult is final, so the listener reads the item bound here.
				holder.buyBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(vipResult.getSvcId()+"")){
							Intent intent = new Intent();
							intent.setClass(mContext, MemberBuyActivity.class);
							intent.putExtra("name", vipResult.getSvcName() );
							// The purchase screen is started from the adapter's context with the
							// name, a string form of svcId and the service URL as extras.
							intent.putExtra("svcId", vipResult.getSvcId()+"");
							intent.putExtra("url", vipResult.getSvcUrl());
							mContext.startActivity(intent);
						}else{
							Toast.makeText(mContext, "服务有误,无法续费", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}else{
				holder.buyBtn.setText("免费");
				holder.buyBtn.setClickable(false);
			}
			
		}

		return convertView;
	}

	public void setData(List<VipResult> newsList) {
		if (newsList != null) {
			this.newsList = newsList;
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		public TextView followText, buyBtn, typeText;
		public ImageView icon;
	}
}
