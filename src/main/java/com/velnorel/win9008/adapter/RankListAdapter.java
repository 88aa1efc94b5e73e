/*
 * Shows one investor per row in the adapter_hiprofit layout and lets the user follow an unfollowed
 * investor from that row. getView loads the avatar through ImageLoader and picks a title and value
 * from the entry's type, either a fan count or a return rate. It then wires the follow button
 * according to hasFocus. A follow tap sends a request through AsyncTaskMethodUtil. The callback
 * flips hasFocus on the same entry object and calls notifyDataSetChanged, so the row is rebound in
 * the followed style with no click listener.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.RankListResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 榜单适配器
 */
public class RankListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater  mInflater ;
	private List<RankListResult> rankListResults;
	private DisplayImageOptions options;
	public RankListAdapter(Context mContext,List<RankListResult> rankLists)
	{
		this.mContext = mContext;
		this.rankListResults = rankLists; 
		this.mInflater = LayoutInflater.from(mContext);
		// Avatars show the mm drawable while loading and for an empty URI. Images are cached in
		// memory and on disk, so rows scrolled back into view can reuse them.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.mm)
		.showImageOnLoading(R.drawable.mm) 
		.showImageForEmptyUri(R.drawable.mm) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	@Override
	public int getCount() {
		return rankListResults.size();
	}

	@Override
	public Object getItem(int position) {
		return rankListResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				HoldView mHoldView;
				if(convertView==null){
					convertView = mInflater.inflate(R.layout.adapter_hiprofit, null);
					mHoldView = new HoldView();
					mHoldView.headImg = (CircleImageView) convertView.findViewById(R.id.img_head);
					mHoldView.nickName = (TextView) convertView.findViewById(R.id.tv_username);
					mHoldView.attend = (TextView) convertView.findViewById(R.id.tv_user_attend);
					mHoldView.insName = (TextView) convertView.findViewById(R.id.tv_broker);
					mHoldView.txtTitle = (TextView) convertView.findViewById(R.id.tv_title_about);
					mHoldView.txtProtfit = (TextView) convertView.findViewById(R.id.tv_profit_fans);
				    convertView.setTag(mHoldView);
				}else{
					mHoldView =  (HoldView) convertView.getTag();
				} 
				if(rankListResults!=null&&rankListResults.size()>0){
					
				// Declared final so the click listener and its callback below can capture this
				// entry and change its hasFocus field directly.
				final	RankListResult mListResult = rankListResults.get(position); 
				
					// A null URL sets the placeholder directly without calling ImageLoader. An
					// empty but non-null URL still goes to ImageLoader, which then uses
					// showImageForEmptyUri.
					if(mListResult.getAccImageUrl()!=null){
						ImageLoader.getInstance().displayImage(mListResult.getAccImageUrl(), mHoldView.headImg, options);
					}else{
					
						mHoldView.headImg.setImageResource(R.drawable.mm);
					}
					mHoldView.nickName.setText(mListResult.getAccDisplayName());
					// Return rates are percentages with at least two decimals. For example, a
					// plnRor of -0.0532 appears as "-5.32%" and 0.12 as "12.00%".
					NumberFormat nf = NumberFormat.getPercentInstance();
					nf.setMinimumFractionDigits(2);
					// Type 0 shows the follower count as plain text. Types 1, 2 and 3 all show
					// plnRor under different titles with the same coloring. Only a negative rate
					// gets the fixed color 0xFF018633; zero and positive rates use the red
					// resource.
					if(mListResult.getType()==0){
						mHoldView.txtTitle.setText("粉丝");
						mHoldView.txtProtfit.setText(mListResult.getAccFollowerCount()+"");
					}else if(mListResult.getType()==1){
						mHoldView.txtTitle.setText("组合最高收益");
						mHoldView.txtProtfit.setText(nf.format(mListResult.getPlnRor()));
						if(mListResult.getPlnRor()<0){
							mHoldView.txtProtfit.setTextColor(0xFF018633);
							
						}else{
							mHoldView.txtProtfit.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					}else if(mListResult.getType()==2){
						mHoldView.txtTitle.setText("上月收益");
						mHoldView.txtProtfit.setText(nf.format(mListResult.getPlnRor()));
						if(mListResult.getPlnRor()<0){
							mHoldView.txtProtfit.setTextColor(0xFF018633);
							
						}else{
							mHoldView.txtProtfit.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					}
					else if(mListResult.getType()==3){
						mHoldView.txtTitle.setText("上周收益");
						mHoldView.txtProtfit.setText(nf.format(mListResult.getPlnRor()));
						if(mListResult.getPlnRor()<0){
							mHoldView.txtProtfit.setTextColor(0xFF018633);
							
						}else{
							mHoldView.txtProtfit.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					}
					// Both branches set the background and the click listener, which matters
					// because rows are recycled. Clearing the listener on followed rows stops a
					// reused view from keeping an earlier row's follow action.
					if(mListResult.getHasFocus()==0){//未关注
						mHoldView.attend.setBackgroundResource(R.drawable.atten_bg);
						mHoldView.attend.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
								// The request carries one parameter, the investor's accId under
								// the name crcInvestorId.
								requestparms.add(new BasicNameValuePair("crcInvestorId", mListResult.getAccId() + ""));
								AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() { 
									@Override
									public void dataCallBack(Object result) {
										// A null result counts as failure code -1, and any
										// non-zero code is a failure. Code 0 toggles hasFocus and
										// shows the matching success toast. A non-Integer result
										// would fail the cast with ClassCastException.
										int code = -1;
										if (result!=null) {
											code = (Integer)result;
										}
										if (code==0) {
											if(mListResult.getHasFocus()==0){
												Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
												mListResult.setHasFocus(1);
											}else{
												mListResult.setHasFocus(0);
												Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
											}
										} else {
											if(mListResult.getHasFocus()==0){
												Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
											}
											else{
												Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
											}
										}
										// Rebinding after either outcome redraws this row. After a
										// successful follow it switches to the cancel background
										// and loses its listener.
										notifyDataSetChanged();
									}
								};
							AsyncTaskMethodUtil.getInstances(mContext).AddFoucs(mContext,
										requestparms, dataCallBackListener,1);	
							}
						});
					}else{
						mHoldView.attend.setBackgroundResource(R.drawable.cancel_atten_bg);
						mHoldView.attend.setOnClickListener(null);
					}
					// The broker name is hidden with GONE when it is null or empty, so it takes no
					// space. Otherwise it is made visible again, since a recycled row may have
					// hidden it.
					if(!TextUtils.isEmpty(mListResult.getInsName())){
						mHoldView.insName.setText(mListResult.getInsName());
						mHoldView.insName.setVisibility(View.VISIBLE);	
						 
					}else{
						mHoldView.insName.setVisibility(View.GONE);	
					}
				} 
				return convertView;
	}

	class HoldView{
		
		private CircleImageView headImg;
		private TextView nickName;
		private TextView attend;
		private TextView insName;
		private  TextView txtTitle,txtProtfit;
	}
}
