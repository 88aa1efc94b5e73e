/*
 * Binds a list of portfolio plans to list rows and runs the flow for following a plan. getView
 * fills each recycled row from a PortfoList and sets the follow button to open an amount dialog. A
 * confirmed amount is sent by followProf, and its callback decides where the user goes next: a
 * notice dialog leading to plan details, or a countdown dialog that opens them. The alert, planId,
 * countdown and num fields are shared by these steps, so the dialog currently held in alert is the
 * one that gets dismissed.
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
 * List adapter for plan rows; rows are inflated once and their views are cached in a ViewHolder
 * kept as the row tag.
 */
public class MoreChargeAdapter extends BaseAdapter{

	private MorePortfolioActivity context;
	private LayoutInflater mInflater = null;
	private List<PortfoList> portfoLists;
	/**
	 * Holds whichever dialog was created last: first the amount-entry dialog, then the countdown
	 * dialog if one is created.
	 */
	private AlertDialog alert;
	/**
	 * Seconds left on the countdown dialog; creatDialog resets it to 10 and the handler lowers it
	 * by one per message.
	 */
	private int countdown = 10;
	/**
	 * Countdown number view inside the current countdown dialog; it is set before the first
	 * handler message reads it.
	 */
	private TextView num;
	private String name;
	/**
	 * Plan id from a successful follow response, read by the countdown handler when it opens the
	 * details screen.
	 */
	private String planId;
	/**
	 * Cash limits in units of ten thousand, using integer division, so a stored maximum of
	 * 1,000,000 becomes 100.
	 */
	private int MaxMoney,MinMoney;
	private SharePreferenceUtil share;
	/**
	 * The extra name is shown as the creator for rows whose funder is empty or the text "null".
	 */
	public MoreChargeAdapter(MorePortfolioActivity context, List<PortfoList> portfoLists,String name) {
		this.context = context;
		this.portfoLists = portfoLists;
		this.name =name;
		mInflater = LayoutInflater.from(context);
		share=new SharePreferenceUtil(context,"win9008LocalCache");
		MaxMoney=share.getMaxInitCashBalance()/10000;
		MinMoney=share.getMinInitCashBalance()/10000;
	}
	/**
	 * Same as the other constructor without a fallback name, so rows lacking a funder keep
	 * whatever creator text the view already had.
	 */
	public MoreChargeAdapter(MorePortfolioActivity context, List<PortfoList> portfoLists) {
		this.context = context;
		this.portfoLists = portfoLists;
		mInflater = LayoutInflater.from(context);
		share=new SharePreferenceUtil(context,"win9008LocalCache");
		MaxMoney=share.getMaxInitCashBalance()/10000;
		MinMoney=share.getMinInitCashBalance()/10000;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty so the list view shows no rows.
		return (portfoLists != null) ? portfoLists.size() : 0;
	}

	@Override
	public PortfoList getItem(int position) {
		return portfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when possible, so every visibility, text and colour set here must be
		// set again for each row to clear state left by the previous item.
		ViewHolder holder = null;
		if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_more_charge_portfolios, null);
				holder.incomeText = (TextView) convertView.findViewById(R.id.tv_profit_value);
				holder.nameGroup = (TextView) convertView.findViewById(R.id.tv_portfolios_title);//组合名字
				holder.statesGroup = (TextView) convertView.findViewById(R.id.tv_portfolios_state);//组合状态
				holder.creatName = (TextView) convertView.findViewById(R.id.tv_port_creater);//创建人
				holder.followBtn = (TextView) convertView.findViewById(R.id.tv_portfolios_follow);
				holder.followed = (TextView) convertView.findViewById(R.id.followed);
				holder.followPeople = (TextView) convertView.findViewById(R.id.tv_port_follownum);//跟随人数
				holder.freeImg = (ImageView) convertView.findViewById(R.id.is_free);
				holder.time = (TextView) convertView.findViewById(R.id.tv_portfolios_starttime);
				holder.nameTitle = (TextView) convertView.findViewById(R.id.tv_profit_title);
				holder.relateIncome = (RelativeLayout)convertView.findViewById(R.id.relate_portfolios_profit);
				holder.tvIsreached = (TextView)convertView.findViewById(R.id.tv_isreached);
				holder.imgConsultant = (ImageView)convertView.findViewById(R.id.states_invest);
				holder.tvConsultantName = (TextView)convertView.findViewById(R.id.tv_portfolios_consultant);
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the followed label first, because recycled rows may still show it from another
		// plan.
		holder.followed.setVisibility(View.GONE);
		if (portfoLists != null && portfoLists.size() > 0) {
			final PortfoList portfoList = portfoLists.get(position);
			// Funder values that are empty or the literal string "null" fall back to the adapter's
			// name.
			if(!TextUtils.isEmpty(portfoList.getFunder()) && !"null".equals(portfoList.getFunder())){
				holder.creatName.setText(portfoList.getFunder());
			}else{
				if(name != null){
					holder.creatName.setText(name);
				}
			}
			// The percent format multiplies by 100 and keeps two decimals, so a ror of 0.05234 is
			// shown as "5.23%"; a null ror shows "0.00%".
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			if(portfoList.getRor() != null){
				holder.incomeText.setText(nf.format(portfoList.getRor()));
			}else{
				holder.incomeText.setText("0.00%");
			}
			
			// The follow button appears only when canFollow is 1 and the plan is not yet followed;
			// canFollow 2 shows the followed label instead, and any other value hides both.
			if(portfoList.getCanFollow() != null && portfoList.getCanFollow() == 1 && portfoList.getIsFollowed()==0){
				holder.followBtn.setVisibility(View.VISIBLE);
				holder.followed.setVisibility(View.GONE);
				holder.followBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						craetDialog(portfoList);
					}
				});
			}else if(portfoList.getCanFollow() != null && portfoList.getCanFollow() == 2 ){
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.VISIBLE);
			}else{
				holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.GONE);
			}
			// Consultant-type accounts show a badge and the institution name; other account types
			// hide both.
			if(portfoList.getAccType().equalsIgnoreCase("CONSULTANT")){
				holder.imgConsultant.setVisibility(View.VISIBLE);
				holder.tvConsultantName.setText(portfoList.getInsName());
				holder.tvConsultantName.setVisibility(View.VISIBLE);
			}else{
				holder.imgConsultant.setVisibility(View.GONE);
				holder.tvConsultantName.setVisibility(View.GONE);
			}
			String states = portfoList.getPlnStatus();
			String operationTime = portfoList.getPlnRunningPeriod();
			// Each known plan status gets its own label and colours, and PENDING also shows the
			// start date; any unrecognised status is drawn like ACTIVE.
			if("ACTIVE".equals(states)){
					holder.statesGroup.setText("运行中");
					holder.time.setVisibility(View.GONE);
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
			}else if("PENDING".equals(states)){
					holder.statesGroup.setText("待运行");
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(portfoList.getPlnStartDate());
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_free_portfolio));
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
			}else if("COMPLETE".equals(states)){
					holder.statesGroup.setText("已关闭");
					holder.time.setVisibility(View.GONE);
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
			}else if("ENDED".equals(states)){
					holder.statesGroup.setText("人工终结");
					holder.time.setVisibility(View.GONE);
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
			}else{
					holder.statesGroup.setText("运行中");
					holder.time.setVisibility(View.GONE);
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
			}
			String runningMode = portfoList.getPlnRunningMode();
			// Only pending plans change the headline. CLOSE mode puts the running period before
			// the cumulative-return title, and OPEN mode replaces the return figure with an
			// open-ended running text.
			if(!"PENDING".equals(states)){
				holder.nameTitle.setText("累计收益");
				holder.incomeText.setTextSize(20);
				holder.nameTitle.setTextSize(18);
			}else if("PENDING".equals(states) && runningMode.equals("CLOSE")){
				holder.nameTitle.setText(operationTime+"累计收益");
				holder.incomeText.setTextSize(20);
				holder.nameTitle.setTextSize(14);
			}else if("PENDING".equals(states) && runningMode.equals("OPEN")){
				holder.nameTitle.setText("收益不封顶");
				holder.nameTitle.setTextSize(18);
				holder.incomeText.setText("无期限运行");
				holder.incomeText.setTextSize(14);
			}
			// The reached or not-reached badge is shown only for finished CLOSE-mode plans, and it
			// shows reached only when the return status is STOPGAIN.
			if(runningMode.equals("CLOSE")&&("COMPLETE".equals(states)||"ENDED".equals(states))){
					holder.tvIsreached.setVisibility(View.VISIBLE);
					if("STOPGAIN".equals(portfoList.getPlnRorStatus())){
						holder.tvIsreached.setBackgroundResource(R.drawable.isreached);
					}else{
						holder.tvIsreached.setBackgroundResource(R.drawable.noreached);
					}
			}else{
				holder.tvIsreached.setVisibility(View.GONE);
			}
			// A null follower count is shown as 0.
			holder.followPeople.setText((portfoList.getFollowerCount()!=null?portfoList.getFollowerCount():0)+"人");
			holder.nameGroup.setText(portfoList.getPlnDisplayName());
		}
		return convertView;
	}

	/**
	 * 创建跟随对话框
	 */
	private void craetDialog(final PortfoList portfo) {
		// Builds the amount dialog, where the user enters an amount in ten-thousands and
		// confirming it calls followProf.
		View layout = context.getLayoutInflater().inflate(R.layout.follow_plan_dialog, null);
    	final EditText editText = (EditText)layout.findViewById(R.id.edit_text);
    	// The keyboard is limited to digits and a decimal point, so only numeric text with a point
    	// can be typed.
    	editText.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = {	'1','2','3','4','5','6','7','8','9','0','.'};
				return numberChars;
			}
        });
		Utils.setPricePoint(editText);
    	TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
    	sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty entry makes Float.valueOf throw, so it ends in the catch with the
				// re-enter toast and not in the empty-input branch.
				String msg = editText.getText().toString().trim();
				try {
					float moneyText = Float.valueOf(msg);
					if(msg != null && !msg.equals("") ) {
						// The minimum is checked in raw units: entering 5 gives 50000, and with a
						// stored minimum of 100000 the too-small toast appears.
						if(moneyText * 10000 < share.getMinInitCashBalance()){
							Toast.makeText(context, "最小要输入"+share.getMinInitCashBalance()/10000+"万哦", Toast.LENGTH_LONG).show();
						}else if( moneyText > MaxMoney) {
							Toast.makeText(context, "不能超过"+share.getMaxInitCashBalance()/10000+"万哦", Toast.LENGTH_LONG).show();
						}else {
							// alert is this dialog at this point; it is dismissed before the
							// request so the user cannot confirm twice.
							if(alert != null){
								alert.dismiss();
								followProf(String.valueOf(portfo.getPlnId()),portfo,Float.valueOf(msg));
							}
						}
					}else{
						Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Logger.e("error", e.getMessage());
					Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG).show();
				}
			}
		});
    	AlertDialog.Builder builder  = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Assigned before show so the confirm handler above can dismiss it.
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		//弹出输入法
		Handler mHandler=new Handler();
		// A local Handler, separate from the countdown field, waits 100 ms so the dialog has time
		// to appear before focus is requested and the soft keyboard is forced open.
		mHandler.postDelayed(new Runnable(){  
	        @Override  
	        public void run() {  
	        	editText.requestFocus();  
	        	InputMethodManager inputManager =  
	                    (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);  
	            }  
	        }, 100);  
	}
	
	/**
	 * 跟随理财师方案
	 * @param plnId
	 */
	private void followProf(String plnId,final PortfoList portfo,Float text) {
		// Sends the follow request with the plan id and cash amount, then chooses the follow-up
		// dialog from the response.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId",plnId));
		// Converts ten-thousands back to raw cash with one decimal in US format, so 12.5 is sent
		// as "125000.0".
		requestparms.add(new BasicNameValuePair("plnCashBalance",String.format(Locale.US, "%.1f", text*10000)));
		// The callback receives a FollowExample on success; a null result or a non-zero error code
		// counts as failure.
		AsyncTaskMethodUtil.getInstances(context).followProf(context,requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result,String errorMessage) {
				if(result !=null){
					final FollowExample followExample = (FollowExample) result;
					// Error code 0 means the follow succeeded.
					if(result != null && followExample.getErrorCode() == 0) {
						Toast.makeText(context, "跟随成功", Toast.LENGTH_SHORT).show();
						//弹出跟随成功
						String msg = "请在交易时段留意调仓换股消息！";
						Integer pId = followExample.getObject().getPlnId();
						// MANUAL rebalance plans always get the fixed reminder message.
						if(portfo.getRblRebalanceMode().equals("MANUAL")){
								creatHand(msg,String.valueOf(pId));
						}else{
							// Other plans with pending orders get the countdown that opens details
							// automatically; if there are none, the server's message is shown.
							if(followExample.getObject().getPendingOrderCount() > 0){
									planId = String.valueOf(pId);
									creatDialog();
							}else{
									creatHand(followExample.getObject().getPendingOrderMsg(),String.valueOf(pId));
							}
						}
						// Updates the local item so the redraw hides the follow button and shows
						// the count raised by one, without reloading the list.
						portfo.setIsFollowed(1);//是否跟随过了
						portfo.setFollowerCount((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+1);//跟随人数
						MoreChargeAdapter.this.notifyDataSetChanged();
					}else{
						if (!TextUtils.isEmpty(followExample.getErrorMessage())) {
							Toast.makeText(context, followExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
				}
			}});
	}
	
	/**
	 * 如果方案的挂单大于0，则跳转到方案详情，再给相应提示
	 */
	private void creatDialog(){
		// Shows a countdown dialog that cannot be cancelled and replaces alert with it, so the
		// handler can dismiss it later.
		View layout = context.getLayoutInflater().inflate(R.layout.plan_dialog, null);
		num = (TextView)layout.findViewById(R.id.num);
		AlertDialog.Builder builder  = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setCancelable(false);
		alert = builder.create();
		alert.show();
		// Reset here so a second countdown starts from 10 again.
		countdown = 10;
		// The first message is sent with no delay, so the number changes to 9 at once.
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);
	}
	/**
	 * 一般弹窗提示
	 * @param msg
	 * @param noPlans
	 */
	private void creatHand(String msg,final boolean noPlans){
		AlertDialog.Builder  builder  = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(noPlans){
					Intent intent = new Intent();
	        		intent.putExtra("toPlan", 3);
	        		intent.setClass(context,MainActivity.class);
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
	 * 弹窗提示、刷新
	 * @param msg
	 * @param plnId
	 */
	private void creatHand(String msg,final String plnId){
		// Shows a success notice whose only button opens the plan's details screen, using the
		// settings view for the given plan id.
		AlertDialog.Builder  builder  = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						intent.putExtra("plnId", plnId);
						intent.putExtra("urlCom", "setting");
						intent.setClass(context,PortfoDetailsActivity.class);
						context.startActivity(intent);
						dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 每秒倒计时，结束后跳转到方案详情
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; each one moves the countdown forward.
			switch (msg.what) {
			case 1:
				// Starting from 10, this shows 9 through 0, one second apart, so the details
				// screen opens about nine seconds after the dialog appears.
				--countdown;
				num.setText(countdown+"");
				// At zero the loop stops, the details screen for planId opens, and the countdown
				// dialog is closed.
				if(countdown<=0){
					 mHandler.removeMessages(1);
					 Intent intent = new Intent();   										
					 intent.putExtra("plnId", planId);
					 intent.putExtra("urlCom", "setting");
					 intent.setClass(context, PortfoDetailsActivity.class);
					 context.startActivity(intent);
					 if (alert != null) {
							alert.dismiss();
					 }
				}else{	
					// Any other count schedules the next tick one second later.
					Message message=mHandler.obtainMessage(1);
					 mHandler.sendMessageDelayed(message, 1000);
				}
				 break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 更新数据并更新UI
	 * @param portfoLists
	 */
	public void setData(List<PortfoList> portfoLists){
		// A null or empty list is ignored, so the rows already shown stay in place.
		if (portfoLists != null && portfoLists.size() > 0) {
			this.portfoLists = portfoLists ;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * UI控件缓存
	 */
	class ViewHolder {
		/**
		 * Views are found once per inflated row and reused whenever the row is recycled.
		 */
		public TextView incomeText;
		public TextView nameGroup;
		public TextView statesGroup;
		public TextView creatName;
		public TextView followBtn;
		public TextView followed;
		public TextView followPeople;
		private ImageView freeImg;
		public RelativeLayout relateIncome;
		private TextView time;
		private TextView nameTitle;
		private TextView tvIsreached;
		private ImageView imgConsultant;
		private TextView tvConsultantName;
	}

}
