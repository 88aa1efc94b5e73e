/*
 * Shows the user's plans as list rows. Each row has the plan status and days running, a price
 * badge, the return, and the follower count, on a background chosen by plan level and status. A
 * row in edit mode shows a remove control. Removing goes deleteItem, then a confirmation dialog,
 * then deletePlan, then the server callback. On success, the callback sends a message to the
 * Handler given to the constructor, and this adapter never takes the item out of its own list.
 * deletePlan casts the context to MyCreatPlanActivity to show and hide its loading indicator, so
 * the adapter must be hosted by that activity.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.message.WareHouseActivity;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.ScoreTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCreateGoingAdapter extends BaseAdapter {

	private FragmentActivity context;
	private List<MyFollowResult> mList;
	private LayoutInflater mInflater = null;
	/**
	 * Receives the delete-success message, with what 1 and the removed position in arg1.
	 */
	private Handler mHandler;

	public MyCreateGoingAdapter(FragmentActivity context, List<MyFollowResult> mList, int type, Handler handler) {
		super();
		this.context = context;
		this.mList = mList;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public MyFollowResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final MyFollowResult portfo = getItem(position);
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_portfolist_adapter_going, null);
			
			holder.runStates = (TextView) convertView.findViewById(R.id.run_states);
			holder.runText = (TextView) convertView.findViewById(R.id.run_text);
			holder.runDay = (TextView) convertView.findViewById(R.id.run_day);
			holder.incomeText = (TextView) convertView.findViewById(R.id.income_text);
			holder.nameGroup = (TextView) convertView.findViewById(R.id.name_group);
			holder.creatName = (TextView) convertView.findViewById(R.id.creat_name);
			holder.followBtn = (TextView) convertView.findViewById(R.id.follow_btn);
			holder.followPeople = (TextView) convertView.findViewById(R.id.people_text);
			holder.lehtLayout = (RelativeLayout) convertView.findViewById(R.id.leht_layout);
			holder.nameTitle = (TextView) convertView.findViewById(R.id.name_title);
			holder.statesRemove = (TextView) convertView.findViewById(R.id.states_remove);
			holder.scoreTextView = (ScoreTextView) convertView.findViewById(R.id.score_textview);
			holder.protfoText = (TextView) convertView.findViewById(R.id.protfo_text);
			convertView.setTag(holder);			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A percent formatter with at least two decimals. In an English locale, 0.1234 is shown as
		// "12.34%".
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Hidden by default so that a recycled row does not keep the button from an earlier plan.
		holder.followBtn.setVisibility(View.GONE);
		if (portfo != null) {
			holder.protfoText.setText(portfo.getPlnMsg());
			// A positive price shows a badge such as "30云币". Zero or less hides it.
			if (portfo.getSvcPrice() > 0) {
			holder.scoreTextView.setVisibility(View.VISIBLE);
			holder.scoreTextView.setText(portfo.getSvcPrice()+"云币");
			}else{
				holder.scoreTextView.setVisibility(View.GONE);
			}
			// Edit mode wins over the newest flag. Only when not editing, a flag of 1 shows the
			// follow button, and other values hide both controls.
			if (portfo.isEdit()) {
				holder.statesRemove.setVisibility(View.VISIBLE);
				holder.followBtn.setVisibility(View.GONE);
				holder.statesRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is captured from this bind, and it is what deletion later
						// reports to the handler.
						deleteItem(position);
					}
				});
			}else if(portfo.getNewestRebl()==1){
				holder.statesRemove.setVisibility(View.GONE);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.black));
				holder.followBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context,
								WareHouseActivity.class);
						Bundle bundle = new Bundle();
						// The whole plan object is passed as a Serializable extra under the key
						// "plnId".
						bundle.putSerializable("plnId", portfo);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			} else {
				holder.statesRemove.setVisibility(View.GONE);
				holder.followBtn.setVisibility(View.GONE);
			}
			String states = portfo.getPlnStatus();
			// Both are hidden first and shown again only for an ACTIVE plan.
			holder.runText.setVisibility(View.GONE);
			holder.runDay.setVisibility(View.GONE);
			// A null or empty status shows the pending label. Any status other than PENDING or
			// ACTIVE shows the ended label.
			if (states != null && !TextUtils.isEmpty(states)) {
				holder.runStates.setVisibility(View.VISIBLE);
				if ("PENDING".equals(states)) {
					holder.runStates.setText("待运行");
				} else if ("ACTIVE".equals(states)) {
					holder.runText.setVisibility(View.VISIBLE);
					holder.runDay.setVisibility(View.VISIBLE);
					holder.runDay.setText(portfo.getRunningDays() + "");
					holder.runStates.setText("已运行");
				} else {
					holder.runStates.setText("已结束");
				}
			} else {
				holder.runStates.setText("待运行");
			}
			// A null level counts as 0. Levels 0, 1 and 2 each choose a set of drawables: plain
			// for "", 1 for PENDING, 3 for ACTIVE and 2 otherwise. A null status is not equal to
			// "", so it gets the 2 drawable. Any other level leaves the background from the row's
			// earlier use.
			switch (portfo.getPlnLevel()!=null?portfo.getPlnLevel():0) {
			case 0:
				if (!"".equals(states)) {
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei1));
					} else if ("ACTIVE".equals(states)) {// 已运行
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei3));
					} else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei2));
					}
				} else {
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei));
				}
				break;
			case 1:
				if (!"".equals(states)) {
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin1));
					} else if ("ACTIVE".equals(states)) {// 已运行
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin3));
					} else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin2));
					}
				} else {
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin));
				}
				break;
			case 2:
				if (!"".equals(states)) {
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi1));
					} else if ("ACTIVE".equals(states)) {// 已运行
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi3));
					} else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi2));
					}
				} else {
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi));
				}
				break;
			}

			holder.creatName.setText(portfo.getFunder());

			String runningMode = portfo.getPlnRunningMode();
			// Anything but PENDING, null included, shows the total return. PENDING with CLOSE
			// shows the running period and target return. PENDING with OPEN shows the "uncapped"
			// text and hides the number. PENDING with any other mode leaves these views as they
			// were last drawn.
			if (!"PENDING".equals(states)) {
				holder.nameTitle.setText("累计");
				holder.incomeText.setVisibility(View.VISIBLE);
				holder.incomeText.setText(nf.format(portfo.getRor()));
        holder.incomeText.setTextSize(18);
        holder.nameTitle.setTextSize(13);
			} else if ("PENDING".equals(states) && "CLOSE".equals(runningMode)) {
				holder.nameTitle.setText(portfo.getPlnRunningPeriod());
				holder.incomeText.setVisibility(View.VISIBLE);
				holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
       holder.incomeText.setTextSize(18);
        holder.nameTitle.setTextSize(13);
			} else if ("PENDING".equals(states) && "OPEN".equals(runningMode)) {
				holder.nameTitle.setText("收益\n不封顶");
				holder.nameTitle.setTextSize(13);
				holder.incomeText.setVisibility(View.GONE);
			}

			holder.nameGroup.setText(portfo.getPlnDisplayName().trim());
			// A null follower count is shown as "0人".
			holder.followPeople.setText((portfo.getFollowerCount() != null ? portfo.getFollowerCount() : 0) + "人");
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row, stored in that row's tag.
	 */
	class ViewHolder {
		public TextView creatName;
		public TextView followPeople;
		public TextView incomeText;
		public TextView nameGroup;
		public TextView followBtn;
		public RelativeLayout lehtLayout;
		public TextView nameTitle;
		public TextView statesGroup;
		public TextView statesRemove;
		public TextView runText;
		public TextView runDay;
		private TextView runStates;
		private ScoreTextView scoreTextView;
		private TextView protfoText;
	}

	/**
	 * Asks for confirmation, with the plan's name in the message. Only the positive button goes on
	 * to deletePlan.
	 */
	public void deleteItem(final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.delete_my_follow_plan);
		alertDialog.setMessage(context.getString(R.string.confirm_delete_label) + getItem(position).getPlnDisplayName() + "？");
		alertDialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePlan(position);
			}
		});
		// With a null listener, the cancel button only closes the dialog.
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}

	/**
	 * Shows the host activity's loading indicator, then sends the plan id to the server.
	 */
	private void deletePlan(final int position) {
		((MyCreatPlanActivity) context).showDelLoading("正在删除...");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("plnId", "" + getItem(position).getPlnId()));
		AsyncTaskMethodUtil.getInstances(context).deletePlan(context, requestParams, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result,String errorMessage) {
				// A non-null result with error code 0 shows a toast and notifies the handler. A
				// non-null result with any other code shows nothing. A null result shows the
				// server message, or a default text when it is empty.
				if (result != null) {
					CommentListEntiy mCommentListEntiy = (CommentListEntiy) result;
					Integer errorCode = mCommentListEntiy.getErrorCode();
					if (result != null && errorCode == 0) {
						Toast.makeText(context, "删除组合成功", Toast.LENGTH_SHORT).show();
						// The message carries what 1 and the position in arg1. The handler is
						// relied on to remove that row and refresh.
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}
				} else {
					Toast.makeText(context, TextUtils.isEmpty(errorMessage) ? "删除组合失败" : errorMessage, Toast.LENGTH_SHORT).show();
				}
				((MyCreatPlanActivity) context).disDelLoading();
			}
		});
	}

	/**
	 * A null or empty list is ignored, so the rows cannot be cleared this way. A non-empty list is
	 * kept as given, and the rows are redrawn.
	 */
	public void setData(List<MyFollowResult> mList) {
		if (mList != null && mList.size() > 0) {
			this.mList = mList;
			notifyDataSetChanged();
		}
	}
}
