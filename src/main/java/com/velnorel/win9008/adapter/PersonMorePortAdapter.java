/*
 * Feeds a list of investment portfolio rows and runs the follow flow that starts from each row.
 * getView binds one PortfoList to recycled row views through ViewHolder, choosing status text,
 * colours, income title, reached badge and follow-button state. Tapping the follow button opens an
 * amount dialog (craetDialog), and an amount within the cached limits goes to followProf, which
 * posts the follow request asynchronously. On success it shows either a confirmation dialog
 * leading to the portfolio details or a non-cancelable countdown dialog driven by mHandler. The
 * shared alert field holds whichever dialog was created last, so the amount dialog and the
 * countdown dialog are both dismissed through it.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.portfolio.MorePortfolioActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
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

/**
 * 查看更多投资组合界面
 * 
 */
public class PersonMorePortAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<PortfoList> portfoLists;
	/**
	 * Countdown label inside the countdown dialog, assigned by creatDialog before the handler's
	 * first message reads it.
	 */
	private TextView num;
	/**
	 * Creator name used as a fallback in getView when a row has no funder; only the second
	 * constructor sets it.
	 */
	private String name;
	/**
	 * Plan id of the just-followed plan, set in followProf right before creatDialog and read by
	 * the handler when the countdown ends.
	 */
	private String planId;
	/**
	 * Reset to 10 by creatDialog so that each countdown restarts from the same value.
	 */
	private int countdown = 10;
	// 倒计时：每秒减一，到 0 时打开组合详情并关闭对话框
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				-- countdown;
				num.setText(countdown + "");
				if (countdown <= 0) {
					// Drops any tick still queued so that the details screen is opened only once.
					this.removeMessages(1);
					Intent intent = new Intent();
					intent.putExtra("plnId", planId);
					intent.putExtra("urlCom", "setting");
					intent.setClass(context,
							PortfoDetailsActivity.class);
					context.startActivity(intent);
					if (alert != null) {
						alert.dismiss();
					}
				} else {
					// Re-arms the next tick one second later, keeping exactly one pending message
					// per running countdown.
					Message m = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(m, 1000);
				}
				break;
			}
		}
	};
	/**
	 * Activity used to inflate rows and dialogs, to read resources and to start the follow-up
	 * screens.
	 */
	private FragmentActivity context;
	private SharePreferenceUtil share;
	/**
	 * Follow-amount limits in units of 10,000, compared directly with the number typed in the
	 * amount dialog.
	 */
	private float MaxMoney;
	private float MinMoney;
	/**
	 * Last dialog created, either the amount dialog or the countdown dialog; later creations
	 * overwrite it.
	 */
	private AlertDialog alert;

	/**
	 * Leaves name null, so the creator fallback in getView does not apply for lists built this
	 * way.
	 */
	public PersonMorePortAdapter(FragmentActivity context,
			List<PortfoList> portfoLists,
			MorePortfolioActivity morePortfolioActivity) {
		this.context = context;
		this.portfoLists = portfoLists;
		this.mInflater = LayoutInflater.from(context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		// Limits are kept in units of 10,000 with the fraction: 150000 becomes 15 and 55000
		// becomes 5.5.
		MaxMoney = share.getMaxInitCashBalance() / 10000f;
		MinMoney = share.getMinInitCashBalance() / 10000f;

	}

	/**
	 * Same setup as the other constructor, plus a creator name shown for rows whose funder is
	 * empty or "null".
	 */
	public PersonMorePortAdapter(FragmentActivity context,
			List<PortfoList> portfoLists, String name) {
		this.context = context;
		this.portfoLists = portfoLists;
		this.name = name;
		this.mInflater = LayoutInflater.from(context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		MaxMoney = share.getMaxInitCashBalance() / 10000f;
		MinMoney = share.getMinInitCashBalance() / 10000f;

	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of failing.
		return portfoLists != null ? portfoLists.size() : 0;
	}

	@Override
	public PortfoList getItem(int position) {
		return portfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up child views only for new rows; recycled rows reuse the holder
		// stored as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_more_charge_portfolios, null);
			viewHolder.incomeText = (TextView) convertView
					.findViewById(R.id.tv_profit_value);
			viewHolder.nameGroup = (TextView) convertView
					.findViewById(R.id.tv_portfolios_title);
			viewHolder.statesGroup = (TextView) convertView
					.findViewById(R.id.tv_portfolios_state);
			viewHolder.creatName = (TextView) convertView
					.findViewById(R.id.tv_port_creater);
			viewHolder.followBtn = (TextView) convertView
					.findViewById(R.id.tv_portfolios_follow);
			viewHolder.followed = (TextView) convertView
					.findViewById(R.id.followed);
			viewHolder.followPeople = (TextView) convertView
					.findViewById(R.id.tv_port_follownum);
			viewHolder.freeImg = (ImageView) convertView
					.findViewById(R.id.is_free);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_portfolios_starttime);
			viewHolder.nameTitle = (TextView) convertView
					.findViewById(R.id.tv_profit_title);
			viewHolder.relateIncome = (RelativeLayout) convertView
					.findViewById(R.id.relate_portfolios_profit);
			viewHolder.tvIsreached = (TextView) convertView
					.findViewById(R.id.tv_isreached);
			viewHolder.imgConsultant = (ImageView) convertView
					.findViewById(R.id.states_invest);
			viewHolder.tvConsultantName = (TextView) convertView
					.findViewById(R.id.tv_portfolios_consultant);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden by default; the follow-state block below sets it again for every bound row.
		viewHolder.followed.setVisibility(View.GONE);
		if (portfoLists != null && portfoLists.size() > 0) {
			final PortfoList portfoList = portfoLists.get(position);
			// The funder may arrive as the literal text "null", which is treated the same as
			// empty.
			if (!TextUtils.isEmpty(portfoList.getFunder())
					&& !"null".equals(portfoList.getFunder())) {
				viewHolder.creatName.setText(portfoList.getFunder());
			} else if (name != null) {
				viewHolder.creatName.setText(name);
			}
			// The percent format multiplies by 100 and keeps at least two decimals, so a ror of
			// 0.1234 shows as 12.34% in an English locale.
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			// A service price of exactly 0 marks the plan as free and shows the badge.
			if (portfoList.getSvcPrice() == 0) {
				viewHolder.freeImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.freeImg.setVisibility(View.GONE);
			}
			if (portfoList.getRor() != null) {
				viewHolder.incomeText.setText(nf.format(portfoList.getRor()));
			} else {
				viewHolder.incomeText.setText("0.00%");
			}
			// Consultant plans show the badge and institution name; other plans clear the name so
			// that recycled text does not remain.
			if (portfoList.getAccType().equalsIgnoreCase("CONSULTANT")) {
				viewHolder.imgConsultant.setVisibility(View.VISIBLE);
				viewHolder.tvConsultantName.setText(portfoList.getInsName());
			} else {
				viewHolder.imgConsultant.setVisibility(View.GONE);
				viewHolder.tvConsultantName.setText("");
				viewHolder.tvConsultantName.setVisibility(View.VISIBLE);
			}

			// 状态：待运行(PENDING)、运行中(ACTIVE)、已关闭(COMPLETE)、人工终结(ENDED)
			String states = portfoList.getPlnStatus();
			// The running period appears only in the title of PENDING plans whose running mode is
			// CLOSE.
			String operationTime = portfoList.getPlnRunningPeriodValue();
			// Every branch sets the status text, its colour, the income background and the
			// start-time visibility, so nothing stale survives recycling; an unknown status is
			// shown like ACTIVE.
			if ("ACTIVE".equals(states)) {
				viewHolder.statesGroup.setText("运行中");
				viewHolder.time.setVisibility(View.GONE);
				viewHolder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.red));
				viewHolder.relateIncome.setBackgroundColor(context
						.getResources().getColor(R.color.bg_group_total));
			} else if ("PENDING".equals(states)) {
				viewHolder.statesGroup.setText("待运行");
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.relateIncome.setBackgroundColor(context
						.getResources()
						.getColor(R.color.bg_more_free_portfolio));
				viewHolder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.red));
			} else if ("COMPLETE".equals(states)) {
				viewHolder.statesGroup.setText("已关闭");
				viewHolder.time.setVisibility(View.GONE);
				viewHolder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.bg_myself_page_profit_creater));
				viewHolder.relateIncome.setBackgroundColor(context
						.getResources().getColor(
								R.color.bg_more_reached_portfolio));
			} else if ("ENDED".equals(states)) {
				viewHolder.statesGroup.setText("人工终结");
				viewHolder.time.setVisibility(View.GONE);
				viewHolder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.bg_myself_page_profit_creater));
				viewHolder.relateIncome.setBackgroundColor(context
						.getResources().getColor(
								R.color.bg_more_reached_portfolio));
			} else {
				viewHolder.statesGroup.setText("运行中");
				viewHolder.time.setVisibility(View.GONE);
				viewHolder.relateIncome.setBackgroundColor(context
						.getResources().getColor(R.color.bg_group_total));
				viewHolder.statesGroup.setTextColor(context.getResources()
						.getColor(R.color.red));
			}
			String runningMode = portfoList.getPlnRunningMode();
			// A PENDING plan whose running mode is neither CLOSE nor OPEN matches no branch here,
			// so its title and text sizes keep their earlier values.
			if (!"PENDING".equals(states)) {
				viewHolder.nameTitle.setText("累计收益");
				viewHolder.incomeText.setTextSize(20);
				viewHolder.nameTitle.setTextSize(18);
			} else if (("PENDING").equals(states)
					&& "CLOSE".equals(runningMode)) {
				viewHolder.nameTitle.setText(operationTime + "\n" + "累计收益");
				viewHolder.incomeText.setTextSize(20);
				viewHolder.nameTitle.setTextSize(18);
			} else if (("PENDING").equals(states) && "OPEN".equals(runningMode)) {
				viewHolder.nameTitle.setText("收益不封顶");
				viewHolder.nameTitle.setTextSize(18);
				// An open-ended pending plan replaces the formatted ror set above with fixed text.
				viewHolder.incomeText.setText("无期限运行");
				viewHolder.incomeText.setTextSize(14);
			}
			// 是否达标
			if ("CLOSE".equals(runningMode)) {
				if ("COMPLETE".equals(states) || "ENDED".equals(states)) {
					viewHolder.tvIsreached.setVisibility(View.VISIBLE);

					if ("STOPGAIN".equals(portfoList.getPlnRorStatus())) {
						viewHolder.tvIsreached
								.setBackgroundResource(R.drawable.isreached);
					} else {
						viewHolder.tvIsreached
								.setBackgroundResource(R.drawable.noreached);
					}
				} else {
					viewHolder.tvIsreached.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tvIsreached.setVisibility(View.GONE);
			}

			// canFollow 1 on a plan not yet followed shows the button. canFollow 2, or 1 on a
			// followed plan, shows the followed label. Anything else, including null, hides both.
			if (portfoList.getCanFollow() != null
					&& portfoList.getCanFollow().intValue() == 1
					&& portfoList.getIsFollowed() == 0) {
				viewHolder.followBtn.setVisibility(View.VISIBLE);
				viewHolder.followed.setVisibility(View.GONE);
				// The listener is rebound on every bind, so it captures the PortfoList of the
				// current position rather than that of an earlier one.
				viewHolder.followBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						craetDialog(portfoList);
					}
				});
			} else if (portfoList.getCanFollow() != null
					&& (portfoList.getCanFollow().intValue() == 2
							|| portfoList.getCanFollow().intValue() == 1
							&& portfoList.getIsFollowed() == 1)) {
				viewHolder.followBtn.setVisibility(View.GONE);
				viewHolder.followed.setVisibility(View.VISIBLE);
			} else {
				viewHolder.followBtn.setVisibility(View.GONE);
				viewHolder.followed.setVisibility(View.GONE);
			}
			// A null follower count shows as 0, followed by the people suffix.
			viewHolder
					.followPeople.setText((portfoList.getFollowerCount() == null ? 0
							: portfoList.getFollowerCount())
							+ "人");
			viewHolder.nameGroup.setText(portfoList.getPlnDisplayName());
		}
		return convertView;
	}

	/**
	 * Builds the amount dialog and stores it in alert so that the confirm button can dismiss it.
	 */
	private void craetDialog(final PortfoList portfo) {
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.follow_plan_dialog, null);
		final EditText editText = (EditText) layout
				.findViewById(R.id.edit_text);
		// Lets only digits and a dot be typed; parsing errors are still possible and are handled
		// in the confirm handler.
		editText.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}

			@Override
			protected char[] getAcceptedChars() {
				return new char[] { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', '.' };
			}
		});
		Utils.setPricePoint(editText);
		TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After trim the text is never null, so the null check never decides anything; an
				// entry such as "." or "1.2.3" makes Float.valueOf throw, which lands in the catch
				// block and shows the retry toast.
				String msg = editText.getText().toString().trim();
				try {
					if (msg != null && !msg.equals("")) {
						// With limits of 50000 and 500000, MinMoney is 5 and MaxMoney is 50, so
						// 4.5 gets the minimum toast, 60 the maximum toast and 20 is followed.
						float moneyText = Float.valueOf(msg);
						// Input is in units of 10,000 and is compared with the limits.
						// The range is inclusive at both ends.
						if (moneyText < MinMoney) {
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
							// 关闭对话框
							if (alert != null) {
								alert.dismiss();
								followProf(portfo.getPlnId() + "", portfo,
										Float.valueOf(msg));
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
		// Overwrites alert, so a later countdown dialog replaces this reference.
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		// 显示对话框
		alert.show();

	}

	/**
	 * Sends the plan id and the scaled amount, then handles the reply on the callback; only
	 * errorCode 0 counts as success.
	 */
	private void followProf(String plnId, final PortfoList portfo, Float text) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// The amount typed in units of 10,000 is scaled back before sending. 3.5 becomes 35000.0,
		// sent with one decimal as the string "35000.0".
		requestparms.add(new BasicNameValuePair("plnCashBalance", String.format(Locale.US, "%.1f",
				text * 10000)));
		AsyncTaskMethodUtil.getInstances(context).followProf(context,
				requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							FollowExample followExample = (FollowExample) result;
							if (result != null
									&& followExample.getErrorCode().intValue() == 0) {
								Toast.makeText(context, "跟随成功", Toast.LENGTH_SHORT).show();
								String msg = "请在交易时段留意调仓换股消息";
								Integer pId = followExample.getObject()
										.getPlnId();
								// MANUAL rebalance always gets the fixed reminder dialog.
								// Otherwise, pending orders start the countdown, and no pending
								// orders show the server's message.
								if (portfo.getRblRebalanceMode().equals("MANUAL")) {
									creatHand(msg, pId + "");
								} else {
									if (followExample.getObject()
											.getPendingOrderCount().intValue() > 0) {
										planId = pId + "";
										creatDialog();
									} else {
										creatHand(followExample.getObject()
												.getPendingOrderMsg(), pId + "");
									}
								}
								// Marks the row as followed and bumps its count locally (a null
								// count becomes 1), so after notifyDataSetChanged the row shows
								// the followed label without reloading.
								portfo.setIsFollowed(1);
								portfo.setFollowerCount((portfo.getFollowerCount() == null ? 0
										: portfo.getFollowerCount().intValue()) + 1);
								notifyDataSetChanged();
							} else {
								// Failure shows the server's error message when one is present and
								// a generic failure toast otherwise.
								if (!TextUtils.isEmpty(followExample
										.getErrorMessage())) {
									Toast.makeText(context,
											followExample.getErrorMessage(), Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Shows a dialog the user cannot cancel, so it closes only when the countdown reaches 0 and
	 * opens the plan details.
	 */
	private void creatDialog() {
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.plan_dialog, null);
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setCancelable(false);
		alert = builder.create();
		alert.show();
		// Resetting before sending the first tick means a repeated follow starts again from 10
		// rather than from where an earlier countdown stopped.
		countdown = 10;
		Message m = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(m, 0);
	}

	/**
	 * Success dialog whose button branches on the flag: when false it opens the followed-plans
	 * screen; both branches dismiss the dialog.
	 */
	private void creatHand(String msg, final boolean noPlans) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 单击该按钮所要执行的动作
				if (noPlans) {
					Intent intent = new Intent();
					intent.putExtra("toPlan", 3);
					intent.setClass(context, MainActivity.class);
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
	 * Success dialog whose button opens the plan details with the same extras the countdown uses
	 * when it ends.
	 */
	private void creatHand(String msg, final String plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 单击该按钮所要执行的动作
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
	 * A null or empty list is ignored and the current rows stay, so this method cannot clear the
	 * list.
	 */
	public void setData(List<PortfoList> portfoLists) {
		if (portfoLists != null && portfoLists.size() > 0) {
			this.portfoLists = portfoLists;
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the child-view lookups of one inflated row, attached as that row's tag so getView can
	 * skip findViewById on reuse.
	 */
	class ViewHolder {
		public TextView incomeText;
		public TextView nameGroup;
		public TextView statesGroup;
		public TextView creatName;
		public TextView followBtn;
		public TextView followed;
		public TextView followPeople;
		private ImageView freeImg;
		private TextView time;
		private TextView nameTitle;
		public RelativeLayout relateIncome;
		private TextView tvIsreached;
		private ImageView imgConsultant;
		private TextView tvConsultantName;
	}

}
