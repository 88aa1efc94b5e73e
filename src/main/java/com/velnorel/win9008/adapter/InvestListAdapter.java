/*
 * Binds a list of portfolio plans to list rows and drives the follow flow that starts from a row's
 * follow button. getView fills each recycled row from a PortfoList entry, and the follow button
 * opens an amount dialog whose confirm button checks the amount against cached bounds before
 * calling followProf. followProf posts the follow request; on success it shows either a result
 * dialog linking to the plan details or a countdown dialog that opens the details by itself when
 * it runs out. The alert, num, countdown and planId fields are shared between these dialogs and
 * the Handler, so num and planId must be set before the countdown's first message is handled.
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

/**
 * Each row shows one plan's name, status, return figure and follower count, plus a follow button
 * or a followed label.
 */
public class InvestListAdapter extends BaseAdapter {
	/**
	 * Used only for its LayoutInflater when building the two dialogs.
	 */
	private PortfolioListActivity portfolioListActivity;
	private LayoutInflater mInflater = null; // 视图容器
	private List<PortfoList> portfoList;
	private Context context;
	/**
	 * Holds whichever dialog was created last, either the amount dialog or the countdown dialog,
	 * since both assign it; dismissing through it closes that latest one.
	 */
	private AlertDialog alert;
	/**
	 * Local cache that supplies the minimum and maximum initial cash balance used to bound the
	 * follow amount.
	 */
	private SharePreferenceUtil share;
	private int MaxMoney,MinMoney;
	   /**
	    * Countdown label inside the countdown dialog; the Handler writes to it, so it is
	    * reassigned each time that dialog is built.
	    */
	   private TextView num;
	   /**
	    * Seconds left before the countdown dialog opens the plan details; creatDialog resets it to
	    * 10.
	    */
	   private int countdown=10;
	   /**
	    * Plan id that the countdown Handler puts into the details intent; followProf sets it just
	    * before showing the countdown dialog.
	    */
	   private String planId;
	/**
	 * The list is kept by reference, so followProf's changes to an entry show up after
	 * notifyDataSetChanged.
	 */
	public InvestListAdapter(Context context,List<PortfoList> portfoList,PortfolioListActivity portfolioListActivity) {
		this.context = context;
		this.portfolioListActivity=portfolioListActivity;
		this.portfoList = portfoList;
		mInflater = LayoutInflater.from(context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		 // Integer division truncates, so a stored maximum of 55000 gives a bound of 5. The
		 // dialog compares against the stored values directly.
		 MaxMoney = share.getMaxInitCashBalance()/10000;
		 MinMoney = share.getMinInitCashBalance()/10000;
	}

	/**
	 * 功能：计算列表数据的条数
	 * 
	 * @return int 列表记录数
	 */
	public int getCount() {
		// A null list shows as empty rather than failing.
		return portfoList != null ? portfoList.size() : 0;
	}

	/**
	 * 功能：返回ListView选中项索引值对应列表中的数据
	 * 
	 * @param position
	 *            int ListView选中项索引值
	 * @return PortfoList 列表数据
	 */
	public PortfoList getItem(int position) {
		return portfoList.get(position);

	}

	/**
	 * 功能：返回选中项的ID
	 * 
	 * @param position
	 *            int ListView选中项索引值
	 * @return long 选中项id
	 */
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across setData.
		return position;
	}

	/**
	 * Inflates the row layout only when there is no recycled view, and caches its child views in a
	 * ViewHolder stored as the tag. Every visible state is then set again, because a recycled row
	 * keeps whatever the previous item left.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final PortfoList portfo=getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_portfolist_adapter, null);
			holder.incomeText = (TextView) convertView.findViewById(R.id.income_text);
			holder.nameGroup = (TextView) convertView.findViewById(R.id.name_group);
			holder.statesGroup = (TextView) convertView.findViewById(R.id.states_group);
			holder.creatName = (TextView) convertView.findViewById(R.id.creat_name);
			holder.followBtn = (TextView) convertView.findViewById(R.id.follow_btn);
			holder.followed = (TextView) convertView.findViewById(R.id.followed);
			holder.followPeople = (TextView) convertView.findViewById(R.id.people_text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.nameTitle = (TextView) convertView.findViewById(R.id.name_title);
			holder.isFree = (ImageView) convertView.findViewById(R.id.is_free);
			holder.statesInvest = (ImageView) convertView.findViewById(R.id.states_invest);
			holder.statesResult = (ImageView) convertView.findViewById(R.id.states_result);
			holder.nameCompany=(TextView)convertView.findViewById(R.id.name_company);
			holder.lehtLayout=(RelativeLayout)convertView.findViewById(R.id.leht_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is attached on every bind so that it captures this position's plan and not
		// the plan the recycled row showed before.
		holder.followBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				craetDialog(portfo);
			}
		});
		// Percent format with at least two fraction digits in the default locale, so a return of
		// 0.1234 shows as "12.34%".
		NumberFormat nf4=  NumberFormat.getPercentInstance();
		nf4.setMinimumFractionDigits(2);
		// Visibility is reset on every bind because a recycled row keeps whatever the last item
		// set.
		holder.time.setVisibility(View.GONE);
		holder.followBtn.setVisibility(View.VISIBLE);
		holder.followed.setVisibility(View.GONE);
		holder.isFree.setVisibility(View.VISIBLE);
		if (portfo != null) {
			holder.nameCompany.setText(portfo.getInsName());
			// The company name and the investment badge are shown only for consultant accounts.
			if ("CONSULTANT".equals(portfo.getAccType())) {
				holder.statesInvest.setVisibility(View.VISIBLE);
				holder.nameCompany.setVisibility(View.VISIBLE);
			} else {
				holder.statesInvest.setVisibility(View.GONE);
				holder.nameCompany.setVisibility(View.GONE);
			}
			// The free badge appears only when the service price is exactly 0.
			if(portfo.getSvcPrice()==0){
				holder.isFree.setVisibility(View.VISIBLE);
			}else{
				holder.isFree.setVisibility(View.GONE);
			}
			final String states = portfo.getPlnStatus();
            String operationTime=portfo.getPlnRunningPeriod();
            // Finished plans, meaning COMPLETE or ENDED, get a result badge: the reached image for
            // STOPGAIN and the not-reached image for anything else.
            if("COMPLETE".equals(states)||"ENDED".equals(states)){
            	holder.statesResult.setVisibility(View.VISIBLE);
                if("STOPGAIN".equals(portfo.getPlnRorStatus())){
                	 holder.statesResult.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.isreached));
                }else{
                	 holder.statesResult.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.noreached));
                }
            }else{
            	holder.statesResult.setVisibility(View.GONE);
            }
            // canFollow 1 on a plan not yet followed shows the button, and canFollow 2 shows the
            // followed label. Any other combination hides both, including canFollow 1 on a plan
            // already followed, which is the state followProf leaves behind.
            if(portfo.getCanFollow()!=null&&portfo.getCanFollow()==1&&portfo.getIsFollowed()==0){
            	holder.followBtn.setVisibility(View.VISIBLE);
				holder.followed.setVisibility(View.GONE);
            }else if(portfo.getCanFollow()!=null&&portfo.getCanFollow()==2){
            	holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.VISIBLE);
            }else{
            	holder.followBtn.setVisibility(View.GONE);
				holder.followed.setVisibility(View.GONE);
            }
			holder.creatName.setText(portfo.getFunder()!=null?portfo.getFunder():"");
			// Status picks the label, label colour and left background; PENDING also shows the
			// start date in the time view.
			if ("ACTIVE".equals(states)) {
				holder.statesGroup.setText("运行中");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
			} else if ("PENDING".equals(states)) {
				holder.statesGroup.setText("待运行");
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(String.valueOf(portfo.getPlnStartDate())+"开始");
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_free_portfolio));
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
			} else if ("COMPLETE".equals(states)) {
				holder.statesGroup.setText("已关闭");
				holder.time.setVisibility(View.GONE);
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
			}else if("ENDED".equals(states)){
				 holder.statesGroup.setText("人工终结");
				 holder.time.setVisibility(View.GONE);
				 holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
				 holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
			}else {
				// Any unrecognised or null status is shown the same way as ACTIVE.
				holder.statesGroup.setText("运行中");
				holder.time.setVisibility(View.GONE);
				holder.lehtLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
				holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
			}

			String runningMode = portfo.getPlnRunningMode();
			// Plans that are not pending show the accumulated return. Pending CLOSE plans show the
			// running period above the target return, and pending OPEN plans show fixed text
			// instead of a number.
			if (!"PENDING".equals(states)) {
				holder.nameTitle.setText("累计收益");
				holder.incomeText.setTextSize(20);
				holder.incomeText.setText(nf4.format(portfo.getRor()));
				holder.nameTitle.setTextSize(18);
			} else if ("PENDING".equals(states) && "CLOSE".equals(runningMode)) {
				holder.nameTitle.setText(String.valueOf(operationTime) + "\n" + "目标收益");
				holder.incomeText.setText(nf4.format(portfo.getTartgetRor()));
				holder.incomeText.setTextSize(18);
				holder.nameTitle.setTextSize(16);
			} else if ("PENDING".equals(states) && "OPEN".equals(runningMode)) {
				holder.nameTitle.setText("收益不封顶");
				holder.nameTitle.setTextSize(18);
				holder.incomeText.setText("无期限运行");
				holder.incomeText.setTextSize(14);
			}

			holder.nameGroup.setText(portfo.getPlnDisplayName());

			// A null follower count is shown as 0.
			holder.followPeople.setText(String.valueOf(portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+"人");

	}
		return convertView;
}
	/**
	 * Builds and shows the amount dialog for following one plan. Amounts are entered in units of
	 * ten thousand, so typing 5 means 50000.
	 */
	private void craetDialog(final PortfoList portfo){
		LayoutInflater inflater = portfolioListActivity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.follow_plan_dialog,null);
		 final EditText editText=(EditText) layout.findViewById(R.id.edit_text);
		 // Restricts key input to digits and a decimal point; Float.valueOf can still reject
		 // something like "1.2.3", which the catch below handles.
		 editText.setKeyListener(new NumberKeyListener(){

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER;
				}

				@Override
				protected char[] getAcceptedChars() {
					 char[] numberChars = {'1','2','3','4','5','6','7','8','9','0','.'};
		                return numberChars;
				}
		        
		    });
		 
		 Utils.setPricePoint(editText);
		final TextView sureBtn=(TextView) layout.findViewById(R.id.sure_btn);
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Empty input only shows a toast and leaves the dialog open.
				 final String msg=editText.getText().toString().trim();
				 try{
					 if(msg==null||msg.equals("")){
						 Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG).show();
					 }else{
						 // The parsed amount is compared in units of ten thousand against the
						 // cached bounds divided by 10000f. With a minimum of 10000 and a maximum
						 // of 500000, any input from 1 to 50 is accepted.
						 float moneyText=Float.valueOf(msg);
						 if(moneyText<share.getMinInitCashBalance()/10000f){
							 Toast.makeText(context, "最小要输入"+share.getMinInitCashBalance()/10000+"万哦", Toast.LENGTH_LONG).show();
						 }else if(moneyText>share.getMaxInitCashBalance()/10000f){
							 Toast.makeText(context, "不能超过"+share.getMaxInitCashBalance()/10000+"万哦", Toast.LENGTH_LONG).show();
						 }else{
							 if(alert!=null){
								 alert.dismiss();
						    followProf(String.valueOf(portfo.getPlnId()),portfo,Float.valueOf(msg));
							 }
						 }
						
					 }
				 }catch(Exception e){
					 // A parse failure is logged and the user is asked to enter the amount again,
					 // with the dialog still open.
					 Logger.e("error", e.getMessage());
					 Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG).show();
				 }
			  
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Stored in the shared alert field so that the confirm button can dismiss this dialog.
		alert = builder.create();
		 alert.setCanceledOnTouchOutside(true);
		 alert.show();
		 // This local Handler shadows the countdown Handler field and is used only to delay
		 // focusing the input by 100 ms, after the dialog has been shown, before toggling the soft
		 // keyboard.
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
	 * Sends the follow request, converting the amount back to full currency units.
	 */
	private void followProf(String plnId,final PortfoList portfo,Float text){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// Formatted with the US locale so the decimal separator is always a dot: an input of 5.5
		// is sent as "55000.0".
		requestparms.add(new BasicNameValuePair("plnCashBalance", String.format(Locale.US, "%.1f", text*10000)));
		AsyncTaskMethodUtil.getInstances(context).followProf(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A null result, or a non-zero error code, is reported as a failure; the server's
				// message is shown when one is present, otherwise a generic text.
				if(result!=null){
					FollowExample followExample=(FollowExample)result;
					if(result!=null&&followExample.getErrorCode().intValue()==0){
						Toast.makeText(context, "跟随成功", Toast.LENGTH_SHORT).show();
						final String msg="请在交易时段留意调仓换股消息";
						Integer pId=followExample.getObject().getPlnId();
					// For MANUAL rebalancing a fixed reminder is shown. Otherwise pending orders
					// start the countdown dialog, and no pending orders shows the server's
					// pending-order message. Every success path leads to the new plan id's details
					// page.
					if(portfo.getRblRebalanceMode().equals("MANUAL")){
						creatHand(msg,String.valueOf(pId));
					}else{
						if(followExample.getObject().getPendingOrderCount().intValue()>0){
							planId=String.valueOf(pId);
							creatDialog();
						}else{
							creatHand(followExample.getObject().getPendingOrderMsg(),String.valueOf(pId));
						}
						
					}
					
					 // The entry is updated in place: marked as followed and its follower count
					 // raised by one, with null counted as 0. notifyDataSetChanged then rebinds
					 // the row, so it no longer shows the follow button.
					 portfo.setIsFollowed(1);
					 portfo.setFollowerCount((portfo.getFollowerCount()!=null?portfo.getFollowerCount():0)+1);
				     notifyDataSetChanged();
					}else{
					if(!TextUtils.isEmpty(followExample.getErrorMessage())){
						Toast.makeText(context, followExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
					}
				}
				}else{
					Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/** 弹出框 **/
	private void creatDialog() {
		// Builds a non-cancelable countdown dialog and starts the countdown. It relies on planId
		// already being set by followProf.
		LayoutInflater inflater = portfolioListActivity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.plan_dialog, null);
		num = (TextView) layout.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
			builder.setView(layout);
		// create方法, 创建alert
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
		// 定时器自动消失对话框
		countdown=10;
		// The first message is sent with no delay, so the label shows 9 at once.
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);
	}
	/**
	 * Drives the countdown one message per second. Each message lowers countdown and shows the new
	 * value, so starting from 10 the details page opens about 9 seconds after the first message.
	 */
	private Handler mHandler =new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: 
                    countdown--;
                    num.setText(countdown+"");
                    // When the count reaches 0, the details page for planId is started and the
                    // latest dialog is dismissed. No further message is scheduled on this path.
                    if(countdown<=0){
                            // 时间到,取消对话框并打开方案详情页面
                            mHandler.removeMessages(1);
                            Intent intent=new Intent();
                            intent.putExtra("plnId", planId);
                            intent.setClass(context, PortfoDetailsActivity.class);
                            context.startActivity(intent);
                            if (alert != null) {
                                    alert.dismiss();
                            }
 
                    }else{
                            // 递归1s后执行
                            Message message = mHandler.obtainMessage(1);
                            mHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
};

	/**
	 * noPlans picks the target: true opens MainActivity with "toPlan" set to 3, false opens
	 * MyFollowPlanActivity.
	 */
	private void creatHand(final String msg,final boolean noPlans) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			// 设置确定按钮
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if(noPlans){
					 Intent intent=new Intent();
					  intent.putExtra("toPlan", 3);
					  intent.setClass(context, MainActivity.class);
					  context.startActivity(intent);
					 dialog.dismiss();
				}else{
					Intent intent=new Intent();
					intent.setClass(context, MyFollowPlanActivity.class);
	                context.startActivity(intent);
	                dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}
	/**
	 * Success dialog whose single button opens the details page for the given plan id and then
	 * closes the dialog.
	 */
	private void creatHand(final String msg,final String plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			// 设置确定按钮
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
		         Intent intent=new Intent();
                 intent.putExtra("plnId", plnId);
                 intent.setClass(context, PortfoDetailsActivity.class);
                 context.startActivity(intent);
                 dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Caches one row's child views so that rebinding avoids repeated findViewById calls.
	 */
	class ViewHolder {
		public TextView followPeople;
		public TextView followed;
		public TextView followBtn;
		public TextView nameGroup;
		public TextView statesGroup;
		public TextView creatName;
		public TextView incomeText;
		public ImageView isFree;
	   private TextView  time;
	   private TextView nameTitle;
	   public ImageView statesInvest;
	   public ImageView statesResult;
       private TextView nameCompany;
       public RelativeLayout lehtLayout;
	}

	/**
	 * Replaces the backing list and refreshes the rows. A null or empty list is ignored, so the
	 * previous rows stay on screen.
	 */
	public void setData(List<PortfoList> portfoList) {
		if (portfoList != null && portfoList.size() > 0) {
			this.portfoList = portfoList;
			this.notifyDataSetChanged();
		}
	}
}
