/*
 * Lists people with avatar, nickname, signature and skill level, plus a follow control. With
 * isAttend set, the rows switch to a navigation style that shows an arrow and no controls. A tap
 * on the control sends a follow (type 1) or unfollow (type 0) request through AsyncTaskMethodUtil.
 * On a 0 result the callback flips the person's isCrc flag, broadcasts refresh actions and
 * redraws, so the follow state lives in the PersonInfo objects.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * @ClassName: AttendListAdapter
 * @Description: 关注列表
 */
public class AttendListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private List<PersonInfo> personList;
	/**
	 * True hides both follow controls and shows the arrow. setIsAttend doesn't redraw, so rows
	 * already drawn keep their look until the next notify.
	 */
	private boolean isAttend =false;
	/**
	 * Written on each tap, so it holds the id of the person tapped last.
	 */
	private Integer userId;
	private DisplayImageOptions options;

	public AttendListAdapter(Context context, List<PersonInfo> personList) {
		this.context = context;
		this.personList = personList;
		mInflater = LayoutInflater.from(context);
		// Loading, empty-URI and failure states all show the same mm drawable, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				.showImageForEmptyUri(R.drawable.mm)
				.showImageOnFail(R.drawable.mm).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return personList != null ? personList.size() : 0;
	}

	@Override
	public PersonInfo getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final PersonInfo person = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_attend_list, null);
			holder.headImg = (CircleImageView) convertView
					.findViewById(R.id.img_user_headimg);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);
			holder.sign = (TextView) convertView
					.findViewById(R.id.tv_user_sign);
			holder.attend = (TextView) convertView
					.findViewById(R.id.tv_user_attend);
			holder.isattend = (TextView) convertView
					.findViewById(R.id.tv_cancel_attend);
			holder.tvArrow = (TextView) convertView
					.findViewById(R.id.tv_arrow);
			holder.tvLevel=(TextView) convertView
					.findViewById(R.id.tv_user_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (personList != null && personList.size() > 0) {
			// A null URL sets the default drawable directly; an empty string still goes to
			// ImageLoader, where showImageForEmptyUri gives the same drawable.
			if (person.getAccImageUrl() != null) {
				Logger.e(
						"black",
						holder.headImg.getWidth() + "\\\\"
								+ holder.headImg.getHeight());
				ImageLoader.getInstance().displayImage(
						person.getAccImageUrl(), holder.headImg, options);
			} else {
				holder.headImg.setImageResource(R.drawable.mm);
			}
			holder.nickName.setText(person.getAccDisplayName());

			if (!TextUtils.isEmpty(person.getAccSlogan())) {
				holder.sign.setText(person.getAccSlogan());
			} else {
				holder.sign.setText(R.string.person_info_sign_hit);
			}
			
			// Levels 0 to 3 map to four labels; any other value, negatives included, falls back to
			// the level-0 label.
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
			

			if (isAttend) {
				holder.attend.setVisibility(View.GONE);
				holder.isattend.setVisibility(View.GONE);
				holder.tvArrow.setVisibility(View.VISIBLE);
			} else {
				holder.attend.setClickable(true);
				holder.tvArrow.setVisibility(View.GONE);
				// The logged-in account's own row hides both controls. The id comparison runs only
				// when accId is non-empty and not the text "null", since parseInt would throw on
				// those.
				if (person.getAccId() != null
						&& !TextUtils.isEmpty(HttpClientHelper.accId)
						&& !"null".equals(HttpClientHelper.accId)
						&& person.getAccId() == Integer
								.parseInt(HttpClientHelper.accId)) {
					holder.attend.setVisibility(View.GONE);
					holder.isattend.setVisibility(View.GONE);
				} else {
					// isCrc 0 shows the follow button; any other value shows the cancel view
					// instead.
					if (person.getIsCrc() == 0) {
						holder.attend
								.setBackgroundResource(R.drawable.atten_bg);
						holder.attend.setVisibility(View.VISIBLE);
						holder.isattend.setVisibility(View.GONE);
					} else {
						holder.attend
								.setBackgroundResource(R.drawable.cancel_atten_bg);
						holder.attend.setVisibility(View.GONE);
						holder.isattend.setVisibility(View.VISIBLE);
					}
				}
			}

			holder.attend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					userId = person.getAccId();
					int type;
					// isCrc 1 sends type 0 (unfollow); any other value sends type 1 (follow).
					if (person.getIsCrc() == 1) {
						type = 0;
					} else {
						type = 1;
					}
					List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
					requestparms.add(new BasicNameValuePair("crcInvestorId", ""
							+ String.valueOf(userId)));
					AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

						@Override
						public void dataCallBack(Object result) {
							int code = -1;
							if (result != null) {
								// A null result stays at -1 and takes the failure branch.
								code = (Integer) result;
							}
							// On success the odds-list refresh is broadcast every time, while the
							// attend-list refresh is broadcast only after an unfollow.
							if (code == 0) {
								Intent mIntent1 = new Intent(
										"refreshMyoddsListReceiverAction");
								context.sendBroadcast(mIntent1);
								
								// Across all four outcomes, ok ends at -1 when the person is
								// followed afterwards and at 0 when not; a failure leaves isCrc
								// unchanged.
								if (person.getIsCrc() == 0) {
									Toast.makeText(context,"关注成功", Toast.LENGTH_SHORT).show();
									person.setOk(-1);
									person.setIsCrc(1);
								} else {
									person.setOk(0);
									// 刷新关注列表
									person.setIsCrc(0);
									Intent mIntent = new Intent(
											"refreshMyAttendListReceiverAction");
									context.sendBroadcast(mIntent);
									Toast.makeText(context,"取消关注成功", Toast.LENGTH_SHORT).show();
								}
							} else{
								if(person.getIsCrc() == 0) {
									person.setOk(0);
									Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
								}else {
									person.setOk(-1);
									Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
								}
							}
							// Redraws after success and failure alike, so the button matches the
							// current isCrc.
							notifyDataSetChanged();
						}
					};
					AsyncTaskMethodUtil.getInstances(context).AddFoucs(context,requestparms, dataCallBackListener, type);

				}
			});
		}
		return convertView;
	}

	/**
	 * Null or empty lists are ignored, so the adapter can't be cleared through this method.
	 */
	public void setData(List<PersonInfo> personList) {
		if (personList != null && personList.size() > 0) {
			this.personList = personList;
			notifyDataSetChanged();
		}

	}

	public void setIsAttend(boolean isAttend) {
		this.isAttend = isAttend;
	}

	class ViewHolder {
		private CircleImageView headImg;
		private TextView nickName;
		private TextView sign;
		private TextView attend;
		private TextView isattend;
		private TextView tvArrow;
		private TextView tvLevel ;
	}

}
