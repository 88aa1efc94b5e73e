/*
 * Binds a list of portfolio plans to list rows and lets the user follow a plan from its row.
 * getView fills a cached ViewHolder with status text, colours, income and follow controls. Tapping
 * the follow button opens an amount dialog, whose sure button checks the amount against the cached
 * minimum and maximum balance and then calls followProf. followProf sends the plan id and amount
 * and, on success, marks the row followed and may open a countdown dialog driven by mHandler, a
 * notice dialog, or both. The alert, num, countdown and planId fields are shared between these
 * dialogs and the handler.
 */
package com.velnorel.win9008.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

/**
 *  功能：热门专题适配器
 */

public class HotThemeAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null; // 布局加载器
	private Context context;
	private List<PortfoList> portfoList;
	/**
	 * Holds the most recent dialog built by craetDialog or creatDialog. The sure button dismisses
	 * the amount dialog through it, and mHandler dismisses the countdown dialog through it, so a
	 * newer dialog replaces the reference to an older one.
	 */
	private AlertDialog alert;
	/**
	 * Countdown text of the dialog from creatDialog, rewritten by mHandler on each tick.
	 */
	private TextView num;
	/**
	 * Seconds left on the countdown. creatDialog resets it to 10, and mHandler decrements it once
	 * per tick.
	 */
	private int countdown = 10;
	/**
	 * Plan id returned by a successful follow, read by mHandler when the countdown reaches zero.
	 */
	private String planId; // 可跳转到设置界面的id
	/**
	 * Supplies the layout inflater for both dialog layouts.
	 */
	private PortfolioListActivity portfolioListActivity;
	private SharePreferenceUtil share;
	private int MaxMoney;
	private int MinMoney;

	public HotThemeAdapter(Context context, List<PortfoList> portfoList,
			PortfolioListActivity activity) {
		this.context = context;
		this.portfoList = portfoList;
		this.portfolioListActivity = activity;

		mInflater = LayoutInflater.from(context);

		share = new SharePreferenceUtil(context, "win9008LocalCache");
		// Limits are kept in units of ten thousand; integer division truncates, so 55000 becomes
		// 5. The dialog compares against the stored values directly.
		MaxMoney = share.getMaxInitCashBalance() / 10000;
		MinMoney = share.getMinInitCashBalance() / 10000;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return portfoList != null ? portfoList.size() : 0;
	}

	@Override
	public PortfoList getItem(int arg0) {
		return portfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as its id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PortfoList portfo = getItem(position);

		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		ViewHolder holder = null;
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
			holder.followed = (TextView) convertView
					.findViewById(R.id.followed);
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
			holder.nameTitle = (TextView) convertView.findViewById(R.id.name_title);
			holder.nameCompany= (TextView) convertView.findViewById(R.id.name_company);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is set on every bind, not only on inflation, because a recycled row must
		// capture the portfo of its new position.
		holder.followBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				craetDialog(portfo);
			}
		});

		// Percent format with two decimals in the default locale; for example, a ror of 0.1234
		// prints as 12.34%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);

		// Resets visibility first, because a recycled row still carries the state of the row it
		// showed before; the branches below then override it.
		holder.followBtn.setVisibility(View.VISIBLE);
		holder.isFree.setVisibility(View.VISIBLE);
		holder.followed.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);

		if (portfo != null) {
			holder.nameCompany.setText(portfo.getInsName());
			
			// Only consultant accounts show the investor badge and the company name.
			if("CONSULTANT".equals(portfo.getAccType())){
				holder.statesInvest.setVisibility(View.VISIBLE);
				holder.nameCompany.setVisibility(View.VISIBLE);
			}else{
				holder.statesInvest.setVisibility(View.GONE);
				holder.nameCompany.setVisibility(View.GONE);
			}
				
			// A service price of zero shows the free icon.
			if(portfo.getSvcPrice() == 0){
				holder.isFree.setVisibility(View.VISIBLE);
			}else{
				holder.isFree.setVisibility(View.GONE);
			}
			
			String states = portfo.getPlnStatus();
			String operationTime = portfo.getPlnRunningPeriod(); //运行期限的天数 文案
			
			
			// Closed plans, whether completed or ended by hand, show a result icon: reached when
			// the return status is STOPGAIN, not reached otherwise.
			if ("COMPLETE".equals(states) || "ENDED".equals(states)) {
				holder.statesResult.setVisibility(View.VISIBLE);
				
				if("STOPGAIN".equals(portfo.getPlnRorStatus()))
					holder.statesResult.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.isreached));
				else
					holder.statesResult.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.noreached));
				
			} else {
				holder.statesResult.setVisibility(View.GONE);
			}
			
			// 1.待跟随 2.已跟随
			if (portfo.getCanFollow()!= null && portfo.getCanFollow().intValue() == 1
					&& portfo.getIsFollowed() == 0) {
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followed.setVisibility(View.GONE);
			} else if (portfo.getCanFollow() != null &&portfo.getCanFollow().intValue() == 2) {
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.VISIBLE);
			} else {
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.GONE);
			}

			holder.creatName.setText(portfo.getFunder());
			
			// Any status other than the four known ones is drawn like ACTIVE. Only PENDING shows
			// the start date line.
			if ("ACTIVE".equals(states)) {
				holder.statesGroup.setText("运行中");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(
								R.color.bg_group_total));
			} else if ("PENDING".equals(states)) {
				holder.statesGroup.setText("待运行");
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(portfo.getPlnStartDate() + "开始");
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_free_portfolio));
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
			} else if ("COMPLETE".equals(states)) {
				holder.statesGroup.setText("已关闭");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
			} else if ("ENDED".equals(states)) {
				holder.statesGroup.setText("人工终结");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
			} else {
				holder.statesGroup.setText("运行中");
				holder.time.setVisibility(View.GONE);
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
			}
			//收益不封顶--  txt 以及字体变化
			String runningMode = portfo.getPlnRunningMode();
			// Started plans show cumulative return, and pending plans with CLOSE mode show the run
			// period and target return. Pending OPEN plans show uncapped text in a smaller font
			// instead of a number.
			if(!"PENDING".equals(states)){
				holder.nameTitle.setText("累计收益"); 
				holder.incomeText.setText(nf.format(portfo.getRor()));
				holder.incomeText.setTextSize(20f);
				holder.nameTitle.setTextSize(18f);
			}else if("PENDING".equals(states) && "CLOSE".equals(runningMode) ){
				holder.nameTitle.setText(operationTime+"\n"+"目标收益"); 
				holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
				holder.incomeText.setTextSize(20f);
				holder.nameTitle.setTextSize(18f);
			}else if("PENDING".equals(states) && "OPEN".equals(runningMode)){
				holder.nameTitle.setText("收益不封顶");
				holder.nameTitle.setTextSize(18f);
				holder.incomeText.setText("无期限运行");
				holder.incomeText.setTextSize(14f);
			}
			
			
			holder.nameGroup.setText(portfo.getPlnDisplayName());
			// A null follower count shows as 0人.
			holder.followPeople.setText((portfo.getFollowerCount() != null ? portfo.getFollowerCount() : 0) + "人");
		}

		return convertView;
	}

	/**
	 * 方法：创建 输入 dialog
	 */
	private void craetDialog(final PortfoList portfo) {

		// Inflates through the activity, while the dialog itself is built on context.
		LayoutInflater factory = portfolioListActivity.getLayoutInflater();
		View layout = factory.inflate(R.layout.follow_plan_dialog, null);

		final EditText editText = (EditText) layout
				.findViewById(R.id.edit_text);
		// 只允许输入数字小数点
		editText.setKeyListener(new NumberKeyListener() {
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_NUMBER;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', '.' };

				return numberChars;
			}
		});
		// 限制小数位
		Utils.setPricePoint(editText);

		TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String msg = editText.getText().toString().trim();
				try {
					if (msg != null && !msg.equals("")) {
						// The amount is entered in units of ten thousand. With a minimum of 50000
						// and a maximum of 1000000, typing 3 gives 30000 and shows the minimum
						// toast with 5, while typing 5.5 gives 55000 and proceeds. A
						// NumberFormatException from input such as a lone point lands in the catch
						// and asks for re-entry.
						float moneyText = Float.valueOf(msg);
						if(moneyText * 10000 < share.getMinInitCashBalance()){
							Toast.makeText(context, "最小要输入" + share.getMinInitCashBalance()/10000 + "万哦", Toast.LENGTH_LONG).show();
						}else if(moneyText * 10000 > share.getMaxInitCashBalance()){
							Toast.makeText(context, "不能超过" + share.getMaxInitCashBalance()/10000 + "万哦", Toast.LENGTH_LONG).show();
						}else{
							// alert is assigned before the dialog is shown, so it is non-null
							// here. The dialog is dismissed before the follow request starts.
							if (alert != null) {
								alert.dismiss();
								followProf(String.valueOf(portfo.getPlnId()),portfo,Float.valueOf(msg));
							}
						}
					} else {
						Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					Logger.e("error", e.getMessage());
					Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Built on context and stored in alert so the sure button can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		
		// A local Handler, separate from the mHandler field, waits 100 ms after show so the edit
		// text can take focus and the soft keyboard is forced open.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 显示输入框
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}, 100);

	}

	/**
	 * 跟随组合
	 */
	private void followProf(String plnId,final PortfoList portfo,Float text) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// Converts back to a full amount with one decimal. Locale.US keeps the point as the
		// separator, so 5.5 is sent as 55000.0.
		requestparms.add(new BasicNameValuePair("plnCashBalance",String.format(Locale.US, "%.1f", text*10000)));
		AsyncTaskMethodUtil.getInstances(context).followProf(context,
			requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

						@Override
						public void dataCallBack(Object result,String errorMessage) {
							// A null result or a nonzero error code is a failure. The server's
							// message is shown when it has one, and a generic toast otherwise.
							if(result != null){
								FollowExample followExample = (FollowExample)result;
								if (result != null && followExample.getErrorCode()==0) {
									Toast.makeText(context, "跟随成功",
											Toast.LENGTH_SHORT).show();
									
									String msg = "请在交易时段留意调仓换股消息";
									
									Integer pId = followExample.getObject().getPlnId();
									
									// MANUAL plans get a notice dialog that opens the plan
									// details. Other plans with pending orders only record planId.
									// With none pending, the countdown dialog and a notice showing
									// the pending order message both open.
									if(portfo.getRblRebalanceMode().equals("MANUAL")){
										creatHand(msg, String.valueOf(pId));
									}else{
										
										if(followExample.getObject().getPendingOrderCount() > 0)
											planId = String.valueOf(pId);
										else{
											planId = String.valueOf(pId);
											creatDialog();
											creatHand(followExample.getObject().getPendingOrderMsg(), String.valueOf(pId));
										}
									}
										
									// Updates the row locally instead of reloading: marks it
									// followed, adds one follower, and redraws through
									// notifyDataSetChanged.
									portfo.setIsFollowed(1);
									portfo.setFollowerCount((portfo.getFollowerCount() != null ? portfo.getFollowerCount() : 0) + 1);
									notifyDataSetChanged();
								} else if (!TextUtils.isEmpty(followExample.getErrorMessage())) {
									Toast.makeText(context,followExample.getErrorMessage(),Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "抱歉，跟随失败",Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "抱歉，跟随失败",Toast.LENGTH_SHORT).show();
							}
						}
					});

	}
	private void creatDialog() {

		LayoutInflater factory = portfolioListActivity.getLayoutInflater();
		View layout = factory.inflate(R.layout.plan_dialog, null);

		num = (TextView) layout.findViewById(R.id.num);
		// Reset so each countdown starts from 10 even if an earlier one ran.
		countdown = 10;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Back and outside touches cannot close it; mHandler dismisses it when the count ends.
		builder.setCancelable(false);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();

		// The first tick runs at once, so the number shows 9 immediately. Later ticks come every
		// second, so 0 is reached after about nine seconds.
		Message message = mHandler.obtainMessage(1);

		mHandler.sendMessageDelayed(message, 0);

	}

	/**
	 * 倒计时结束后跳转到组合详情
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Each message 1 decrements countdown and shows it. Above zero, it posts the next tick one
		// second later; at zero, it opens the plan details with planId and the setting flag and
		// dismisses alert. The handler is a field initializer, so it exists before the constructor
		// body runs and uses the looper of the thread that builds the adapter.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				countdown--;
				num.setText(countdown + "");
				if (countdown <= 0) {
					// Drops any queued tick so the details screen opens only once.
					mHandler.removeMessages(1);
					Intent intent = new Intent();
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
			}

		};

	};

	/**
	 * Notice dialog whose button opens the main screen with toPlan 3 when noPlans is true, or the
	 * followed-plans list otherwise.
	 */
	private void creatHand(String msg, final boolean noPlans) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (noPlans) {
							Intent intent = new Intent();
							intent.putExtra("toPlan", 3);
							intent.setClass(context, MainActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						} else {
							Intent intent = new Intent();
							intent.setClass(context,
									MyFollowPlanActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						}
					}
				});

		builder.create().show();

	}

	/**
	 * Notice dialog whose button opens the details of plnId with the same extras the countdown
	 * uses.
	 */
	private void creatHand(String msg, final String plnId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了",
				new android.content.DialogInterface.OnClickListener() {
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
	 * Row view cache kept in each row's tag by getView.
	 */
	class ViewHolder {

		public TextView incomeText;

		public TextView nameGroup;
		public TextView statesGroup;
		public TextView creatName;
		public TextView followPeople;
		public TextView followBtn;
		public TextView followed;
		public RelativeLayout lehtLayout;
		public ImageView statesResult;
		public ImageView isFree;
		public ImageView statesInvest;
		private TextView nameTitle;
		private TextView time;
		private TextView nameCompany;

	}

	/**
	 * A null or empty list is ignored, so the rows already shown stay in place.
	 */
	public void setData(List<PortfoList> portfoList) {
		if (portfoList != null && portfoList.size() > 0) {
			this.portfoList = portfoList;
			this.notifyDataSetChanged();
		}
	}

}
