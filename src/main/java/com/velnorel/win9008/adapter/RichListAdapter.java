/*
 * Binds a list of MasterResult records to rows showing an average return as a percentage, an
 * avatar, a display name, a public plan count, an institution name and a follow button. getView
 * recycles rows through a ViewHolder kept in each row view's tag, so every bind rewrites each
 * field it uses. Tapping follow on a record whose hasFocus is 0 sends a request through
 * AsyncTaskMethodUtil. Its callback changes hasFocus and ok on that record and calls
 * notifyDataSetChanged, so the row is drawn again from the changed record. The follow button is
 * hidden on the row whose accId matches HttpClientHelper.accId.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RichListAdapter extends BaseAdapter{

	private LayoutInflater mInflater = null;
	private List<MasterResult> personList;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Set inside the click listener just before each request, so it holds the accId of the most
	 * recently tapped record.
	 */
	private Integer userId;

	public RichListAdapter(Context context,	List<MasterResult> personList) {
		this.context = context;
		this.personList = personList;
		mInflater = LayoutInflater.from(context);
		// Shared by every avatar load: the mm drawable is shown while loading, for an empty URI
		// and on failure, and images are cached in memory and on disk with EXIF orientation
		// applied.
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
		// A null list counts as zero rows, so the list shows empty instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MasterResult person = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the ListView attaches the returned row itself.
			convertView = mInflater.inflate(R.layout.adapter_master_person, null);
			holder.avgProfit = (TextView) convertView.findViewById(R.id.tv_master_avgprofit);
			holder.headImg = (CircleImageView) convertView.findViewById(R.id.img_master_head);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_master_nickname);
			holder.portNum = (TextView) convertView.findViewById(R.id.tv_master_port_num);
			holder.attend = (TextView) convertView.findViewById(R.id.tv_master_attend);
			holder.insName = (TextView) convertView.findViewById(R.id.tv_master_insname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(personList !=null && personList.size()>0){
			// The percent format multiplies by 100, and a minimum of two fraction digits gives,
			// for example, 0.1234 as "12.34%" and -0.05 as "-5.00%".
			final NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			if(person.getAccAVerageRor() != null){
				holder.avgProfit.setText(nf.format(person.getAccAVerageRor()));
				// Negative returns get the hard-coded green color, and zero or positive returns
				// get watch_rise.
				if(person.getAccAVerageRor()<0){
					holder.avgProfit.setTextColor(0xFF018633);
				}else{
					holder.avgProfit.setTextColor(context.getResources().getColor(R.color.watch_rise));
				}
			}else{
				// A null return is shown as "0.00%" in the watch_rise color, like a zero return.
				holder.avgProfit.setText("0.00%");
				holder.avgProfit.setTextColor(context.getResources().getColor(R.color.watch_rise));
			}
			if(person.getAccImageUrl() != null){
				ImageLoader.getInstance().displayImage(person.getAccImageUrl(), holder.headImg, options);
			}else{
				holder.headImg.setImageResource(R.drawable.mm);
			}
			holder.nickName.setText(person.getAccDisplayName());
			if(person.getAccPublicPlanCount() == null){
				holder.portNum.setText("0");
			}else{
				// Appending "" passes a CharSequence, because setText(int) would treat the count
				// as a resource id.
				holder.portNum.setText(person.getAccPublicPlanCount()+"");
			}
			holder.attend.setClickable(true);
			Log.d("ghcc", "HasFocus="+person.getHasFocus()+"                position="+position+"                   ok="+person.getOk());
			// A hasFocus of 0 means the record is not followed, so the row gets atten_bg and a
			// follow listener. Any other value gives cancel_atten_bg and turns clickability off.
			if(person.getHasFocus()==0){
				holder.attend.setBackgroundResource(R.drawable.atten_bg);
				holder.attend.setClickable(true);
				holder.attend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						userId = person.getAccId();
						
						// Read when the tap happens: the type is 1 (follow) when hasFocus is 0,
						// and 0 when hasFocus is 1.
						int type = (person.getHasFocus() == 1) ? 0 : 1;
						List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

						// The only request parameter is the record's accId, sent as crcInvestorId.
						requestparms.add(new BasicNameValuePair("crcInvestorId",
								"" + String.valueOf(userId)));
						AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
							
							@Override
							public void dataCallBack(Object result) {
								// A null result counts as failure code -1, and only code 0 counts
								// as success. A non-null result is cast to Integer.
								int code = -1;
								if (result != null) {
									code = (Integer) result;
								}

								// On success hasFocus flips, and ok becomes -1 after a follow and
								// 0 after an unfollow. On failure hasFocus stays as it was, and ok
								// is set to 0 or -1 to match it.
								if (code == 0) {
									if (person.getHasFocus() == 0) {
										Toast.makeText(context, "关注成功",
												Toast.LENGTH_SHORT).show();
										person.setOk(-1);
										person.setHasFocus(1);
									} else {
										person.setOk(0);
										person.setHasFocus(0);
										Toast.makeText(context, "取消关注成功",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									if (person.getHasFocus() == 0) {
										person.setOk(0);
										Toast.makeText(context, "关注失败",
												Toast.LENGTH_SHORT).show();
									} else {
										person.setOk(-1);
										Toast.makeText(context, "取消关注失败",
												Toast.LENGTH_SHORT).show();
									}
								}
								// Redraws the row so the background and clickability follow the
								// new hasFocus.
								notifyDataSetChanged();
							}
						};
						AsyncTaskMethodUtil.getInstances(context)
								.AddFoucs(context, requestparms, dataCallBackListener, type);

					
					}		
				});
			}else{
				holder.attend.setBackgroundResource(R.drawable.cancel_atten_bg);
			    holder.attend.setClickable(false);
			}
			
			// A null or empty institution name hides the view with GONE, so no blank line is left.
			if (!TextUtils.isEmpty(person.getInsName())) {
				holder.insName.setText(person.getInsName());
				holder.insName.setVisibility(View.VISIBLE);
			} else {
				holder.insName.setVisibility(View.GONE);
			}
			// The short-circuit order makes parseInt run only after the record's accId is non-null
			// and HttpClientHelper.accId is neither empty nor the text "null". For example, "42"
			// against accId 42 hides the button, and "null" leaves it visible.
			if((person.getAccId() != null)&&(!"null".equals(HttpClientHelper.accId)&&(!TextUtils.isEmpty(HttpClientHelper.accId)))&&(!"null".equals(HttpClientHelper.accId))&&(person.getAccId().intValue()==Integer.parseInt(HttpClientHelper.accId))){
				holder.attend.setVisibility(View.GONE);
			}else{
				holder.attend.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * A null or empty list is ignored and the current rows stay shown.
	 */
	public void setData(List<MasterResult> personList) {
		if(personList!=null && personList.size()>0){
			this.personList = personList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only once, when the row is inflated.
	 */
	class ViewHolder {
		private CircleImageView headImg;
		private TextView avgProfit;
		private TextView portNum;
		private TextView nickName;
		private TextView attend;
		private TextView insName;
	}

	

}
