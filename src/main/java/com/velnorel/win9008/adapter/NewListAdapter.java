/*
 * Binds a list of portfolio plans to list rows and runs the follow flow that starts from each row.
 * getView reuses row views through a ViewHolder and sets each row's texts and backgrounds from the
 * plan's status, level and canFollow code. It also attaches a click handler that sends the user to
 * login, the follow screen, a top-up prompt or an authority dialog, based on HttpClientHelper's
 * static session fields. After a follow request succeeds, followProf updates the plan in place and
 * refreshes the list, then shows either a result dialog or a countdown dialog driven by mHandler;
 * both lead to the plan detail screen. The countdown uses the shared alert, num, countdown and
 * planId fields, so the adapter tracks one such dialog at a time.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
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
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.ProtfoFollowActivity;
import com.velnorel.win9008.entity.FollowExample;
import com.velnorel.win9008.entity.PortfoList;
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

public class NewListAdapter extends BaseAdapter{

	/**
	 * An Activity rather than a plain Context, because craetDialog and creatDialog call
	 * getLayoutInflater on it and the dialogs need its window.
	 */
	private Activity context;
	private List<PortfoList> portfoList;
	private LayoutInflater mInflater = null;
	/**
	 * Holds whichever dialog was built last, by craetDialog or creatDialog; the amount dialog's
	 * confirm button and the end of the countdown both dismiss through it.
	 */
	private AlertDialog alert;
	private SharePreferenceUtil share;
	/**
	 * Read once in the constructors from the local cache and used as the bounds for the amount
	 * typed in craetDialog; the no-argument constructor leaves both at 0.
	 */
	private int MaxMoney,MinMoney;
	/**
	 * type, sort and statespos select the alternative income figure at the end of getView; with
	 * the two-argument constructor they stay "" and 0, so that override never applies.
	 */
	private String type = "";
	private int statespos,sort;
	/**
	 * The countdown label inside the dialog built by creatDialog; mHandler rewrites it on every
	 * tick.
	 */
	private TextView num;
	private int countdown = 10;
	/**
	 * The plan id that the countdown opens in the detail screen; followProf sets it just before
	 * calling creatDialog.
	 */
	private String planId;
	/**
	 * Starts empty, so until a level 1 or 2 row has been bound, the follow tip is formatted with
	 * an empty label.
	 */
	private String level = "";

	/**
	 * Leaves every field at its default; getCount reports 0 while portfoList is null.
	 */
	public NewListAdapter(){
		
	}
	
	/**
	 * Used for plain lists: type stays "", so the consultant income override in getView is never
	 * taken.
	 */
	public NewListAdapter(Activity context,List<PortfoList> portfoList){
		
		this.context = context;
		this.portfoList = portfoList;
		mInflater = LayoutInflater.from(context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		MaxMoney = share.getMaxInitCashBalance();
		MinMoney = share.getMinInitCashBalance();
	}
	
	/**
	 * Also takes type, sort and statespos, which let getView replace the income text for the
	 * consultant plan list.
	 */
	public NewListAdapter(Activity context,List<PortfoList> portfoList,String type,int sort,int statespos){
		
		this.context = context;
		this.portfoList = portfoList;
		mInflater = LayoutInflater.from(context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		this.type = type;
		this.sort = sort;
		this.statespos = statespos;
		MaxMoney = share.getMaxInitCashBalance();
		MinMoney = share.getMinInitCashBalance();
	}
	
	public int getStatespos() {
		return statespos;
	}

	/**
	 * Refreshes so that visible rows bind again; with type "consultanPlan", a value of 1 turns on
	 * the income override in getView.
	 */
	public void setStatespos(int statespos) {
		this.statespos = statespos;
		notifyDataSetChanged();
	}

	public int getSort() {
		return sort;
	}

	/**
	 * getView reads 0 as the total figure, 1 as the month figure and any other value as the week
	 * figure; notifyDataSetChanged makes visible rows show the new choice.
	 */
	public void setSort(int sort) {
		this.sort = sort;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return portfoList != null ? portfoList.size() : 0;
	}

	@Override
	public PortfoList getItem(int position) {
		return portfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and change when setData swaps
		// the list.
		return position;
	}

	/**
	 * Binds one plan to a row: status label, level background, follow button and its click route,
	 * creator, income block, name and follower count, then the optional consultant income
	 * override.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final PortfoList portfo = getItem(position);

		ViewHolder holder = null;
		// Inflates only when no recycled view is passed in; the holder stored in the tag saves the
		// findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_portfolist_adapter,
					null);
			holder.runStates = (TextView) convertView.findViewById(R.id.run_states);
			holder.runText = (TextView) convertView.findViewById(R.id.run_text);
			holder.runDay = (TextView) convertView.findViewById(R.id.run_day);
			holder.incomeText = (TextView) convertView.findViewById(R.id.income_text);
		    holder.nameGroup = (TextView) convertView.findViewById(R.id.name_group);
		    holder.creatName = (TextView) convertView.findViewById(R.id.creat_name);
		    holder.followBtn = (TextView) convertView.findViewById(R.id.follow_btn);
		    holder.followPeople = (TextView) convertView.findViewById(R.id.people_text);
		    holder.lehtLayout = (RelativeLayout) convertView.findViewById(R.id.leht_layout);
		    holder.nameTitle =  (TextView) convertView.findViewById(R.id.name_title);
		    holder.scoreTextView = (ScoreTextView) convertView.findViewById(R.id.score_textview);
		    holder.protfoText = (TextView) convertView.findViewById(R.id.protfo_text);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The percent format multiplies by 100 and keeps at least two decimals, so a ror of 0.1234
		// shows as 12.34% (separators follow the locale).
		NumberFormat  nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Reset every bind, because canFollow 4 hides the button and row views are recycled.
		holder.followBtn.setVisibility(View.VISIBLE);
		if(portfo != null ){
			
			holder.protfoText.setText(portfo.getPlnMsg());
			// A positive service price shows the price badge; otherwise it is hidden so a recycled
			// row does not keep an earlier plan's price.
			if(portfo.getSvcPrice()>0)
			{
				holder.scoreTextView.setVisibility(View.VISIBLE);
				holder.scoreTextView.setText(portfo.getSvcPrice()+"云币");
			}
			else
			{
				holder.scoreTextView.setVisibility(View.GONE);
			}
			String states = portfo.getPlnStatus();
			// Both are hidden first and only the ACTIVE branch shows them again, so a recycled row
			// never keeps the running days of an earlier plan.
			holder.runText.setVisibility(View.GONE);
			holder.runDay.setVisibility(View.GONE);
			// A null or empty status shows the pending label; any status other than PENDING or
			// ACTIVE shows the ended label.
			if (states != null && !TextUtils.isEmpty(states)) {
				holder.runStates.setVisibility(View.VISIBLE);
				if ("PENDING".equals(states)) {
					holder.runStates.setText("待运行");

				} else if ("ACTIVE".equals(states)) {
					holder.runText.setVisibility(View.VISIBLE);
					holder.runDay.setVisibility(View.VISIBLE);
					holder.runDay.setText(""+portfo.getRunningDays());
					holder.runStates.setText("已运行");

				} else {
					holder.runStates.setText("已结束");
				}

			} else {
				holder.runStates.setText("待运行");
			}
			// A null level is treated as 0; levels other than 0, 1 and 2 set no background, so the
			// recycled view keeps its previous one.
			int plnLevel = portfo.getPlnLevel()!=null?portfo.getPlnLevel():0;
			
			switch (plnLevel) {
			case 0:
				
				// Only an empty status takes the plain drawable; a null status passes this test,
				// matches neither inner string and gets the drawable with suffix 2.
				if(!"".equals(states)){
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei1));
						
					} else if ("ACTIVE".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei3));
						
					} else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei2));
						
					}
				}else{
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_mianfei));
					
				}
				
				break;
			case 1:
				if(!"".equals(states)){
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin1));
						
					} else if ("ACTIVE".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin3));
						
					} else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin2));
						
					}
				}else{
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_huangjin));
					
				}
				// level is one field shared by all rows. Cases 0 and default leave it as it was,
				// so for those rows the follow tip shows the label of the last level 1 or 2 row bound before them.
				level = "金牌";
				break;
			case 2:
				if(!"".equals(states)){
					if ("PENDING".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi1));
						
					} else if ("ACTIVE".equals(states)) {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi3));
						
					} else {
						holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi2));
						
					}
				}else{
					holder.lehtLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_zhuanshi));
					
				}
				level = "钻石";
				break;

			default:
				break;
			}
			
			// Captures the label current at bind time, so the click handler shows it rather than
			// whatever level holds when the user taps.
			final String rowLevel = level;
			// Cleared on every bind because a recycled view may still carry a listener from an
			// earlier row; only the two follow branches make it clickable again.
			holder.followBtn.setClickable(false);
			// canFollow 1 on a plan not yet followed gets the active follow button.
			if (portfo.getCanFollow() != null && portfo.getCanFollow()==1 && portfo.getIsFollowed()==0) {
				holder.followBtn.setClickable(true);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.black));
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_follow));
				holder.followBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_follow_btn));
				holder.followBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// A null cookie store counts as logged out; the login screen is opened
						// with isFinish set to true.
						if(HttpClientHelper.cookieStore==null){
							
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							intent.putExtra("isFinish", true);
							context.startActivity(intent);
							
						}else{
							
							// On false the user sees the authority dialog with this row's level
							// label instead of any follow screen.
							boolean comparison = Utils.comparisonAuthority(portfo.getPlnLevel(), HttpClientHelper.accVipLevel);
							
							if(comparison){
								if(portfo.getPlnId()!=null){
									// An empty balance becomes "0" and is written back to the
									// shared static, so later reads also see "0".
									HttpClientHelper.accYunbi = !TextUtils.isEmpty(HttpClientHelper.accYunbi)?HttpClientHelper.accYunbi:"0";
									// With a price of 30 and a balance of "12.5", the check fails
									// and chargeDialog receives ceil(17.5) = 18, the shortfall
									// rounded up.
									if(Double.valueOf(portfo.getSvcPrice())<=Double.valueOf(HttpClientHelper.accYunbi)){
										
										Intent intent = new Intent();
										intent.setClass(context, ProtfoFollowActivity.class);
										intent.putExtra("rblRebalanceMode",portfo.getRblRebalanceMode());
										intent.putExtra("plnId",String.valueOf(portfo.getPlnId()));
										intent.putExtra("svcPrice",String.valueOf(portfo.getSvcPrice()));
										context.startActivity(intent);
									}else{
										chargeDialog((int) Math.ceil(portfo.getSvcPrice() - Double.valueOf(HttpClientHelper.accYunbi)));
									}
									
								}else{
									// A duration of 0 is Toast.LENGTH_SHORT.
									Toast.makeText(context, "组合信息有误,无法跟随.", 0).show();
								}
								
							}else{
								UtilDialog.getInstances(context).authorityDialog(String.format(context.getResources().getString(R.string.portfolio_tip_follow), rowLevel), portfo.getPlnLevel());
								
							}
							
						}
					}
				});
			}else if(portfo.getCanFollow()!=null && portfo.getCanFollow()==0){
				// canFollow 0 shows the followed label as plain text without a button background.
				holder.followBtn.setBackgroundDrawable(null);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_followed));
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.color_text5_group));
				
			}else if(portfo.getCanFollow()!=null && portfo.getCanFollow()==2){
				// canFollow 2 shows the over label as plain text.
				holder.followBtn.setBackgroundDrawable(null);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_over));
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.color_text5_group));
				
			}else if(portfo.getCanFollow()!=null && portfo.getCanFollow()==3){
				// canFollow 3 shows the ok label as plain text.
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_ok));
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.color_text5_group));
				holder.followBtn.setBackgroundDrawable(null);
				holder.followBtn.setVisibility(View.VISIBLE);
				
			}else if(portfo.getCanFollow()!=null && portfo.getCanFollow()==4){
				
				// canFollow 4 hides the button completely; the reset near the start of getView
				// makes it visible again when the view is reused.
				holder.followBtn.setVisibility(View.GONE);
				holder.followBtn.setBackgroundDrawable(null);
				
			}else {
				// Reached for a null canFollow, for any code above 4, and for canFollow 1 on a
				// plan already followed. It gives the same follow flow as the first branch, but
				// the authority tip uses the generic no_authority string.
				holder.followBtn.setClickable(true);
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followBtn.setTextColor(context.getResources().getColor(R.color.black));
				holder.followBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.protfo_follow_btn));
				holder.followBtn.setText(context.getResources().getString(R.string.portfolio_text_follow));
				holder.followBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(HttpClientHelper.cookieStore==null){
							
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							intent.putExtra("isFinish", true);
							context.startActivity(intent);
							
						}else{
							
							boolean comparison = Utils.comparisonAuthority(portfo.getPlnLevel(), HttpClientHelper.accVipLevel);
							
							if(comparison){
								
								if(portfo.getPlnId()!=null){
									HttpClientHelper.accYunbi = !TextUtils.isEmpty(HttpClientHelper.accYunbi)?HttpClientHelper.accYunbi:"0";
									if(Double.valueOf(portfo.getSvcPrice())<=Double.valueOf(HttpClientHelper.accYunbi)){
										
										Intent intent = new Intent();
										intent.setClass(context, ProtfoFollowActivity.class);
										intent.putExtra("rblRebalanceMode",portfo.getRblRebalanceMode());
										intent.putExtra("plnId",String.valueOf(portfo.getPlnId()));
										intent.putExtra("svcPrice",String.valueOf(portfo.getSvcPrice()));
										context.startActivity(intent);
									}else{
										chargeDialog((int) Math.ceil(portfo.getSvcPrice() - Double.valueOf(HttpClientHelper.accYunbi)));
									}
									
								}else{
									Toast.makeText(context, "组合信息有误,无法跟随.", 0).show();
								}
								
								
							}else{
								UtilDialog.getInstances(context).authorityDialog(context.getResources().getString(R.string.no_authority), portfo.getPlnLevel());
								
							}
							
						}
					}
				});
			}

			holder.creatName.setText(portfo.getFunder());
			
			String runningMode = portfo.getPlnRunningMode();
			// recycled rows may have the income hidden by the OPEN case
			holder.incomeText.setVisibility(View.VISIBLE);
			// A non-pending or null status shows the cumulative ror; pending CLOSE plans show the
			// target ror under their period; pending OPEN plans hide the figure.
			if (!"PENDING".equals(states)) {
				holder.nameTitle.setText("累计");
				holder.incomeText.setText(nf.format(portfo.getRor()));
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(13);
			} else if ("PENDING".equals(states)
					&& "CLOSE".equals(runningMode)) {
				holder.nameTitle.setText(portfo.getPlnRunningPeriod());
				holder.incomeText.setText(nf.format(portfo.getTartgetRor()));
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(13);
			}else if("PENDING".equals(states)
					&& "OPEN".equals(runningMode)){
				holder.nameTitle.setText("收益\n不封顶");
				holder.nameTitle.setTextSize(13);
				holder.incomeText.setVisibility(View.GONE);
			}
			

			holder.nameGroup.setText(portfo.getPlnDisplayName().trim());
			
			// A null follower count is shown as 0.
			holder.followPeople.setText((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+"人");
		}
		// Runs after the generic income text so its figure takes precedence; a row whose figure
		// was hidden by the OPEN case stays hidden.
		if (type.equals("consultanPlan") && statespos ==1) {
			if (sort == 0) {
				Logger.d("cc", "portfo.getTotalPor() : "+portfo.getTotalPor());
				holder.incomeText.setText(nf.format(portfo.getTotalPor()));

			} else if (sort == 1) {
				holder.incomeText.setText(nf.format(portfo.getMonthPor()));
			} else {
				holder.incomeText.setText(nf.format(portfo.getWeekPor()));
			}
		}
	
		return convertView;
	}
	
	/**
	 * money is the shortfall in the account's currency, rounded up by the caller and formatted
	 * into the message; the positive button opens the recharge screen and the negative one only
	 * closes the dialog.
	 */
	private void chargeDialog(int money){
		
		  AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setMessage(String.format(context.getResources().getString(R.string.profit_follow_text10), money));
          builder.setTitle("提示");
          builder.setNegativeButton("知道了",new android.content.DialogInterface.OnClickListener()
          {
              public void onClick(DialogInterface dialog, int which){

            	  dialog.dismiss();
              }
          });
          builder.setPositiveButton("去充值",new android.content.DialogInterface.OnClickListener()
          {
              public void onClick(DialogInterface dialog, int which){
            	  dialog.dismiss();
            	  
            	  Intent intent = new Intent();
            	  intent.setClass(context, RechargeActivity.class);
            	  context.startActivity(intent);
            	  
              }
 
          });
          builder.create().show();
	}
	
	/**
	 * Builds the amount dialog. The key listener accepts only digits and a dot. On confirm the
	 * text is parsed, checked against MinMoney and MaxMoney, and, if it passes, the dialog closes
	 * and followProf sends the amount. Any parse failure ends in the retry toast.
	 */
	private void craetDialog(final PortfoList portfo) {

		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.follow_plan_dialog, null);
		final EditText editText = (EditText) layout.findViewById(R.id.edit_text);
		editText.setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', '.' };
				return numberChars;
			}

			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_NUMBER;
			}
		});

		Utils.setPricePoint(editText);

		TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = editText.getText().toString().trim();

				try {

					// Float.valueOf throws on empty text or a lone dot; the catch below turns that
					// into the retry toast.
					float moneyText = Float.valueOf(text);

					if (text == null || text.equals("")) {

						Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG).show();
					} else if (moneyText < MinMoney) {
						Toast.makeText(context, "最小要输入"+share.getMinInitCashBalance(), Toast.LENGTH_LONG).show();

					}else if(moneyText>MaxMoney){
						Toast.makeText(context, "不能超过"+share.getMaxInitCashBalance(), Toast.LENGTH_LONG).show();
					}  else if (alert != null) {

						alert.dismiss();
						followProf(String.valueOf(portfo.getPlnId()), portfo,Float.valueOf(text));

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

		// The 100 ms delay lets the dialog attach its window before the field requests focus and
		// the soft keyboard is toggled.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
		public void run() {
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		}, 100);

	}
	
	/**
	 * Sends the plan id and the amount as form pairs; the amount is the Float's string form, so
	 * 5000 is sent as "5000.0".
	 */
	private void followProf(String plnId, final PortfoList portfo,Float text) {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("plnCashBalance", ""+text));

		AsyncTaskMethodUtil.getInstances(context).followProf(context,requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result,
							String errorMessage) {

						// Error code 0 means success; -2 opens the authority dialog; any other
						// code shows the server message if there is one, otherwise a generic
						// failure toast.
						if (result != null) {

							FollowExample followExample = (FollowExample) result;
							
							if (result != null && followExample.getErrorCode() == 0) {

								Toast.makeText(context, "跟随成功", Toast.LENGTH_SHORT).show();
								String msg = "请在交易时段留意调仓换股消息";
								Integer pId = followExample.getObject().getPlnId();
								// MANUAL rebalance plans get the result dialog with a fixed
								// reminder; others get the countdown when orders are pending, or
								// else the result dialog with the server's pending-order message.
								if(portfo.getRblRebalanceMode()!=null&&portfo.getRblRebalanceMode().equals("MANUAL")){
									creatHand(msg,String.valueOf(pId));
								}else{
									if(followExample.getObject().getPendingOrderCount()>0){
										planId = String.valueOf(pId);
										creatDialog();
									}else{
										creatHand(followExample.getObject().getPendingOrderMsg(),String.valueOf(pId));
									}
								}
								// The plan is updated in place and its follower count raised by
								// one, so the refreshed row shows the new state without reloading;
								// with canFollow 1 and isFollowed 1 it falls to the last canFollow
								// branch in getView.
								portfo.setIsFollowed(1);
								portfo.setFollowerCount((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+1);
								notifyDataSetChanged();
							
							}else if(followExample.getErrorCode() == -2){
								//无权限
								UtilDialog.getInstances(context).authorityDialog(followExample.getErrorMessage(), portfo.getPlnLevel());
								
							}else if(!TextUtils.isEmpty(followExample.getErrorMessage())){
								Toast.makeText(context, followExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
								
							} else {

								Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();

							}
						} else {
							Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();

						}
					}
				});
	}
	
	/**
	 * The dialog cannot be cancelled by the user. countdown is reset to 10 and the first tick is
	 * sent with no delay, so 9 appears at once.
	 */
	private void creatDialog(){

		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.plan_dialog, null);
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();

		countdown = 10;
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);
		
	}
	
	/**
	 * Each message with what 1 counts down by one and shows the value. Starting from 10, the first
	 * tick shows 9 immediately and each later tick comes a second apart, so 0 arrives about nine
	 * seconds in. At 0 the detail screen opens for planId and the dialog closes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				countdown--;
				num.setText(""+countdown);
				if (countdown <= 0) {
					// Drops any tick still queued, so no further decrement runs after the detail
					// screen is opened.
					mHandler.removeMessages(1);
					
					Intent intent = new Intent();
					intent.putExtra("plnId", planId);
					intent.putExtra("urlCom", "setting");
					intent.setClass(context, PortfoDetailsActivity.class);
					context.startActivity(intent);
					
					if(alert!=null)
						alert.dismiss();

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
	
	/**
	 * Only the neutral button opens the detail screen for plnId; closing the dialog by other means
	 * navigates nowhere.
	 */
	private void creatHand(String msg,final String plnId){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了",new android.content.DialogInterface.OnClickListener()

				{ 

					public void onClick(

							DialogInterface dialog, int whichButton)

					{ 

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
	 * Null or empty lists are ignored, so the adapter keeps showing its previous rows instead of
	 * clearing.
	 */
	public void setData(List<PortfoList> portfoList) {
		if (portfoList != null && portfoList.size() > 0) {
			this.portfoList = portfoList;
			this.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Caches row views found once at inflation; getView sets every row's content again on each
	 * bind because a recycled holder still shows the previous row.
	 */
	class ViewHolder {

		public TextView creatName,runText,runDay, time,incomeText,nameGroup,followPeople,nameTitle;
		public TextView followBtn;
		private TextView runStates,protfoText;
		private ScoreTextView scoreTextView;
		public ImageView statesInvest;
		public ImageView isFree;
		public RelativeLayout lehtLayout;

	}

}
