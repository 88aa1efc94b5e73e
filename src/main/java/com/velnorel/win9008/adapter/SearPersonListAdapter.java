/*
 * Binds MasterResult records to user rows with an avatar, a skill-level label, a display name and
 * a signature. Every bound row hides the follow button and shows the arrow. Rows are recycled
 * through a ViewHolder kept in each row view's tag. setData replaces the list and refreshes only
 * when the new list is non-empty.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearPersonListAdapter extends BaseAdapter{

	private LayoutInflater mInflater = null;
	private List<MasterResult> personList;
	private Context context;
	private DisplayImageOptions options;
	private Integer userId;

	public SearPersonListAdapter(Context context,	List<MasterResult> personList) {
		this.context = context;
		this.personList = personList;
		mInflater = LayoutInflater.from(context);
		// Avatar options: the mm drawable is shown while loading, for an empty URI and on failure,
		// and images are cached in memory and on disk with EXIF orientation applied.
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.mm)
		.showImageForEmptyUri(R.drawable.mm)
		.showImageOnFail(R.drawable.mm)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in that case.
		return personList != null ? personList.size() : 0;
	}

	@Override
	public MasterResult getItem(int position) {
		// No bounds check, so position must be below getCount.
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MasterResult person = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_attend_list, null);
			holder.headImg = (CircleImageView) convertView.findViewById(R.id.img_user_headimg);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_user_nickname);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_user_sign);
			holder.attend = (TextView) convertView.findViewById(R.id.tv_user_attend);
			holder.tvArrow = (TextView) convertView.findViewById(R.id.tv_arrow);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_user_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(personList !=null && personList.size()>0){
			// A null URL shows the default drawable directly instead of going through the image
			// loader.
			if(person.getAccImageUrl() != null){
				ImageLoader.getInstance().displayImage(person.getAccImageUrl(), holder.headImg, options);
			}else{
				holder.headImg.setImageResource(R.drawable.mm);
			}
			
			// Levels 0 to 3 map to four labels. Any other value gets the same label as level 0.
			switch (person.getAccSkillLevel()) {
			case 0:
				holder.tvLevel.setText("新手");
				break;
			case 1:
				holder.tvLevel.setText("高手");
				break;
			case 2:
				holder.tvLevel.setText("大师");
				break;
			case 3:
				holder.tvLevel.setText("传说");
				break;
			default:
				holder.tvLevel.setText("新手");
				break;
			}
			
			holder.nickName.setText(person.getAccDisplayName());
			// A null or empty signature falls back to the person_info_sign_hit string resource.
			if (!TextUtils.isEmpty(person.getAccSign())) {
				holder.sign.setText(person.getAccSign() + "");
			} else {
				holder.sign.setText(R.string.person_info_sign_hit);
			}
			// Set on every bind, so a recycled row always ends up with the follow button hidden
			// and the arrow shown.
			holder.attend.setVisibility(View.GONE);
			holder.tvArrow.setVisibility(View.VISIBLE);
			
		}
		return convertView;
	}

	/**
	 * A null or empty list is ignored, so the rows already shown stay in place.
	 */
	public void setData(List<MasterResult> personList) {
		if(personList!=null && personList.size()>0){
			this.personList = personList;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private CircleImageView headImg;
		private TextView nickName;
		private TextView sign;
		private TextView attend;
		private TextView tvArrow;
		private TextView tvLevel;
	}

	

}
