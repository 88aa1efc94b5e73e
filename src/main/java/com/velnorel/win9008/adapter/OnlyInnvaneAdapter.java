/*
 * Binds a list of portfolio plans to list rows and runs the follow flow started from a row's
 * follow button. getView fills a recycled row from one PortfoList, picking visibilities, colors
 * and texts from the plan status, running mode and follow flags. Tapping follow opens an amount
 * dialog (craetDialog), which checks the amount against limits from shared preferences and calls
 * followProf. On success the server reply decides between a dialog that leads to the plan details
 * screen and a ten-second countdown driven by the mHandler field. The fields alert, num, i and
 * planId are shared across these steps, so each new dialog replaces the one that later steps refer
 * to.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfolioListActivity;
import com.velnorel.win9008.entity.FollowExample;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlyInnvaneAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	private List<PortfoList> portfoList;
	private PortfolioListActivity portfolioListActivity;
	private SharePreferenceUtil share;
	/**
	 * Limits in units of ten thousand, found by integer division: a stored 155000 becomes 15.
	 */
	private int MinMoney;
	private int MaxMoney;
	/**
	 * Most recent dialog from craetDialog or creatDialog; the confirm button and the countdown
	 * each dismiss whichever dialog is stored here at that moment.
	 */
	private AlertDialog alert;
	/**
	 * Countdown label from the plan_dialog layout; it is set in creatDialog, which always runs
	 * before any countdown message is sent.
	 */
	private TextView num;
	/**
	 * Seconds left in the countdown; creatDialog resets it to 10 before each run.
	 */
	private int i = 10;
	/**
	 * Plan id copied by followProf just before the countdown starts, and read by the handler when
	 * the countdown reaches zero.
	 */
	private String planId;

	public OnlyInnvaneAdapter(Context context, List<PortfoList> portfoList,
			PortfolioListActivity portfolioListActivity) {
		this.context = context;
		this.portfolioListActivity = portfolioListActivity;
		this.portfoList = portfoList;
		mInflater = LayoutInflater.from(context);
		// The limits are read only once here; the minimum check and both toast texts read
		// preferences again on each click, but the maximum check uses MaxMoney.
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		MaxMoney = share.getMaxInitCashBalance() / 10000;
		MinMoney = share.getMinInitCashBalance() / 10000;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list, so getItem is never called on it.
		return portfoList != null ? portfoList.size() : 0;
	}

	@Override
	public PortfoList getItem(int arg0) {
		return portfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Positions double as ids, so ids are not stable across setData.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// portfo may be null; the click listener is still attached, and the null check below skips
		// filling the row.
		final PortfoList portfo = getItem(position);
		ViewHolder holder;
		// A row is inflated only when there is no view to reuse; its views are found once and kept
		// in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_portfolist_adapter, null);
			holder.incomeText = (TextView) convertView
					.findViewById(R.id.income_text);
			holder.nameGroup = (TextView) convertView
					.findViewById(R.id.name_group);
			holder.statesGroup = (TextView) convertView
					.findViewById(R.id.states_group);
			holder.creatName = (TextView) convertView
					.findViewById(R.id.creat_name);
			holder.followBtn = (TextView) convertView
					.findViewById(R.id.follow_btn);
			holder.followed = (TextView) convertView
					.findViewById(R.id.followed);
			holder.followPeople = (TextView) convertView
					.findViewById(R.id.people_text);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.nameTitle = (TextView) convertView
					.findViewById(R.id.name_title);
			holder.isFree = (ImageView) convertView.findViewById(R.id.is_free);
			holder.statesInvest = (ImageView) convertView
					.findViewById(R.id.states_invest);
			holder.statesResult = (ImageView) convertView
					.findViewById(R.id.states_result);
			holder.lehtLayout = (RelativeLayout) convertView
					.findViewById(R.id.leht_layout);
			holder.nameCompany = (TextView) convertView
					.findViewById(R.id.name_company);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is set again on every bind so a reused row acts on its current item, not
		// the one it showed before.
		holder.followBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				craetDialog(portfo);
			}
		});
		// A percent format multiplies by 100, and a minimum of two fraction digits also raises the
		// maximum, so a ror of 0.1234 shows as 12.34%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);// 设置百分比的小数位数
		// Defaults are reset before the item-specific branches because a reused row keeps whatever
		// the last item set.
		holder.time.setVisibility(View.GONE);
		holder.followBtn.setVisibility(View.VISIBLE);
		holder.followed.setVisibility(View.GONE);
		holder.isFree.setVisibility(View.VISIBLE);
		if (portfo != null) {
			holder.nameCompany.setText(portfo.getInsName());
			if ("CONSULTANT".equals(portfo.getAccType())){
				holder.statesInvest.setVisibility(View.VISIBLE);
				holder.nameCompany.setVisibility(View.VISIBLE);
			}else{
				holder.statesInvest.setVisibility(View.GONE);
				holder.nameCompany.setVisibility(View.GONE);
			}
			// A service price of zero shows the free badge.
			if (portfo.getSvcPrice() == 0) {
				holder.isFree.setVisibility(View.VISIBLE);
			} else {
				holder.isFree.setVisibility(View.GONE);
			}
			String states = portfo.getPlnStatus();
			String operationTime = portfo.getPlnRunningPeriod();
			// The result badge only appears for closed plans: STOPGAIN gets the reached drawable,
			// and any other value, including null, gets the other one.
			if ("COMPLETE".equals(states) || "ENDED".equals(states)) {
				holder.statesResult.setVisibility(View.VISIBLE);
				if ("STOPGAIN".equals(portfo.getPlnRorStatus())) {
					holder.statesResult.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.isreached));
				} else {
					holder.statesResult.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.noreached));
				}
			} else {
				holder.statesResult.setVisibility(View.GONE);
			}
			// The follow button shows only when canFollow is 1 and the plan is not followed. A
			// canFollow of 2 shows the followed label. Anything else hides both, including a null
			// canFollow or a plan that is already followed.
			if (portfo.getCanFollow() != null
					&& portfo.getCanFollow() == 1
					&& portfo.getIsFollowed() == 0) {
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followed.setVisibility(View.GONE);
			} else if (portfo.getCanFollow() != null
					&& portfo.getCanFollow() == 2) {
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.VISIBLE);
			} else {
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.GONE);
			}

			if (portfo.getRor() != null) {
				holder.incomeText.setText(nf.format(portfo.getRor()));
			}

			holder.creatName
					.setText(portfo.getFunder() != null ? portfo.getFunder()
							: "");
			// The status picks the label text, the label color and the left panel background. Any
			// status not listed, including null, is drawn like ACTIVE. Only PENDING shows the
			// start-date line.
			if ("ACTIVE".equals(states)) {
				holder.statesGroup.setText("运行中");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.lehtLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_group_total));
			} else if ("PENDING".equals(states)) {
				holder.statesGroup.setText("待运行");
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(portfo.getPlnStartDate()+"开始");
				holder.lehtLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_more_free_portfolio));
				holder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.red));
			} else if ("COMPLETE".equals(states)) {
				holder.statesGroup.setText("已关闭");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.bg_myself_page_profit_creater));
				holder.lehtLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_more_reached_portfolio));
			} else if ("ENDED".equals(states)) {
				holder.statesGroup.setText("人工终结");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.bg_myself_page_profit_creater));
				holder.lehtLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_more_reached_portfolio));
			} else {
				holder.statesGroup.setText("运行中");
				holder.time.setVisibility(View.GONE);
				holder.lehtLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_group_total));
				holder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.red));
			}

			String runningMode = portfo.getPlnRunningMode();
			// A non-pending plan shows its cumulative return. A pending CLOSE plan shows its
			// running period and its target return. A pending OPEN plan shows open-ended text
			// instead of a number. A pending plan with any other mode keeps the title and sizes
			// already in the row.
			if (!"PENDING".equals(states)) {
				holder.nameTitle.setText("累计收益");
				if (portfo.getRor() != null) {
					holder.incomeText.setText(nf.format(portfo.getRor()));
				}
				// setTextSize(float) takes scaled pixels, so these sizes follow the user's font
				// scale.
				holder.incomeText.setTextSize(20);
				holder.nameTitle.setTextSize(18);
			} else if ("PENDING".equals(states) && "CLOSE".equals(runningMode)) {
				holder.nameTitle.setText(operationTime + "\n" + "目标收益");
				holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(16);
			} else if ("PENDING".equals(states) && "OPEN".equals(runningMode)) {
				holder.nameTitle.setText("收益不封顶");
				holder.nameTitle.setTextSize(18);
				holder.incomeText.setText("无期限运行");
				holder.incomeText.setTextSize(14);
			}

			holder.nameGroup.setText(portfo.getPlnDisplayName());
			// A null follower count is shown as 0, followed by the unit suffix.
			holder.followPeople.setText((portfo.getFollowerCount() != null ? portfo
					.getFollowerCount() : 0)+ "人");
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so getView does not search for them on every
	 * bind.
	 */
	class ViewHolder {
		public TextView nameGroup;
		public TextView creatName;
		public TextView incomeText;
		public TextView statesGroup;
		public TextView followBtn;
		public TextView followed;
		public TextView followPeople;
		private TextView time;
		public ImageView isFree;
		public ImageView statesInvest;
		private TextView nameTitle;
		private ImageView freeImg;
		public ImageView statesResult;
		public RelativeLayout lehtLayout;
		private TextView nameCompany;

	}

	/**
	 * Builds the amount dialog for one plan. Input is entered in units of ten thousand, and the
	 * dialog is kept in alert so the confirm button can dismiss it.
	 */
	private void craetDialog(final PortfoList portfo) {

		View layout = portfolioListActivity.getLayoutInflater().inflate(
				R.layout.follow_plan_dialog, null);
		final EditText editText = (EditText) layout
				.findViewById(R.id.edit_text);
		// Input is limited to digits and the decimal point; the keyboard shown is numeric.
		editText.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}

			@Override
			protected char[] getAcceptedChars() {
				// Repeated points are still accepted here, but an entry such as 1.2.3 makes
				// Float.valueOf throw, and that is caught below as a bad entry.
				char[] chars = new char[] { '1', '2', '3', '4', '5', '6', '7',
						'8', '9', '0', '.' };
				return chars;
			}
		});
		// 过滤一位小数点的代码
		Utils.setPricePoint(editText);
		TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String msg = editText.getText().toString().trim();
				try {
					if (msg != null && !msg.equals("")) {
						// An input of 3 means 30000, so with a stored minimum of 50000 it is
						// rejected with the minimum toast.
						float moneyText = Float.valueOf(msg);
						// The minimum is checked against the stored value, the maximum against
						// the truncated limit.
						if (moneyText * 10000 < share.getMinInitCashBalance()) {
							Toast.makeText(
									context,
									"最小要输入"
											+ share.getMinInitCashBalance()
											/ 10000 + "万哦", Toast.LENGTH_LONG)
									.show();
						} else if (moneyText > MaxMoney) {
							Toast.makeText(
									context,
									"不能超过"
											+ share.getMaxInitCashBalance()
											/ 10000 + "万哦", Toast.LENGTH_LONG)
									.show();
						} else {
							// The dialog is dismissed before the request starts; the amount is
							// parsed again from the same text.
							if (alert != null) {
								alert.dismiss();
								followProf(String.valueOf(portfo.getPlnId()),
										portfo, Float.valueOf(msg));
							}
						}
					} else {
						Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					Logger.e("error", e.getMessage());
					Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG).show();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		// This local Handler is separate from the mHandler field, so it never reaches the
		// countdown's handleMessage.
		Handler mHandler = new Handler();
		// Focus and the keyboard toggle run 100 ms after show() rather than straight away.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput shows the keyboard when it is hidden, and HIDE_NOT_ALWAYS lets
				// it close again on normal dismissal.
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	// 关注策略接口
	private void followProf(final String plnId, final PortfoList portfo,
			Float text) {
		// Only the plan id and the scaled amount are sent.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// The dialog takes the amount in units of ten thousand, so it is scaled back here; an
		// input of 2.5 is sent with one decimal as "25000.0".
		requestparms.add(new BasicNameValuePair("plnCashBalance", String.format(Locale.US, "%.1f",
				text * 10000)));
		// A null result or a non-zero error code counts as failure; the server's message is shown
		// if it is non-empty, and a fixed failure text otherwise.
		AsyncTaskMethodUtil.getInstances(context).followProf(context,
				requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							FollowExample followExample = (FollowExample) result;
							if (result != null
									&& followExample.getErrorCode() == 0) {
								Toast.makeText(context, "跟随成功",
										Toast.LENGTH_SHORT).show();
								String msg = "请在交易时段留意调仓换股消息";
								Integer pId = followExample.getObject()
										.getPlnId();
								// MANUAL rebalancing shows a fixed reminder. Otherwise, pending
								// orders above zero start the countdown, and zero shows the
								// server's pending-order message. Each path opens the plan id
								// taken from the response, not the one listed in the row.
								if (portfo.getRblRebalanceMode().equals("MANUAL")) {
									creatHand(msg, String.valueOf(pId));
								} else {
									if (followExample.getObject()
											.getPendingOrderCount() > 0) {
										planId = String.valueOf(pId);
										creatDialog();
									} else {
										creatHand(
												followExample.getObject()
														.getPendingOrderMsg(),
												String.valueOf(pId));
									}
								}
								// The row's item is changed in place so the redraw hides the
								// follow button (canFollow 1 with isFollowed 1 shows neither view)
								// and raises the count, for example from null to 1.
								portfo.setIsFollowed(1);
								portfo.setFollowerCount((portfo.getFollowerCount() != null ? portfo
										.getFollowerCount() : 0) + 1);
								notifyDataSetChanged();
							} else {
								if (!TextUtils.isEmpty(followExample
										.getErrorMessage())) {
									Toast.makeText(context,
											followExample.getErrorMessage(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "抱歉，跟随失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(context, "抱歉，跟随失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// dialog
	private void creatDialog() {
		// 创建AlertDialog
		View layout = portfolioListActivity.getLayoutInflater().inflate(
				R.layout.plan_dialog, null);
		// num must point at this new layout before the handler writes to it.
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled by back or by touching outside it, so the countdown
		// always runs until it opens the details screen.
		builder.setCancelable(false);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
		// 启动倒计时
		i = 10;
		// The first message goes out with no delay, so 9 appears at once and 0 is reached nine
		// seconds later.
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);
	}

	/**
	 * Created together with the adapter, so it runs on that thread's looper; only what == 1 is
	 * handled, and each message either schedules the next one or ends the countdown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 循环倒计时
				i--;
				num.setText(i + "");
				if (i <= 0) {
					// 停止计时
					mHandler.removeMessages(1);
					// Uses the same extras as the two-argument creatHand, so both paths land on
					// the same details screen for the followed plan.
					Intent intent = new Intent();
					intent.putExtra("plnId", planId);
					intent.putExtra("urlCom", "setting");
					intent.setClass(context, PortfoDetailsActivity.class);
					context.startActivity(intent);
					// At this point alert holds the countdown dialog that creatDialog created.
					if (alert != null) {
						alert.dismiss();
					}
				} else {
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(message, 1000);
				}
				break;
			}
		}
	};

	/**
	 * The button's target depends on noPlans: true opens MainActivity with toPlan set to 3, and
	 * false opens MyFollowPlanActivity.
	 */
	private void creatHand(String msg, final boolean noPlans) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (noPlans) {
					Intent intent = new Intent();
					intent.putExtra("toPlan", 3);
					intent.setClass(context, MainActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, MyFollowPlanActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * An informational success dialog whose only button opens the details screen for plnId and
	 * then closes the dialog.
	 */
	private void creatHand(String msg, final String plnId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				intent.putExtra("plnId", plnId);
				intent.putExtra("urlCom", "setting");
				intent.setClass(context, PortfoDetailsActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * A null or empty list is ignored, so the adapter keeps its current rows; this method cannot
	 * clear the list.
	 */
	public void setData(List<PortfoList> portfoList) {
		if (portfoList != null && portfoList.size() > 0) {
			this.portfoList = portfoList;
			notifyDataSetChanged();
		}
	}

}
