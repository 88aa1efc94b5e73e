/*
 * Fills a list with portfolio plans, one row per PortfoList, and lets the user follow a plan from
 * its row. getView maps each plan's status, run mode, return and follow flags onto recycled row
 * views. The follow button opens an amount dialog, where the amount is entered in units of ten
 * thousand and checked against the cached minimum and maximum before followProf sends the request.
 * On success, the callback either shows a message dialog that opens the plan details when tapped,
 * or a countdown dialog that mHandler drives until it opens them. The fields alert, num, countdown
 * and planId are shared between these dialogs and the handler, so planId must be set before
 * creatDialog starts the countdown.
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

public class RichGroupAdapter extends BaseAdapter {
	/**
	 * Rows come from this list. It may be null, in which case getCount reports zero, and only
	 * setData replaces it, with a non-empty list.
	 */
	private List<PortfoList> portfoList;
	/**
	 * Used only for its LayoutInflater when building the amount dialog and the countdown dialog.
	 */
	private PortfolioListActivity portfolioListActivity;
	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Countdown label inside the dialog built by creatDialog; mHandler writes to it on each tick.
	 */
	private TextView num;
	/**
	 * Remaining ticks. creatDialog resets this to 10 and mHandler decrements it.
	 */
	private int countdown = 10;
	/**
	 * Plan id handed to the details screen when the countdown ends. followProf sets it just before
	 * calling creatDialog.
	 */
	private String planId;
	private SharePreferenceUtil share;
	private float MaxMoney;
	private float MinMoney;
	/**
	 * Holds the most recently built dialog, either the amount dialog from craetDialog or the
	 * countdown dialog from creatDialog. Both the confirm button and mHandler dismiss whichever
	 * one it holds at that moment.
	 */
	private AlertDialog alert;
	// Counts down once per second in the dialog, then opens the plan details
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Because countdown starts at 10 and the first message is sent without delay, the
				// label reads 9, 8 ... 0, one step per second. The details screen therefore opens
				// about nine seconds after the dialog appears.
				countdown--;
				num.setText(countdown + "");
				if (countdown <= 0) {
					// Drops any tick still queued, so no further decrement happens after
					// navigation.
					mHandler.removeMessages(1);
					Intent intent = new Intent();
					// Uses the same extras as the message dialog in creatHand(String, String), so
					// the details screen opens the same way from both paths.
					intent.putExtra("plnId", planId);
					intent.putExtra("urlCom", "setting");
					intent.setClass(context, PortfoDetailsActivity.class);
					context.startActivity(intent);
					if (alert != null) {
						alert.dismiss();
					}
				} else {
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(message, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	public RichGroupAdapter(Context context, List<PortfoList> portfoList,
			PortfolioListActivity portfolioListActivity) {
		this.context = context;
		this.portfoList = portfoList;
		this.portfolioListActivity = portfolioListActivity;
		mInflater = LayoutInflater.from(context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		// Both limits are kept in units of ten thousand, with the fraction. For example, a stored
		// maximum of 1000000 gives 100 and a minimum of 55000 gives 5.5.
		MaxMoney = share.getMaxInitCashBalance() / 10000f;
		MinMoney = share.getMinInitCashBalance() / 10000f;
	}

	@Override
	public int getCount() {
		return portfoList != null ? portfoList.size() : 0;
	}

	@Override
	public PortfoList getItem(int position) {
		return portfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final PortfoList portfo = getItem(position);
		// A recycled row carries its ViewHolder as the tag, so the lookups by id happen only when
		// a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_portfolist_adapter,
					null);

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
			holder.followed = (TextView) convertView.findViewById(R.id.followed);
			holder.followPeople = (TextView) convertView
					.findViewById(R.id.people_text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.nameTitle = (TextView) convertView
					.findViewById(R.id.name_title);
			holder.isFree = (ImageView) convertView.findViewById(R.id.is_free);
			holder.statesInvest = (ImageView) convertView
					.findViewById(R.id.states_invest);
			holder.statesResult = (ImageView) convertView
					.findViewById(R.id.states_result);
			holder.lehtLayout = (RelativeLayout) convertView
					.findViewById(R.id.leht_layout);
			holder.nameTitle = (TextView) convertView
					.findViewById(R.id.name_title);
			holder.nameCompany = (TextView) convertView
					.findViewById(R.id.name_company);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, not just on inflation, so a recycled row follows the
		// plan it now shows rather than the one it was first built for.
		holder.followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跟随组合
				craetDialog(portfo);
			}
		});
		// The percent format multiplies by 100 and keeps two decimals in the default locale's
		// style; for example, a ror of 0.1234 shows as 12.34%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Visibilities are reset on every bind because recycled rows keep the state of their
		// previous plan, and the branches below override them. If portfo is null, only these
		// defaults apply.
		holder.time.setVisibility(View.GONE);
		holder.followBtn.setVisibility(View.VISIBLE);
		holder.followed.setVisibility(View.GONE);
		holder.isFree.setVisibility(View.VISIBLE);
		if (portfo != null) {
			holder.nameCompany.setText(portfo.getInsName());
			// Only CONSULTANT accounts show the investment badge and the institution name.
			if ("CONSULTANT".equals(portfo.getAccType())) {
				holder.statesInvest.setVisibility(View.VISIBLE);
				holder.nameCompany.setVisibility(View.VISIBLE);
			} else {
				holder.statesInvest.setVisibility(View.GONE);
				holder.nameCompany.setVisibility(View.GONE);
			}
			// A service price of zero marks the plan as free.
			if (portfo.getSvcPrice() == 0) {
				holder.isFree.setVisibility(View.VISIBLE);
			} else {
				holder.isFree.setVisibility(View.GONE);
			}
			String states = portfo.getPlnStatus();
			String operationTime = portfo.getPlnRunningPeriod();
			// Closed plans (COMPLETE or ENDED) get a result badge. It uses the reached drawable
			// when the ror status is STOPGAIN and the not-reached one otherwise.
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
			// canFollow 1 with isFollowed 0 shows the follow button, and canFollow 2 shows the
			// followed label. Every other combination, including canFollow 1 with isFollowed 1,
			// hides both.
			if (portfo.getCanFollow() != null
					&& portfo.getCanFollow() == 1
					&&  portfo.getIsFollowed() == 0) {
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followed.setVisibility(View.GONE);
			} else if(portfo.getCanFollow() != null
					&& portfo.getCanFollow() == 2){
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.VISIBLE);
			}else{
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.GONE);
			}
			holder.creatName
					.setText(portfo.getFunder() != null ? portfo.getFunder()
							: "");
			// The status picks the label, colours and background. ACTIVE shows as running, PENDING
			// as waiting with its start date, COMPLETE as closed and ENDED as ended by hand; any
			// other value falls back to the ACTIVE look.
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
				holder.time.setText(portfo.getPlnStartDate() + "开始");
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
			// Plans that have left PENDING show their cumulative return, while pending plans show
			// something that depends on run mode.
			if (!"PENDING".equals(states)) {
					holder.nameTitle.setText("累计收益");
					holder.incomeText.setText(nf.format(portfo.getRor()));
					holder.incomeText.setTextSize(20);
					holder.nameTitle.setTextSize(18);
			} else {
				// In CLOSE mode, the running period sits above the target return label. In OPEN
				// mode, the row says returns are uncapped and the plan runs with no term. Any
				// other mode leaves these two views as they were.
				if ("PENDING".equals(states) && runningMode.equals("CLOSE")) {
					holder.nameTitle
							.setText(operationTime + "\n" + "目标收益");
					holder.incomeText.setText(nf.format(portfo
							.getTartgetRor()));
					holder.incomeText.setTextSize(18);
					holder.nameTitle.setTextSize(16);
				} else if ("PENDING".equals(states)
						&& runningMode.equals("OPEN")) {
					holder.nameTitle.setText("收益不封顶");
					holder.nameTitle.setTextSize(18);
					holder.incomeText.setText("无期限运行");
					holder.incomeText.setTextSize(14);
				}
			}
			holder.nameGroup.setText(portfo.getPlnDisplayName());
			// A null follower count is shown as 0.
			holder.followPeople.setText((portfo.getFollowerCount() != null ? portfo
					.getFollowerCount() : 0) + "人");
		}
		
		return convertView;
	}

	/**
	 * Shows the amount dialog for one plan and stores it in alert. Confirming a valid amount
	 * dismisses the dialog and calls followProf with the plan id.
	 */
	private void craetDialog(final PortfoList portfo) {
		View layout = portfolioListActivity.getLayoutInflater().inflate(
				R.layout.follow_plan_dialog, null);
		final EditText editText = (EditText) layout
				.findViewById(R.id.edit_text);
		// Keys are limited to digits and the decimal point, so the text can fail to parse only in
		// forms such as several points.
		editText.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] acceptedChars = new char[] { '1', '2', '3', '4', '5',
						'6', '7', '8', '9', '0', '.' };
				return acceptedChars;
			}
		});
		Utils.setPricePoint(editText);
		TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input asks for funds, and text that Float.valueOf rejects, such as 1.2.3,
				// falls into the catch and asks the user to re-enter. The parsed value is in units
				// of ten thousand, so with limits of 5.5 and 100, an entry of 5 is refused as too
				// small and 5.5 is accepted.
				String msg = editText.getText().toString().trim();
				try {
					if (msg != null && !msg.equals("")) {
						float moneyText = Float.valueOf(msg);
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
					Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		// This local Handler is separate from the field mHandler, so the delayed focus request
		// does not touch the countdown messages.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 100 ms after show(): the edit text takes focus and the soft keyboard is
				// toggled so the user can type at once.
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * Posts the follow request for plnId, then updates the dialogs and the row data from the
	 * reply.
	 */
	private void followProf(String plnId, final PortfoList portfo,
			Float amount) {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// The amount is entered in units of ten thousand
		requestparms.add(new BasicNameValuePair("plnCashBalance", String.format(Locale.US, "%.1f", amount*10000.0F)));
		AsyncTaskMethodUtil.getInstances(context).followProf(context,
				requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A null result or a non-zero error code counts as failure. The server's
						// error message is shown when present, and a generic failure toast
						// otherwise.
						if (result != null) {
							FollowExample followExample = (FollowExample) result;
							if (result != null
									&& followExample.getErrorCode() == 0) {
								Toast toast = Toast.makeText(context,
										"跟随成功", Toast.LENGTH_SHORT);
								toast.show();
								String msg = "请在交易时段留意调仓换股消息！";
								Integer pId = followExample.getObject().getPlnId();
								// Manual rebalancing gets the reminder dialog. Otherwise, pending
								// orders start the countdown, and having none shows the server's
								// pendingOrderMsg in a message dialog.
								if(portfo.getRblRebalanceMode().equals("MANUAL")){
									creatHand(msg,String.valueOf(pId));
								}else{
									if(followExample.getObject().getPendingOrderCount() > 0 ){
										// planId must be set before creatDialog, because mHandler
										// reads it when the countdown ends.
										planId = String.valueOf(pId);
										creatDialog();
									}else{
										creatHand(followExample.getObject().getPendingOrderMsg(),String.valueOf(pId));
									}
								}
								// The local item is updated so the row redraws without a reload.
								// isFollowed becomes 1, which hides the follow button, and the
								// follower count grows by one, with null counted as 0.
								portfo.setIsFollowed(1);
								portfo.setFollowerCount((portfo
										.getFollowerCount() != null ? portfo
										.getFollowerCount() : 0) + 1);
								notifyDataSetChanged();
							} else {
								if (!TextUtils.isEmpty(followExample
										.getErrorMessage())) {
									Toast toast = Toast.makeText(context,
											followExample.getErrorMessage(),
											Toast.LENGTH_SHORT);
									toast.show();
								} else {
									Toast toast = Toast.makeText(context,
											"抱歉，跟随失败", Toast.LENGTH_SHORT);
									toast.show();
								}
							}
						} else {
							Toast toast = Toast.makeText(context, "抱歉，跟随失败",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				});
	}

	/**
	 * Caches a row's child views so getView finds them only once per inflated row.
	 */
	class ViewHolder {
		public TextView incomeText;
		public TextView nameGroup;
		public TextView statesGroup;
		public TextView creatName;
		public TextView followBtn;
		public TextView followed;
		public TextView followPeople;
		public ImageView isFree;
		public ImageView statesInvest;
		public ImageView statesResult;
		public RelativeLayout lehtLayout;
		private ImageView freeImg;
		private TextView time;
		private TextView nameTitle;
		private TextView nameCompany;
	}

	/**
	 * Null or empty input is ignored, so the previous rows stay on screen. Otherwise the list is
	 * swapped and the view refreshed.
	 */
	public void setData(List<PortfoList> portfoList) {
		if (portfoList != null && portfoList.size() > 0) {
			this.portfoList = portfoList;
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Success dialog whose button opens MainActivity with toPlan set to 3 when noPlans is true, or
	 * MyFollowPlanActivity otherwise, then dismisses itself.
	 */
	private void creatHand(String msg, final boolean noPlans) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if(noPlans){
					Intent intent = new Intent();
					intent.putExtra("toPlan", 3);
					intent.setClass(context, MainActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}else{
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
	 * Countdown dialog that cannot be cancelled, so it closes only when mHandler finishes the
	 * count. It replaces alert and num, resets countdown to 10 and sends the first tick at once.
	 */
	private void creatDialog() {
		View layout = portfolioListActivity.getLayoutInflater().inflate(
				R.layout.plan_dialog, null);
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setCancelable(false);
		alert = builder.create();
		alert.show();
		countdown = 10;
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);
	}
	/**
	 * Success dialog whose single button opens the plan details for plnId, using the same extras
	 * as the countdown path.
	 */
	private void creatHand(String msg, final String plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			@Override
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

	
}
