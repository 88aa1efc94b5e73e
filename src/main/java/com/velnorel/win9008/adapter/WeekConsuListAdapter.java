/*
 * Shows a ranking of consultants and their portfolios in adapter_consulate_person rows and opens
 * detail screens on tap. Each row shows a portfolio return as a percent, a skill-level badge, an
 * avatar loaded through Universal Image Loader and an optional portfolio name. Tapping the person
 * area opens PersonalPageActivity for that account, and tapping the portfolio area opens
 * PortfoDetailsActivity for that portfolio.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.RankListResult;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class WeekConsuListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<RankListResult> personList;
	private DisplayImageOptions options;
	private Integer userId;

	public WeekConsuListAdapter(Context context, List<RankListResult> personList) {
		this.context = context;
		this.personList = personList;
		this.mInflater = LayoutInflater.from(context);
		// Uses the mm drawable while loading, for an empty URL and on failure, and caches images
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				.showImageForEmptyUri(R.drawable.mm)
				.showImageOnFail(R.drawable.mm).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return (personList != null) ? personList.size() : 0;
	}

	@Override
	public RankListResult getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RankListResult person = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_consulate_person,
					null);
			holder.avgProfit = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.headImg = (CircleImageView) convertView
					.findViewById(R.id.img_master_head);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_master_nickname);
			holder.portNum = (TextView) convertView
					.findViewById(R.id.tv_master_port_num);
			holder.linearPerInfo = (LinearLayout) convertView
					.findViewById(R.id.linear_person_info);
			holder.linearPortInfo = (LinearLayout) convertView
					.findViewById(R.id.linear_port_info);
			holder.insName = (TextView) convertView
					.findViewById(R.id.tv_portname);
			holder.imgLevel = (ImageView) convertView
					.findViewById(R.id.img_cons_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (personList != null && personList.size() > 0) {
			// Return with two decimals, e.g. 0.0525 becomes "5.25%".
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			holder.portNum.setText(nf.format(person.getPlnRor()));
			// Levels 1 to 3 get their own badge; any other value falls back to the level 1 badge.
			switch (person.getAccSkillLevel()) {
			case 1:
				holder.imgLevel.setBackgroundResource(R.drawable.con_level1);
				break;
			case 2:
				holder.imgLevel.setBackgroundResource(R.drawable.con_level2);
				break;
			case 3:
				holder.imgLevel.setBackgroundResource(R.drawable.con_level3);
				break;
			default:
				holder.imgLevel.setBackgroundResource(R.drawable.con_level1);
				break;
			}
			// A negative return uses the hard-coded ARGB constant, zero or more uses the
			// watch_rise color; both branches set a color because rows are recycled.
			if (person.getPlnRor() < 0) {
				holder.portNum.setTextColor(0xFF018633);
			} else {
				holder.portNum.setTextColor(context.getResources().getColor(
						R.color.watch_rise));
			}
			// Without a URL the image loader is skipped and the placeholder is set directly.
			if (person.getAccImageUrl()!= null) {
				// 默认MM
				ImageLoader.getInstance().displayImage(person.getAccImageUrl(),
						holder.headImg, options);
			} else {
				holder.headImg.setImageResource(R.drawable.mm);
			}
			holder.nickName.setText(person.getAccDisplayName());
			// The portfolio name is hidden when it is null or empty so a recycled row does not
			// keep an old name.
			if (!TextUtils.isEmpty(person.getPlnDisplayName())) {
				holder.insName.setText(person.getPlnDisplayName());
				holder.insName.setVisibility(View.VISIBLE);
			} else {
				holder.insName.setVisibility(View.GONE);
			}

			// Listeners are set on every bind so each recycled row opens the item it now shows.
			holder.linearPerInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the account id and the fixed type CONSULTANT are filled in; the object
					// is passed under the "person" extra.
					MasterResult mResult = new MasterResult();
					Intent intent = new Intent();
					mResult.setAccId(person.getAccId());
					mResult.setAccType("CONSULTANT");
					intent.putExtra("person", mResult);
					intent.setClass(context, PersonalPageActivity.class);
					context.startActivity(intent);
				}
			});
			holder.linearPortInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The portfolio id is passed under the "plnId" extra.
					intent.putExtra("plnId", person.getPlnId());
					intent.setClass(context, PortfoDetailsActivity.class);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Null or empty lists are ignored, so this method cannot clear the rows already shown.
	 */
	public void setData(List<RankListResult> personList) {
		if (personList != null && personList.size() > 0) {
			this.personList = personList;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private TextView avgProfit;
		private CircleImageView headImg;
		private TextView nickName;
		private TextView portNum;
		private TextView insName;
		private LinearLayout linearPortInfo;
		private LinearLayout linearPerInfo;
		private ImageView imgLevel;
	}
}
