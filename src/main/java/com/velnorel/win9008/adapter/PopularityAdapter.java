/*
 * Binds a list of portfolio plans to list rows and drives the follow flow started from a row's
 * button. getView reuses rows through a ViewHolder, resets their visibilities, then sets them from
 * the plan's status, follow flags and price. The follow button opens an amount dialog, and a valid
 * amount is posted by followProf. Its callback picks a follow-up dialog, marks the row followed
 * and redraws. The shared alert field holds whichever dialog is open, and the countdown handler
 * reads the num and planId fields, which must be set before creatDialog starts it.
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
import com.velnorel.win9008.common.BaseFragmentActivity;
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

public class PopularityAdapter extends BaseAdapter{
	private List<PortfoList> portfoList;
	private Context context;
	private LayoutInflater mInflater = null; // 属性 加载布局容器
	/**
	 * Countdown text view in the plan dialog, assigned by creatDialog; the handler writes to it on
	 * every tick, so messages of type 1 must only be sent after creatDialog has run.
	 */
	private TextView num;
	/**
	 * Holds the dialog currently shown by this adapter: first the amount dialog, then possibly the
	 * countdown dialog, which overwrites it after the amount dialog has been dismissed.
	 */
	private AlertDialog alert;
	/**
	 * Plan id returned by the follow request, stored just before creatDialog so the handler can
	 * pass it to the details screen when the countdown ends.
	 */
	private String planId;
	/**
	 * Seconds left in the countdown; creatDialog resets it to 10 so that a second follow starts
	 * from the full count.
	 */
	private int i=10;
	private BaseFragmentActivity portfolioListActivity;
	
	private SharePreferenceUtil share;
	private int MaxMoney;
	private int MinMoney;
	public PopularityAdapter(Context context, List<PortfoList> portfoList, BaseFragmentActivity portfolioListActivity) {
	this.context = context;
	this.portfoList = portfoList;
	this.portfolioListActivity = portfolioListActivity;
	this.mInflater = LayoutInflater.from(context);
	
	share = new SharePreferenceUtil(context, "win9008LocalCache");
	// Limits are kept in units of ten thousand; integer division truncates, so a stored maximum
	// of 155000 becomes 15. The dialog compares against the stored values directly.
	MaxMoney = share.getMaxInitCashBalance()/10000;
	MinMoney = share.getMinInitCashBalance()/10000;
}

	@Override
	public int getCount() {
		// A null list is reported as empty, so the list shows no rows instead of failing.
		return null != portfoList ? portfoList.size() : 0;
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
		final PortfoList portfo = getItem(position);
		ViewHolder holder;
		// Inflates and looks up views only for a new row; a reused row gets its holder back from
		// the view tag.
		if (null == convertView) {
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
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.nameTitle = (TextView) convertView.findViewById(R.id.name_title);
				holder.isFree = (ImageView) convertView.findViewById(R.id.is_free);
				holder.statesInvest = (ImageView) convertView.findViewById(R.id.states_invest);
				holder.statesResult = (ImageView) convertView.findViewById(R.id.states_result);
				holder.lehtLayout=(RelativeLayout) convertView.findViewById(R.id.leht_layout);
				holder.nameTitle=(TextView) convertView.findViewById(R.id.name_title);
				holder.nameCompany=(TextView) convertView.findViewById(R.id.name_company);
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, because a reused row would otherwise still open the dialog for the
		// plan it was first bound to.
		holder.followBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				craetDialog(portfo);
			}
		}); 
		// Percent format with at least two decimals, so a return of 0.1234 is shown as "12.34%".
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Resets to defaults first, since a reused row may still have the visibilities set for
		// another plan.
		holder.followBtn.setVisibility(View.VISIBLE);
		holder.followed.setVisibility(View.GONE);
		holder.isFree.setVisibility(View.VISIBLE);
		holder.time.setVisibility(View.GONE);
		if (null != portfo) {
			holder.nameCompany.setText(portfo.getInsName());
			if ("CONSULTANT".equals(portfo.getAccType())) {
				holder.statesInvest.setVisibility(View.VISIBLE);
				holder.nameCompany.setVisibility(View.VISIBLE);
			}else {
				holder.statesInvest.setVisibility(View.GONE);
				holder.nameCompany.setVisibility(View.GONE);
			}
			// A service price of exactly 0 shows the free badge; any other price hides it.
			if(portfo.getSvcPrice()==0){
				holder.isFree.setVisibility(View.VISIBLE);
			}else {
				holder.isFree.setVisibility(View.GONE);
			}
			final String states = portfo.getPlnStatus();
			final String operationTime=portfo.getPlnRunningPeriod();
			// Result badge only for finished plans; a STOPGAIN outcome shows the reached image,
			// any other outcome the not-reached one.
			if ("COMPLETE".equals(states) || "ENDED".equals(states)) {
				holder.statesResult.setVisibility(View.VISIBLE);
				if ("STOPGAIN".equals(portfo.getPlnRorStatus())) {
					holder.statesResult.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.isreached));
				}else {
					holder.statesResult.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.noreached));
				}
			} else {
				holder.statesResult.setVisibility(View.GONE);
			}
			// canFollow 1 with isFollowed 0 shows the follow button, canFollow 2 shows the
			// followed label, and every other case hides both, including canFollow 1 once the plan
			// is followed.
			if (null != portfo.getCanFollow() && portfo.getCanFollow() == 1&& portfo.getIsFollowed() == 0) {
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followed.setVisibility(View.GONE);
			}else
				if(null != portfo.getCanFollow() && portfo.getCanFollow() == 2){
					holder.followBtn.setVisibility(View.GONE);
					holder.followed.setVisibility(View.VISIBLE);
				}else {
					holder.followBtn.setVisibility(View.GONE);
					holder.followed.setVisibility(View.GONE);
				}
				holder.creatName.setText(portfo.getFunder());//创建人
				// Status text and colours; a status other than the four named ones falls to the
				// last branch and is shown as running.
				if ("ACTIVE".equals(states)) {
					holder.statesGroup.setText("运行中");
					holder.time.setVisibility(View.GONE);
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
					holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
				} else
					if ("PENDING".equals(states)) {
						holder.statesGroup.setText("待运行");
						holder.time.setVisibility(View.VISIBLE);//待运行期
						holder.time.setText(portfo.getPlnStartDate()+"开始");
						holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_free_portfolio));
						holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
					} else
						if ("COMPLETE".equals(states)) {
							holder.statesGroup.setText("已关闭");
							holder.time.setVisibility(View.GONE);
							holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
							holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
						}else
							if("ENDED".equals(states)){
								holder.statesGroup.setText("人工终结");
								holder.time.setVisibility(View.GONE);
								holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
								holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
							}else 
							{
							holder.statesGroup.setText("运行中");
							holder.time.setVisibility(View.GONE);
							holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
							holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
				}
			final String runningMode=portfo.getPlnRunningMode();
			// Any non-pending plan shows its cumulative return; pending plans show either period
			// and target return (CLOSE mode) or fixed open-ended text (OPEN mode).
			if (!"PENDING".equals(states)) {
				holder.nameTitle.setText("累计收益");
				holder.incomeText.setText(nf.format(portfo.getRor()));
				holder.incomeText.setTextSize(20);
				holder.nameTitle.setTextSize(18);
			} 
			else if("PENDING".equals(states)&&"CLOSE".equals(runningMode)){
				
				holder.nameTitle.setText(operationTime+"\n目标收益");
				holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
				holder.incomeText.setTextSize(20);
				holder.nameTitle.setTextSize(18);
				
			}else if("PENDING".equals(states)&&"OPEN".equals(runningMode)){
				
					holder.nameTitle.setText("收益不封顶");
					holder.nameTitle.setTextSize(18);
					holder.incomeText.setText("无期限运行");
					holder.incomeText.setTextSize(14);
			}
				holder.nameGroup.setText(portfo.getPlnDisplayName());
				// A missing follower count is shown as 0 people.
				holder.followPeople.setText((null!=portfo.getFollowerCount()?portfo.getFollowerCount():0) + "人");
		}
		return convertView;
	}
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
		private TextView time;
		public RelativeLayout lehtLayout;
		private TextView nameTitle;
		private TextView nameCompany;
	}
	/**
	 * Builds and shows the amount dialog for one plan; the confirm button validates the amount and
	 * hands it to followProf.
	 */
	private void craetDialog(final PortfoList portfo) {
		View layout = portfolioListActivity.getLayoutInflater().inflate(R.layout.follow_plan_dialog, null);
		
		
		final EditText editText = (EditText) layout.findViewById(R.id.edit_text);
		
		// Only digits and a point can be typed, so input such as "1.2.3" or "." still reaches
		// Float.valueOf, throws, and is handled by the catch below.
		editText.setKeyListener(new NumberKeyListener() {
			
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
			
			@Override
			protected char[] getAcceptedChars() {
				return new char []{'1','2','3','4','5','6','7','8','9','0','.'}; 
			}
			});
		Utils.setPricePoint(editText);
		final TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty entry after trimming gets a prompt to enter funds and keeps the dialog
				// open.
				String msg = editText.getText().toString().trim();
				try {
					if(msg!= null && !msg.equals("")){
						// The amount is typed in units of ten thousand: entering 2 is compared as
						// 20000 against the stored limits.
						float moneyText = Float.valueOf(msg);
						// Both bounds are inclusive: an amount equal to the stored minimum or
						// maximum is accepted.
						if(moneyText * 10000 < share.getMinInitCashBalance()){
							Toast.makeText( context,"最小要输入" + share.getMinInitCashBalance()/10000 + "万哦", Toast.LENGTH_LONG).show();
						}else if( moneyText * 10000 > share.getMaxInitCashBalance() ){
							Toast.makeText( context,"不能超过" + share.getMaxInitCashBalance()/10000 + "万哦", Toast.LENGTH_LONG).show();
						}else{
							// alert is the dialog created further down in this method, so it is
							// dismissed before the request starts; each rejected amount leaves it
							// open for another try.
							if(alert != null ){
								alert.dismiss();
								
								followProf( String.valueOf(portfo.getPlnId()) , portfo ,Float.valueOf(msg) );
							}
						}
					}else{
						Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Logger.e("error", e.getMessage() );
					Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);  
		alert.show();
		// Delayed by 100 ms so focus and the soft keyboard are requested after the dialog has been
		// shown.
		final Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
		    public void run() {
		        editText.requestFocus();  
		        InputMethodManager inputManager =   
		                (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
		    }
		}, 100);
	}
	
	
	/**
	 * Posts the follow request for plnId with the amount, then reacts in the callback: on success
	 * it shows a follow-up dialog and updates the row locally; otherwise it shows a failure toast.
	 */
	private void followProf(String plnId , final PortfoList portfo , Float text) {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// Converts the typed amount back from units of ten thousand; 2.5 is sent with one decimal
		// as "25000.0".
		requestparms.add(new BasicNameValuePair("plnCashBalance", String.format(Locale.US, "%.1f", text*10000)));

		AsyncTaskMethodUtil.getInstances(context).followProf(
					context,requestparms,new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
						@Override
						public void dataCallBack(Object result,String errorMessage) {
							// A null result and a nonzero error code both end in a failure toast;
							// errorCode 0 is the only success case.
							if (null != result) {
								FollowExample followExample = (FollowExample) result;
								if (null != result) {
									if (followExample.getErrorCode()==0) {
										Toast.makeText(context, "跟随成功", Toast.LENGTH_SHORT).show();
										String msg = "请在交易时段留意调仓换股消息";
										Integer pId = followExample.getObject().getPlnId();
										// MANUAL rebalancing shows a fixed reminder; otherwise
										// pending orders start the countdown dialog, and with none
										// the server's pendingOrderMsg is shown. Both message
										// dialogs lead to the details screen.
										if (portfo.getRblRebalanceMode().equals("MANUAL")) {
											creatHand(msg, String.valueOf(pId));
										}else {
											if (followExample.getObject().getPendingOrderCount()>0) {
												planId = String.valueOf(pId);
												creatDialog();
											}else {
												creatHand(followExample.getObject().getPendingOrderMsg(), String.valueOf(pId) );
											}
										}
										// Updates the row without reloading: a plan with 5
										// followers now shows 6, and with isFollowed 1 getView
										// hides the follow button.
										portfo.setIsFollowed(1);
										portfo.setFollowerCount((null != portfo.getFollowerCount() ? portfo.getFollowerCount() : 0) + 1);
										notifyDataSetChanged();
									}else
									if (!TextUtils.isEmpty(followExample.getErrorMessage())) {
										Toast.makeText(context, followExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
									}else{

										Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
							}
						}
					});

	}


	/**
	 * Shows the non-cancelable countdown dialog and starts the tick chain; planId must already be
	 * set.
	 */
	private void creatDialog() {
		View layout = portfolioListActivity.getLayoutInflater().inflate(R.layout.plan_dialog, null);
		
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Cannot be dismissed by back or outside touch, so the dialog only closes when the
		// countdown ends and navigates.
		builder.setCancelable(false);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);  
		alert.show();
		i = 10;
		// Delay 0 makes the first tick run at once, so the display starts at 9, not 10.
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0); 
	}
	// 倒计时结束后跳转到方案详情
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick decrements and shows the count; starting from 10 the text goes 9, 8, …
				// 0, so navigation happens about nine seconds after the first tick.
				i--;
				num.setText(i+"");
				if (i<=0) {
					// Clears any queued tick before leaving, so the count cannot continue below
					// zero.
					mHandler.removeMessages(1);
						Intent intent = new Intent();
						intent.putExtra("plnId", planId);
						intent.putExtra("urlCom", "setting");
						intent.setClass(context, PortfoDetailsActivity.class);
						context.startActivity(intent);
						if (alert != null ) {
						alert.dismiss();
						}
				}else {
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(message, 1000);  
				}
				break;
				}
			};
		};
	/**
	 * Success dialog whose button opens the main screen with toPlan 3 when noPlans is true, or the
	 * followed-plans screen otherwise.
	 */
	private void creatHand(String msg, final boolean noPlans) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (noPlans) {
					Intent intent = new Intent();
					intent.putExtra("toPlan", 3);
					intent.setClass(context, MainActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}else {
					Intent intent = new Intent();
					intent.setClass(context,MyFollowPlanActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}
			}
		});
		builder.create().show();  
	}
	/**
	 * Success dialog whose button opens the plan details for plnId with urlCom "setting", the same
	 * extras the countdown sends.
	 */
	private void creatHand(String msg, final String plnId) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	 * 向adapter中设置数据
	 * @param portfoList
	 */
	public void setData(List<PortfoList> portfoList) {
		// A null or empty list is ignored: the current rows stay and no redraw is requested.
		if (null != portfoList&&portfoList.size()>0) {
			this.portfoList = portfoList;
			notifyDataSetChanged();
		}
	}
}
