/*
 * Binds a list of followed plans to list rows, choosing each row's status label, background,
 * income figure and action button from the plan's status, level and running mode. Rows reuse views
 * through a ViewHolder kept as the row's tag. In edit mode a remove control opens a confirmation
 * dialog that leads to deletePlan, which posts a server request and, on a zero error code, sends
 * message 1 carrying the row position to the handler the owner supplied. deletePlan casts the
 * context to MyFollowPlanActivity to show and hide its loading indicator, so that activity must
 * host the adapter. setData swaps in a new non-empty list and refreshes the rows.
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
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.entity.GetOrdExample;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.ScoreTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFollowGoingAdapter extends BaseAdapter {

	private FragmentActivity context = null;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<MyFollowResult> mList = null;
	private LayoutInflater mInflater = null;
	/**
	 * Receives what=1 with arg1 set to the deleted row's position after a successful delete.
	 */
	private Handler mHandler;

	public MyFollowGoingAdapter(FragmentActivity context, List<MyFollowResult> mList, int type, Handler mHandler) {
		this.context = context;
		this.mList = mList;
		this.mHandler = mHandler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before data arrives.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public MyFollowResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final MyFollowResult portfo = getItem(position);
		// Inflate and look up child views only when there is no recycled row; the holder stored as
		// the tag lets later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_portfolist_adapter_going, null);
			holder.runStates = (TextView) convertView.findViewById(R.id.run_states);
			holder.runText = (TextView) convertView.findViewById(R.id.run_text);
			holder.runDay = (TextView) convertView.findViewById(R.id.run_day);
			holder.incomeText = (TextView) convertView.findViewById(R.id.income_text);
			holder.incomeText = (TextView) convertView.findViewById(R.id.income_text);
			holder.nameGroup = (TextView) convertView.findViewById(R.id.name_group);
			holder.creatName = (TextView) convertView.findViewById(R.id.creat_name);
			holder.followBtn = (TextView) convertView.findViewById(R.id.follow_btn);
			holder.followPeople = (TextView) convertView.findViewById(R.id.people_text);
			holder.lehtLayout = (RelativeLayout) convertView.findViewById(R.id.leht_layout);
			holder.nameTitle = (TextView) convertView.findViewById(R.id.name_title);
			holder.statesRemove = (TextView) convertView.findViewById(R.id.states_remove);
			holder.scoreTextView = (ScoreTextView) convertView.findViewById(R.id.score_textview);// 云币数
			holder.protfoText = (TextView) convertView.findViewById(R.id.protfo_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Percent format with at least two fraction digits, so a rate of 0.1234 shows as 12.34%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Reset to visible because a recycled row may have it hidden; the branches below set it
		// again.
		holder.followBtn.setVisibility(View.VISIBLE);
		if (portfo != null) {
			holder.protfoText.setText(portfo.getPlnMsg());
			// A positive service price shows the price with its currency suffix; zero or less
			// hides the view.
			if (portfo.getSvcPrice() > 0) {
				holder.scoreTextView.setVisibility(View.VISIBLE);
				holder.scoreTextView.setText(portfo.getSvcPrice() + "云币");
			} else {
				holder.scoreTextView.setVisibility(View.GONE);
			}
			// In edit mode the follow button is hidden and the remove control deletes this row's
			// position after confirmation.
			if (portfo.isEdit()) {
				holder.statesRemove.setVisibility(View.VISIBLE);
				holder.followBtn.setVisibility(View.GONE);
				holder.statesRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						deleteItem(position);
					}
				});
			} else {
				// 1可以进入仓位，0不显示
				if (portfo.getNewestRebl() == 1) {
					holder.statesRemove.setVisibility(View.GONE);
					holder.followBtn.setVisibility(View.VISIBLE);
					holder.followBtn.setTextColor(context.getResources().getColor(R.color.black));
					holder.followBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Opens the position screen with the whole plan object stored under
							// the key plnId.
							Intent intent = new Intent();
							intent.setClass(context, WareHouseActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("plnId", portfo);
							intent.putExtras(b);
							context.startActivity(intent);
						}
					});
				} else {
					// Any newestRebl value other than 1 hides both the remove control and the
					// follow button.
					holder.statesRemove.setVisibility(View.GONE);
					holder.followBtn.setVisibility(View.GONE);
				}
			}
			String states = portfo.getPlnStatus();

			// Running text and day count start hidden so recycled rows don't keep them; only
			// ACTIVE shows them.
			holder.runText.setVisibility(View.GONE);

			holder.runDay.setVisibility(View.GONE);
			// 组合正在运行状态
			if (states != null && !TextUtils.isEmpty(states)) {
				holder.runStates.setVisibility(View.VISIBLE);
				if ("PENDING".equals(states)) {
					holder.runStates.setText("待运行");
				} else if ("ACTIVE".equals(states)) {
					// 正在运行的处理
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

			// A null level is treated as 0; levels outside 0 to 2 leave the background as it was
			// set before.
			int plnLevel = portfo.getPlnLevel() != null ? portfo.getPlnLevel() : 0;
			switch (plnLevel) {
			case 0:
				// Within each level an empty status picks the base drawable, PENDING the 1
				// variant, ACTIVE the 3 variant, and any other value, null included, the 2
				// variant.
				if (!"".equals(states)) {
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei1));
					} else if ("ACTIVE".equals(states)) {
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
					} else if ("ACTIVE".equals(states)) {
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
					} else if ("ACTIVE".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi3));
					} else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi2));
					}
				} else {
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi));
				}
				break;
			default:
				break;
			}

			holder.creatName.setText(portfo.getFunder());

			// Running mode only matters for pending plans: CLOSE shows the running period and
			// target return, OPEN shows the uncapped-income text with no figure.
			String runningMode = portfo.getPlnRunningMode();
			// Every status except PENDING, null included, shows the cumulative return, e.g. a ror
			// of 0.05 shows as 5.00%.
			if (!"PENDING".equals(states)) {
				holder.nameTitle.setText("累计");
				holder.incomeText.setVisibility(View.VISIBLE);
				holder.incomeText.setText(nf.format(portfo.getRor()));// 累计收益
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(13);
			} else {
				// A pending plan with any other running mode changes neither view, keeping what
				// the row showed before.
				if ("PENDING".equals(states) && "CLOSE".equals(runningMode)) {
					holder.nameTitle.setText(portfo.getPlnRunningPeriod());
					holder.incomeText.setVisibility(View.VISIBLE);
					holder.incomeText.setText(nf.format(portfo.getTartgetRor()));// 目标收益
					holder.incomeText.setTextSize(18);
					holder.nameTitle.setTextSize(13);
				} else if ("PENDING".equals(states) && "OPEN".equals(runningMode)) {
					holder.nameTitle.setText("收益\n不封顶");
					holder.nameTitle.setTextSize(13);
					holder.incomeText.setVisibility(View.GONE);
				}
			}
			holder.nameGroup.setText(portfo.getPlnDisplayName().trim());
			// A null follower count is shown as 0 followed by the people suffix.
			holder.followPeople.setText((portfo.getFollowerCount() != null ? portfo.getFollowerCount() : 0) + "人");
		}
		return convertView;
	}

	/**
	 * Asks for confirmation using the plan's display name; only the positive button calls
	 * deletePlan, while cancel just closes the dialog.
	 */
	public void deleteItem(final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.delete_my_follow_plan);
		alertDialog.setMessage(context.getString(R.string.confirm_delete_label) + getItem(position).getPlnDisplayName() + "？");
		alertDialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				deletePlan(position);
			}
		});
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}

	private void deletePlan(final int position) {
		((MyFollowPlanActivity) context).showDelLoading("正在删除...");
		// The plan id is the only request parameter and is sent as text.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", "" + getItem(position).getPlnId()));
		// The callback shows a toast and releases the loading indicator shown above.
		AsyncTaskMethodUtil.getInstances(context).deletePlan(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A non-null result is read as CommentListEntiy; error code 0 gives a success
				// toast and notifies the handler, other codes give no message, and a null result
				// shows errorMessage or a default failure text. The loading indicator is dismissed
				// after either branch.
				if (result != null) {
					CommentListEntiy mCommentListEntiy = (CommentListEntiy) result;
					Integer integer = mCommentListEntiy.getErrorCode();
					if (result != null && integer == 0) {
						Toast.makeText(context, "删除组合成功", Toast.LENGTH_SHORT).show();
						// Message what is 1 and arg1 is the position, which the owner uses to act
						// on the deleted row.
						Message mMessage = mHandler.obtainMessage(1);
						mMessage.arg1 = position;
						mHandler.sendMessage(mMessage);
					}
				} else {
					Toast.makeText(context, TextUtils.isEmpty(errorMessage) ? "删除组合失败" : errorMessage, Toast.LENGTH_SHORT).show();
				}
				((MyFollowPlanActivity) context).disDelLoading();
			}
		});
	}

	/**
	 * Fetches order details for a plan and opens the position screen with the execution date and
	 * the first detail's order id.
	 */
	private void geOrdDtlByPlnId(Integer planID) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", "" + planID));
		AsyncTaskMethodUtil.getInstances(context).geOrdDtlByPlnId(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					GetOrdExample getOrdExample = (GetOrdExample) result;
					if (getOrdExample.getErrorCode() == 0) {
						String date = getOrdExample.getObject().getOrdExecuteDate();
						// Stays 0 when the detail list is null or empty.
						Integer ordId = 0;
						if (getOrdExample.getObject().getOrderDetaillist() != null && getOrdExample.getObject().getOrderDetaillist().size() > 0) {
							ordId = getOrdExample.getObject().getOrderDetaillist().get(0).getOrdId();
							// 通过OrderDetaillist
							// 中的ord_id
						}
						Intent intent = new Intent();
						intent.putExtra("date", date);
						// The order id is passed as text, so an empty detail list sends "0".
						intent.putExtra("ordId", ordId + "");
						intent.setClass(context, WareHouseActivity.class);
						context.startActivity(intent);
					} else {
						// A non-zero error code shows errorMessage as long as it is not the empty
						// string.
						if (!"".equals(errorMessage)) {
							Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(context, "jsdf" + errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 设置数据
	 */
	public void setData(List<MyFollowResult> mList) {
		// A null or empty list is ignored, so the current rows stay and this method cannot clear
		// the adapter.
		if (mList == null || mList.size() <= 0) {
			return;
		}
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's child views, looked up once at inflation and reused on every rebind of that
	 * row.
	 */
	class ViewHolder {
		public TextView creatName;
		private TextView runStates;
		public TextView followBtn;
		public TextView incomeText;
		public TextView nameGroup;
		public TextView runText;
		public TextView runDay;
		public TextView statesRemove;
		public TextView statesGroup;
		public TextView nameTitle;
		public TextView followPeople;// 关注的人数
		public RelativeLayout lehtLayout;
		private ScoreTextView scoreTextView;// 云币
		private TextView protfoText;
	}
}
