/*
 * Binds a list of investment plans to rows, each showing its run status, level-tinted background,
 * return figure, follower count and a follow button whose state comes from the plan's canFollow
 * code. A follow tap checks the login cookie, the level check in Utils and the coin balance in
 * HttpClientHelper, then opens the follow screen or a top-up dialog. followProf posts a follow
 * request and, on success, refreshes the owning fragment, marks the row followed and shows either
 * a notice dialog or a countdown dialog. The countdown dialog and mHandler share the alert, num,
 * countdown and planId fields, so creatDialog must set them before the first tick arrives.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.ProtfoFollowActivity;
import com.velnorel.win9008.entity.FollowExample;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.fragment.PortfolioFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.UtilDialog;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.ScoreTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 组合列表
 */
public class PortfolioAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	private List<PortfoList> portfoList;
	private FragmentActivity context;
	/**
	 * Passed back unchanged to PortfolioFragment.getPortfoList when a successful follow reloads
	 * the list.
	 */
	private String reqType;
	private PortfolioFragment portfolioFragment;
	/**
	 * Bounds for the follow amount, read once in the constructor, so later changes to the stored
	 * values do not reach this adapter.
	 */
	private int MaxMoney,MinMoney;
	private SharePreferenceUtil share;
	/**
	 * Holds whichever dialog was opened last, the amount dialog or the countdown dialog; both the
	 * sure button and the countdown handler dismiss it through this field.
	 */
	private AlertDialog alert;
	/**
	 * Countdown label, counter and target plan; creatDialog sets num and countdown, and followProf
	 * sets planId before it calls creatDialog.
	 */
	private TextView num;
	private int countdown=10;
	private String planId;
	/**
	 * Level label shared across rows; the case 1 and case 2 branches of getView overwrite it, and
	 * case 0 leaves the previous value in place.
	 */
	private String level;
	
	public PortfolioAdapter(FragmentActivity context, List<PortfoList> portfoList,String reqType,PortfolioFragment portfolioFragment) {
		super();
		this.context = context;
		this.portfoList = portfoList;
		this.reqType = reqType;
		this.portfolioFragment = portfolioFragment;
		mInflater=LayoutInflater.from(context);
		// Local preference cache that supplies the minimum and maximum opening cash balance.
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		MaxMoney = share.getMaxInitCashBalance();
		MinMoney = share.getMinInitCashBalance();
	}

	
	/**
	 * Runs on the thread that built the adapter, so it can touch num and alert directly, and it
	 * only acts on what code 1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick lowers the counter before showing it: starting at 10, the first tick
				// shows 9 and the tenth tick reaches 0, about nine seconds after the dialog opens.
				countdown--;
				num.setText(countdown+"");
				if (countdown<=0) {
					// Clears any queued tick so none fires after the jump to the details screen.
					mHandler.removeMessages(1);
					Intent intent = new Intent();
					intent.putExtra("plnId", planId);
					intent.putExtra("urlCom", "setting");
					intent.setClass(context, PortfoDetailsActivity.class);
					context.startActivity(intent);
					 if (alert!=null) {
						 alert.dismiss();
					}
				}else {
					// Reschedules itself one second later; the chain ends only when countdown
					// drops to zero or below.
					Message message = mHandler.obtainMessage(1); 
					mHandler.sendMessageDelayed(message, 1000); 
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return portfoList != null ? portfoList.size() : 0;
	}

	@Override
	public PortfoList getItem(int position) {
		// No bounds or null check; the position must come from the range that getCount reports.
		return portfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// May be null when the list holds a null entry, and then the row keeps only the recycled
		// view's contents apart from the follow button visibility.
		final PortfoList portfo = getItem(position);
		
		ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {  
		    holder = new ViewHolder();
		    convertView = mInflater.inflate(R.layout.item_portfolist_adapter, null);  
		    holder.runStates =  (TextView) convertView.findViewById(R.id.run_states);
		    holder.runText =  (TextView) convertView.findViewById(R.id.run_text);
		    holder.runDay =  (TextView) convertView.findViewById(R.id.run_day);
		    holder.incomeText =  (TextView) convertView.findViewById(R.id.income_text);
		    holder.nameGroup = (TextView)convertView.findViewById(R.id.name_group);
		    holder.creatName = (TextView)convertView.findViewById(R.id.creat_name);
		    holder.followBtn = (TextView)convertView.findViewById(R.id.follow_btn);
		    holder.followPeople = (TextView)convertView.findViewById(R.id.people_text);
		    holder.lehtLayout = (RelativeLayout)convertView.findViewById(R.id.leht_layout);
		    holder.nameTitle = (TextView)convertView.findViewById(R.id.name_title);
		    holder.scoreTextView = (ScoreTextView) convertView.findViewById(R.id.score_textview);
		    holder.protfoText = (TextView)convertView.findViewById(R.id.protfo_text);
		    convertView.setTag(holder);
		}else {
		    holder = (ViewHolder)convertView.getTag();
		}
		
		
		// Percent format with at least two fraction digits, which also raises the maximum to two,
		// so a ror of 0.1234 is shown as 12.34% in a typical locale.
		NumberFormat nf = NumberFormat.getPercentInstance(); 
		nf.setMinimumFractionDigits(2);
		// Recycled rows may arrive with the button hidden by a canFollow of 4, so visibility is
		// reset before each bind.
		holder.followBtn.setVisibility(View.VISIBLE);
		if (portfo!=null) {
			
			if (!TextUtils.isEmpty(portfo.getPlnMsg())) {
				holder.protfoText.setText(portfo.getPlnMsg().trim());
			}else {
				holder.protfoText.setText("");
			}
			
			String states = portfo.getPlnStatus();
			// Run-day views start hidden and only the ACTIVE branch shows them again, so a
			// recycled active row does not leak its day count.
			holder.runText.setVisibility(View.GONE);
			holder.runDay.setVisibility(View.GONE);
			
			// The price badge appears only for a positive service price; zero or a negative value
			// hides it.
			if (portfo.getSvcPrice()>0) {
				holder.scoreTextView.setVisibility(View.VISIBLE);
				holder.scoreTextView.setText(portfo.getSvcPrice()+"云币");
			}else {
				holder.scoreTextView.setVisibility(View.GONE);
			}
			
			// A null or empty status is shown as pending, PENDING and ACTIVE have their own
			// labels, and any other value is treated as ended.
			if (states!=null && !TextUtils.isEmpty(states)) {
				 holder.runStates.setVisibility(View.VISIBLE);
				 if ("PENDING".equals(states)) {
					 	holder.runStates.setText("待运行");
					 }else if ("ACTIVE".equals(states)) {
						 	holder.runText.setVisibility(View.VISIBLE);
						 	holder.runDay.setVisibility(View.VISIBLE);
						 	holder.runDay.setText(""+portfo.getRunningDays());
						 	holder.runStates.setText("已运行");
					 }else {
						 holder.runStates.setText("已结束");
					 }
			}else {
				holder.runStates.setText("待运行");
			}
		
			// A null level counts as level 0; a level other than 0, 1 or 2 leaves the background
			// from the recycled view unchanged.
			int levelVip = portfo.getPlnLevel()==null?0:portfo.getPlnLevel();
			switch (levelVip) {
			case 0:
				// A null status is not equal to "", so it takes the inner chain and gets the ended
				// drawable, while only an empty string gets the base drawable.
				if (!"".equals(states)) {
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei1));
					}else if ("ACTIVE".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei3));
					}else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei2));
					}
				}else {
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei));
				}
				break;
			case 1:
				if (!"".equals(states)) {
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin1));
						}else if ("ACTIVE".equals(states)) {
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin3));
						}else {
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin2));
						}
						
					}else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin));
				}
				level = "金牌";
				break;
			case 2:
				if (!"".equals(states)) {
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi1));
						}else if ("ACTIVE".equals(states)) {
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi3));
						}else {
							holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi2));
						}
						
					}else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi));
				}
				level = "钻石";
				break;
			default:
				break;
			}
			// Fixes the current value of the shared level field for this row's click listener,
			// because later getView calls overwrite the field.
			final String rowLevel = level;
	
			
			// Starts the button as not clickable, so a listener left on a recycled view does not
			// fire in the canFollow 0, 2, 3 and 4 branches, which set no new listener.
			holder.followBtn.setClickable(false);
			
			//跟随按钮逻辑
			if (portfo.getCanFollow()!=null && portfo.getCanFollow()==1
					&& portfo.getIsFollowed()==0) {
				// Followable and not yet followed, so the row shows the active follow button and a
				// listener for this plan.
				holder.followBtn.setClickable(true);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_follow));
				 holder.followBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_follow_btn));
				 holder.followBtn.setTextColor(context.getResources().getColor(R.color.black));
				 holder.followBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null cookie store is treated as logged out, and the login screen opens
						// with isFinish set to true.
						if (HttpClientHelper.cookieStore==null) {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							intent.putExtra("isFinish", true);
							context.startActivity(intent);
						}else {
							// The plan's level and the account VIP level go through
							// Utils.comparisonAuthority; a failed check shows the tip formatted
							// with rowLevel.
							if (Utils.comparisonAuthority(portfo.getPlnLevel(), HttpClientHelper.accVipLevel)) {
								if (portfo.getPlnId()!=null) {
									// An empty or null balance is stored back as "0", so
									// Double.valueOf below does not get an empty string.
									HttpClientHelper.accYunbi = !TextUtils.isEmpty(HttpClientHelper.accYunbi)?HttpClientHelper.accYunbi:"0";
									// Price and balance are compared as doubles; a price equal to
									// the balance is enough to follow.
									if (Double.valueOf(portfo.getSvcPrice())<=Double.valueOf(HttpClientHelper.accYunbi)) {
									Intent intent = new  Intent();
									intent.setClass(context, ProtfoFollowActivity.class);
									intent.putExtra("rblRebalanceMode", portfo.getRblRebalanceMode());
									intent.putExtra("plnId", String.valueOf(portfo.getPlnId()));
									intent.putExtra("svcPrice", String.valueOf(portfo.getSvcPrice()));
									context.startActivity(intent);
									}else {
										// The shortfall is rounded up to whole units: a price of
										// 12.5 against a balance of 10 asks for 3.
										chargeDialog((int) Math.ceil(portfo.getSvcPrice()-Double.valueOf(HttpClientHelper.accYunbi)));
									}
								}else {
									Toast.makeText(context, "组合信息有误,无法跟随.", 0).show();
								}
								
							}else {
								UtilDialog.getInstances(context).authorityDialog(String.format(context.getResources().getString(R.string.portfolio_tip_follow), rowLevel),portfo.getPlnLevel());
							}
							
							
						}
					}
				});
			}else if(portfo.getCanFollow()!=null && portfo.getCanFollow()==0){
				// Codes 0, 2 and 3 show only a status text with the background removed; they
				// differ only in the string resource.
				holder.followBtn.setBackgroundDrawable(null);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_followed));
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.color_text5_group));
			}else if (portfo.getCanFollow()!=null && portfo.getCanFollow()==2) {
				holder.followBtn.setBackgroundDrawable(null);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_over));
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.color_text5_group));
			}else if (portfo.getCanFollow()!=null && portfo.getCanFollow()==3) {
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_ok));
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.color_text5_group));
				holder.followBtn.setBackgroundDrawable(null);
				holder.followBtn.setVisibility(View.VISIBLE);
			}else if (portfo.getCanFollow()!=null && portfo.getCanFollow()==4) {
				// Code 4 hides the button completely.
				holder.followBtn.setVisibility(View.GONE);
				holder.followBtn.setBackgroundDrawable(null);
			}else {
				// A null canFollow, an unknown code, or a code of 1 with isFollowed not 0 shows
				// the same follow button as the first branch.
				holder.followBtn.setClickable(true);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.black));
				holder.followBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_follow_btn));
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_follow));

				holder.followBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (HttpClientHelper.cookieStore==null) {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							intent.putExtra("isFinish", true);
							context.startActivity(intent);
						}else {
							if (Utils.comparisonAuthority(portfo.getPlnLevel(), HttpClientHelper.accVipLevel)) {
								if (portfo.getPlnId()!=null) {
									HttpClientHelper.accYunbi = !TextUtils.isEmpty(HttpClientHelper.accYunbi)?HttpClientHelper.accYunbi:"0";
									if (Double.valueOf(portfo.getSvcPrice())<=Double.valueOf(HttpClientHelper.accYunbi)) {
										Intent intent = new  Intent();
										intent.setClass(context, ProtfoFollowActivity.class);
										intent.putExtra("rblRebalanceMode", portfo.getRblRebalanceMode());
										intent.putExtra("plnId", String.valueOf(portfo.getPlnId()));
										intent.putExtra("svcPrice", String.valueOf(portfo.getSvcPrice()));
										context.startActivity(intent);
									}else {
										chargeDialog((int) Math.ceil(portfo.getSvcPrice()-Double.valueOf(HttpClientHelper.accYunbi)));
									}
									
								}else {
									Toast.makeText(context, "组合信息有误,无法跟随.", 0).show();
								}
								
							}else {
								// The only difference from the first branch is that a failed level
								// check shows the generic no_authority text instead of the tip
								// built with rowLevel.
								UtilDialog.getInstances(context).authorityDialog(context.getResources().getString(R.string.no_authority),portfo.getPlnLevel());
							}
						}
					}
				});
			}
			
			holder.creatName.setText(portfo.getFunder());

			String runningMode = portfo.getPlnRunningMode();
			holder.incomeText.setVisibility(View.VISIBLE);
			// Any status other than PENDING, null included, shows the cumulative return.
			if (!"PENDING".equals(states)) {
			
				holder.nameTitle.setText("累计");
				holder.incomeText.setText(nf.format(portfo.getRor()));	
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(13);
			}else if ("PENDING".equals(states) && "CLOSE".equals(runningMode)) {//目标期限
				holder.nameTitle.setText(portfo.getPlnRunningPeriod());
				holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(13);
			}else if ("PENDING".equals(states) && "OPEN".equals(runningMode)) {
				// A pending plan with OPEN mode has no target, so the figure is hidden and only
				// the title text is shown.
				holder.nameTitle.setText("收益\n不封顶");
				holder.nameTitle.setTextSize(13);
				holder.incomeText.setVisibility(View.GONE);
				
			}
			
			holder.nameGroup.setText(portfo.getPlnDisplayName().trim());
			// A null follower count is shown as 0.
			holder.followPeople.setText((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+"人");
			
		}
		
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById calls.
	 */
	class ViewHolder{
       public TextView nameGroup;
       private  TextView creatName;
       private  TextView runStates;
       private  TextView runText;
       private  TextView runDay;
       private  TextView incomeText;
       private TextView followBtn;
       private TextView followPeople;
       private RelativeLayout lehtLayout;
       private TextView nameTitle;
       private ScoreTextView scoreTextView;
       private TextView protfoText;
     }
	
/**
 * 余额不足提示
 * @param money
 */
	private void chargeDialog(int money){
		// Formats the shortfall into the profit_follow_text10 resource; the positive button closes
		// the dialog and opens RechargeActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(String.format(context.getResources().getString(R.string.profit_follow_text10),money));
		builder.setTitle("提示");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                // 取消按钮事件监听  
                dialog.dismiss();  
            }  
        });
		builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, RechargeActivity.class);
				context.startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	/*
	 * 跟随输入金额dialog
	 */
	private void craetDialog(final PortfoList portfoList) {
		// Builds an amount-entry dialog for one plan, checks the typed amount against MinMoney and
		// MaxMoney, and hands a valid amount to followProf.
		LayoutInflater factory = context.getLayoutInflater();
		final View layout = factory.inflate(R.layout.follow_plan_dialog, null);
		final EditText edit = (EditText)layout.findViewById(R.id.edit_text);
		// Restricts keys to digits and a dot, so several dots can still be typed and are caught by
		// the parse in the sure handler.
		edit.setKeyListener(new NumberKeyListener() {
			
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
			
			@Override
			protected char[] getAcceptedChars() {
				char [] numberChars = 
					{'1', '2', '3', '4',
					 '5', '6', '7', '8',
					 '9', '0','.'};
		   return numberChars;
			}
		});
		
		// Further limits on the decimal part are left to Utils.setPricePoint.
		Utils.setPricePoint(edit);
		final TextView sureBtn  = (TextView)layout.findViewById(R.id.sure_btn);
		
		//确定
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   String msg = edit.getText().toString().trim();
				   try {
					   if (null != msg && !msg.equals("")) {
						   // Malformed input makes Float.valueOf throw, and the catch below
						   // turns that into a retry prompt.
						   float moneyText = Float.valueOf(msg);
						   // Both checks use the bounds cached in the constructor, but the
						   // messages show the values read again from preferences.
						   if (moneyText<MinMoney) {
							   Toast.makeText(context, "最小要输入"+share.getMinInitCashBalance(), Toast.LENGTH_LONG).show();
						   }else if (moneyText>MaxMoney) {
							   Toast.makeText(context, "不能超过"+share.getMaxInitCashBalance(), Toast.LENGTH_LONG).show();
						   }
						   else {
							   	// The follow request is sent only while alert is set, and it is
							   	// always set by the time this dialog can be tapped, because alert
							   	// is assigned before show().
							   	if (null != alert) {
							   		alert.dismiss();
									Float floatText = Float.valueOf(msg);
									followProf(String.valueOf(portfoList.getPlnId()), portfoList, floatText);
								}
						   	}
					   }else {
						   Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG).show();
					   }
				} catch (Exception e) {
					Logger.e("error", e.getMessage());
					Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG).show();
					return;
				}
				
				
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		
		// A local Handler that shadows the field; the 100 ms delay runs the focus and keyboard
		// request after show() has returned.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable(){    
		    public void run() {
		        edit.requestFocus();
		        InputMethodManager inputManager = (InputMethodManager) edit.getContext().
		        getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);  
		    }    
		}, 100);
	}
	
	/**
	 * 跟随组合的一个网络请求
	 * @param plnId
	 */
	private void followProf(final String plnId,final PortfoList portfo,Float text)
	{
		// Form parameters for the follow request: the plan id and the cash amount.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// The Float is turned into text with its default toString, so 5000 is sent as 5000.0.
		requestparms.add(new BasicNameValuePair("plnCashBalance", text+""));
		AsyncTaskMethodUtil.getInstances(context).followProf(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A null result and any error code other than 0 or -2 both end in a failure toast;
				// -2 opens the level dialog with the server's message.
				if (result!=null) {
					FollowExample followExample = (FollowExample)result;
			if (result != null && followExample.getErrorCode()== 0) {
				Toast.makeText(context, "跟随成功", 0).show();
				// Asks the fragment to reload the list for the same reqType, so the server copy
				// replaces the local list.
				portfolioFragment.getPortfoList(reqType,context);
				
				String msg = "请在交易时段留意调仓换股消息！";
				Integer  pId = followExample.getObject().getPlnId();
					// MANUAL rebalance plans get the fixed reminder; other plans get the countdown
					// when orders are pending, or the server's pending-order message otherwise.
					if (portfo.getRblRebalanceMode()!=null && portfo.getRblRebalanceMode().equals("MANUAL")) {
						creatHand(msg, String.valueOf(pId));
					}else {
						// planId must be set before creatDialog, because the handler reads it when
						// the countdown reaches zero.
						if (followExample.getObject().getPendingOrderCount()>0) {
							planId = String.valueOf(pId);
							creatDialog();
						}else {
							creatHand(followExample.getObject().getPendingOrderMsg(), String.valueOf(pId));
						}
					}
				
				// Updates the local row right away, so it shows as followed with one more follower
				// before the reload arrives.
				portfo.setIsFollowed(1);
				portfo.setFollowerCount((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+1);
				notifyDataSetChanged();
				
				} else if(followExample.getErrorCode()== -2) {
					UtilDialog.getInstances(context).authorityDialog(followExample.getErrorMessage(), portfo.getPlnLevel());
				}else {
					if (!TextUtils.isEmpty(followExample.getErrorMessage())) {
						Toast.makeText(context, followExample.getErrorMessage(), 0).show();
					}else {
						Toast.makeText(context, "抱歉，跟随失败", 0).show();
					}
					
				}
				}else {
					Toast.makeText(context, "抱歉，跟随失败", 0).show();
				}
			}
		});
		
	}
	
	/*
	 * 跟随成功加载的dialog
	 */
	private void creatDialog() {
		
		// Shows a dialog that cannot be cancelled and counts down in num, then jumps to the plan
		// details when the handler reaches zero.
		LayoutInflater factory = context.getLayoutInflater();
		final View layout = factory.inflate(R.layout.plan_dialog, null);
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Back and outside touches are both disabled, so the dialog closes only through the
		// handler's dismiss.
		builder.setCancelable(false);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
		
		// 每次弹出都从10秒重新倒计时
		countdown = 10;
		// The first tick is sent with no delay, so the label changes from its layout text to 9 at
		// once.
		Message message = mHandler.obtainMessage(1); 
		mHandler.sendMessageDelayed(message, 0); 
		
	}
	
	/*
	 * 跟随成功提示
	 */
	private void creatHand(String msg,final String plnId){
		// Notice with a single button that opens the details screen for plnId with urlCom set to
		// setting, the same extras the countdown uses.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了",  new DialogInterface.OnClickListener() {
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
	
	public void setData(List<PortfoList> portfoList) {
		// A null or empty list is ignored, so the rows already shown stay in place rather than
		// being cleared.
		if (portfoList!=null && portfoList.size()>0) {
			this.portfoList=portfoList;
			PortfolioAdapter.this.notifyDataSetChanged();
		   }
	}
}
