/*
 * Shows a user's feedback entries, each with the submitted content, its date and, for entries
 * whose status is "CLOSED", a reply section holding the reply text. Rows are recycled through a
 * HoldView tag, and every bind resets visibility so a recycled row never keeps an earlier row's
 * hidden or shown parts. setData replaces the list only with a non-empty one.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.FeedbackListActivity;
import com.velnorel.win9008.entity.FeekBackResult;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter{
	
	private  Context mContext;
	private  List<FeekBackResult> mfeekBackResults ;
	private LayoutInflater mInflater;
	private FeedbackListActivity activity;
	private SharePreferenceUtil share;
	
	public FeedBackAdapter(Context mContext,List<FeekBackResult> mfeekBackResults,FeedbackListActivity activity) {
		super();
		this.mContext = mContext;
		this.mfeekBackResults = mfeekBackResults;
		mInflater=LayoutInflater.from(mContext);
		this.activity = activity;
		// Preferences are opened under the name "win9008LocalCache" once per adapter.
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
	}

	@Override
	public int getCount() {
		// No null check, so a non-null list is expected from the constructor.
		return mfeekBackResults.size();
	}
	
	public void setData(List<FeekBackResult> mfeekBackResults){
		// A null or empty list is ignored, so the rows already shown stay in place.
		if(mfeekBackResults!=null&&mfeekBackResults.size()>0){
			this.mfeekBackResults = mfeekBackResults;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return mfeekBackResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if(convertView==null){
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.adapter_feedbak_detail, null);
			holdView.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holdView.tvDateTwo = (TextView) convertView.findViewById(R.id.tv_pubdate_reply);
			holdView.tvDate = (TextView) convertView.findViewById(R.id.tv_pubdate);
			holdView.tvSgsReply = (TextView) convertView.findViewById(R.id.tv_sgsreply);
			holdView.linearReply = (LinearLayout) convertView.findViewById(R.id.linear_reply);
			holdView.linearFeedback = (LinearLayout) convertView.findViewById(R.id.linear_feedback);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		if(mfeekBackResults!=null&&mfeekBackResults.size()>0){
			FeekBackResult mBackResult = mfeekBackResults.get(position);
			holdView.tvContent.setText(mBackResult.getSgsContent());
			holdView.tvDate.setText(mBackResult.getSgsDate());
			// Both the content date and the reply date show sgsDate; the reply has no date of its
			// own here.
			holdView.tvDateTwo.setText(mBackResult.getSgsDate());
			// Null or empty content hides both the content and its date; otherwise both are made
			// visible again, since the row may have been hidden in an earlier bind.
			if(mBackResult.getSgsContent()==null||"".equals(mBackResult.getSgsContent())){
				holdView.tvContent.setVisibility(View.GONE);
				holdView.tvDate.setVisibility(View.GONE);
			}else{
				holdView.tvContent.setVisibility(View.VISIBLE);
				holdView.tvDate.setVisibility(View.VISIBLE);
			}
			 // Only an exact "CLOSED" status shows the reply. Any other status, null included,
			 // hides the section and leaves its text untouched.
			 if("CLOSED".equals(mBackResult.getSgsStatus())){
				holdView.linearReply.setVisibility(View.VISIBLE);	
				holdView.tvSgsReply.setText(mBackResult.getSgsReply());
			 }else{
				holdView.linearReply.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds all six child views; linearFeedback is looked up but not changed by getView.
	 */
	class HoldView{
		public LinearLayout linearFeedback,linearReply;
		public TextView tvContent,tvDate,tvSgsReply,tvDateTwo;
	}
	
}
