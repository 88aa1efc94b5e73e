/*
 * Binds a list of the user's released plans to rows and runs the row actions. getView fills each
 * recycled row from a MyRelease: it formats the return as a percentage, picks a finished or
 * unfinished look, and shows either a delete control or an adjust control. Delete goes from a
 * confirmation dialog into an asynchronous request, and on success the Handler given to the
 * constructor receives message 1 with the row position. Adjust fetches the plan's order details
 * and opens WareHouseActivity. The delete path casts the context to MyReleaseActivity to toggle
 * its progress bar, so the adapter must be created with that activity.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.velnorel.win9008.activity.myself.MyReleaseActivity;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.entity.GetOrdExample;
import com.velnorel.win9008.entity.MyRelease;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyReleaseListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<MyRelease> myReleases;
	private Handler mHandler;
	/**
	 * Percent formatter shared by every row; it multiplies by 100 and appends a percent sign.
	 */
	private NumberFormat nf;

	public MyReleaseListAdapter(Context mContext, List<MyRelease> myReleases, Handler mHandler) {
		this.mContext = mContext;
		this.myReleases = myReleases;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(mContext);
		nf = DecimalFormat.getPercentInstance();
	}

	@Override
	public int getCount() {
		return myReleases.size();
	}

	@Override
	public MyRelease getItem(int position) {
		return myReleases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.adapter_myrelease_list, null);
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.leht_layout);
			holder.tvNameTitle = (TextView) convertView.findViewById(R.id.tv_release_name_title);
			holder.tvInCome = (TextView) convertView.findViewById(R.id.tv_release_income_text);
			holder.tvReleaseName = (TextView) convertView.findViewById(R.id.tv_release_name);
			holder.tvReleaseStatu = (TextView) convertView.findViewById(R.id.tv_release_states);
			holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_release_start_time);
			holder.imgDelete = (TextView) convertView.findViewById(R.id.states_remove);
			holder.tvAdjust = (TextView) convertView.findViewById(R.id.follow_btn);
			holder.tvFinish = (TextView) convertView.findViewById(R.id.tv_release_finish);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Forces two fraction digits before any row is formatted, so a ror of 0.05 renders as
		// 5.00% rather than 5%.
		nf.setMinimumFractionDigits(2);
		// Every branch below sets visibility explicitly because the row may be a recycled view
		// still showing another plan's state.
		if (myReleases != null && myReleases.size() > 0) {
			final MyRelease myRelease = myReleases.get(position);
			holder.tvReleaseName.setText(myRelease.getPlnDisplayName());
			if (myRelease.getRor() != null) {
				holder.tvInCome.setText(nf.format(myRelease.getRor()));
				// A non-negative ror shows the finished label and background and hides the income
				// text. A negative ror such as -0.1234 shows -12.34% on the unfinished background.
				if (myRelease.getRor() >= 0) {
					holder.tvNameTitle.setVisibility(View.GONE);
					holder.tvFinish.setVisibility(View.VISIBLE);
					holder.tvInCome.setVisibility(View.GONE);
					holder.leftLayout.setBackground(mContext.getResources().getDrawable(
							R.drawable.myrelease_list_finish));
				} else {
					holder.tvNameTitle.setVisibility(View.VISIBLE);
					holder.tvFinish.setVisibility(View.GONE);
					holder.tvInCome.setVisibility(View.VISIBLE);
					holder.leftLayout.setBackground(mContext.getResources().getDrawable(
							R.drawable.myrelease_list_unfinish));
				}

			} else {
				// A null ror shows "--" as the income with the title and the unfinished background.
				holder.tvInCome.setText("--");
				holder.tvNameTitle.setVisibility(View.VISIBLE);
				holder.tvFinish.setVisibility(View.GONE);
				holder.tvInCome.setVisibility(View.VISIBLE);
				holder.leftLayout.setBackground(mContext.getResources().getDrawable(
						R.drawable.myrelease_list_unfinish));
			}
			if (myRelease.isCanEdit()) {
				holder.imgDelete.setVisibility(View.VISIBLE);
				holder.tvAdjust.setVisibility(View.GONE);
				// The listener is re-attached on every bind so that a recycled row deletes the
				// position it now shows, not the one it was created for.
				holder.imgDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteItem(position);
					}
				});
			} else {
				holder.imgDelete.setVisibility(View.GONE);
				// Non-editable plans offer the adjust action only when getNewestRebl() equals 1;
				// any other value hides both controls.
				if (1 == myRelease.getNewestRebl()) {
					holder.tvAdjust.setVisibility(View.VISIBLE);
					holder.tvAdjust.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							geOrdDtlByPlnId(myRelease.getPlnId());
						}
					});
				} else {
					holder.tvAdjust.setVisibility(View.GONE);
				}
			}

			holder.tvStartTime.setText(myRelease.getPlnStartDate());
			// Inserts the running-day count into the format held in the portfo_detail_start_time2
			// string resource.
			holder.tvReleaseStatu.setText(String.format(
					mContext.getResources().getString(R.string.portfo_detail_start_time2),
					myRelease.getRunningDays()));
		}
		return convertView;
	}

	/**
	 * Asks for confirmation, naming the plan followed by "?", and calls deletePlan only from the
	 * positive button; cancel simply dismisses the dialog.
	 */
	public void deleteItem(final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(R.string.release_delete_my_plan);
		alertDialog.setMessage(mContext.getString(R.string.confirm_delete_label) + getItem(position).getPlnDisplayName() + "?");
		alertDialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				deletePlan(position);
			}

		});
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}

	/**
	 * Hides the activity's edit control and shows its progress bar while the request runs. Both
	 * are restored at the end of the callback whatever the result.
	 */
	private void deletePlan(final int position) {
		((MyReleaseActivity) mContext).delProgressBar.setVisibility(View.VISIBLE);
		((MyReleaseActivity) mContext).editTextView.setVisibility(View.GONE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();// 用于封装请求参数的list
		requestparms.add(new BasicNameValuePair("plnId", "" + getItem(position).getPlnId()));
		// The callback does three things. On a non-null result with errorCode 0 it toasts success
		// and sends message what=1 with arg1 = position, so the handler can remove the row. On a
		// non-null result with any other code it shows nothing. On a null result it toasts
		// errorMessage, or the default failure text when that is empty.
		AsyncTaskMethodUtil.getInstances(mContext).deletePlan(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					CommentListEntiy mCommentListEntiy = (CommentListEntiy) result;
					Integer integer = mCommentListEntiy.getErrorCode();
					if (result != null && integer == 0) {
						Toast.makeText(mContext, R.string.release_delete_my_plan_suc, Toast.LENGTH_SHORT).show();
						Message message = mHandler.obtainMessage(1);
						message.arg1 = position;
						mHandler.sendMessage(message);
					}
				} else {
					Toast.makeText(
							mContext,
							TextUtils.isEmpty(errorMessage) ? mContext.getResources().getString(
									R.string.release_delete_my_plan_fail)
									: errorMessage, Toast.LENGTH_SHORT).show();
				}
				((MyReleaseActivity) mContext).delProgressBar.setVisibility(View.GONE);
				((MyReleaseActivity) mContext).editTextView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Requests the order detail for one plan and opens WareHouseActivity with the execute date and
	 * the first order's id as string extras.
	 */
	private void geOrdDtlByPlnId(Integer planID) {
		// 获取服务器器返回的数据
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", "" + planID));
		AsyncTaskMethodUtil.getInstances(mContext).geOrdDtlByPlnId(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							GetOrdExample getOrdExample = (GetOrdExample) result;
							if (getOrdExample.getErrorCode() == 0) {
								String date = getOrdExample.getObject().getOrdExecuteDate();
								// ordId stays 0 when the detail list is null or empty, so the
								// activity then receives "0".
								Integer ordId = 0;
								if (getOrdExample.getObject().getOrderDetaillist() != null
										&& getOrdExample.getObject().getOrderDetaillist().size() > 0) {
									ordId = getOrdExample.getObject().getOrderDetaillist().get(0).getOrdId();
								}
								Intent intent = new Intent();
								intent.putExtra("date", date);
								intent.putExtra("ordId", "" + ordId);
								intent.setClass(mContext, WareHouseActivity.class);
								mContext.startActivity(intent);
							} else {
								// On a failure, a toast appears only when errorMessage differs
								// from the empty string.
								if (!"".equals(errorMessage)) {
									Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
								}

							}
						} else if (!"".equals(errorMessage)) {
							Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * A null list is ignored and the old one kept. This does not call notifyDataSetChanged, so the
	 * caller must do that after replacing the data.
	 */
	public void setData(List<MyRelease> releases) {
		if (releases != null) {
			this.myReleases = releases;
		}
	}

	/**
	 * Caches the row's child views, looked up once when the row is inflated and reached afterwards
	 * through the view tag.
	 */
	public class HolderView {
		private RelativeLayout leftLayout;
		private TextView tvNameTitle;
		private TextView tvInCome;
		private TextView tvReleaseName;
		private TextView tvReleaseStatu;
		private TextView tvStartTime;
		private TextView imgDelete;
		private TextView tvAdjust;
		private TextView tvFinish;

	}
}
