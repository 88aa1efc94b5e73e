/*
 * Binds PortfoList plans into rows of a list in MorePortfolioActivity and runs the follow flow
 * started from a row's follow button. getView fills each recycled row from the plan's status,
 * running mode, return and follow flags. Tapping follow opens an amount dialog whose entry is
 * checked against min and max bounds read from the local cache in the constructor; followProf then
 * sends the request. On success the row is marked followed and either a notice dialog or a
 * countdown dialog leads to the plan's details. The alert field is shared by the amount and
 * countdown dialogs, and creatDialog must set num and planId before mHandler's first tick reads
 * them.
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
 * 更多免费组合页面
 */
public class MoreFreePortfolioAdapter extends BaseAdapter{
	private MorePortfolioActivity context;
	private List<PortfoList> portfoLists;
	private LayoutInflater mInflater = null;
	/**
	 * Holds whichever dialog was opened last: the amount dialog from craetDialog, later replaced
	 * by the countdown dialog from creatDialog.
	 */
	private AlertDialog alert;
	/**
	 * Countdown label inside the countdown dialog, assigned only in creatDialog.
	 */
	private TextView num;
	/**
	 * Plan id that the countdown opens when it ends, taken from the follow response rather than
	 * from the row.
	 */
	private String planId;
	/**
	 * Seconds left in the countdown, reset to 10 each time creatDialog opens.
	 */
	private int countdown = 10;
	private float MaxMoney;
	private float MinMoney;
	private SharePreferenceUtil share;
	
	public MoreFreePortfolioAdapter(MorePortfolioActivity context, List<PortfoList> portfoList) {
		super();
		this.context = context;
		this.portfoLists = portfoList;
		mInflater = LayoutInflater.from(context);
		share = new SharePreferenceUtil(context, "win9008LocalCache");
		// The bounds are kept in units of 10,000 (万) with the fraction, so a stored 155000
		// becomes 15.5.
		MaxMoney = share.getMaxInitCashBalance()/10000f;
		MinMoney = share.getMinInitCashBalance()/10000f;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows empty instead of failing.
		return portfoLists!=null?portfoLists.size():0;
	}

	@Override
	public PortfoList getItem(int arg0) {
		
		return portfoLists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// The id is just the position, so ids change when the list is replaced.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_more_charge_portfolios, null);
			holder.incomeText = (TextView) convertView.findViewById(R.id.tv_profit_value);
			holder.nameGroup = (TextView) convertView.findViewById(R.id.tv_portfolios_title);
			holder.statesGroup = (TextView) convertView.findViewById(R.id.tv_portfolios_state);
			holder.creatName = (TextView) convertView.findViewById(R.id.tv_port_creater);
			holder.followBtn = (TextView) convertView.findViewById(R.id.tv_portfolios_follow);
			holder.followed = (TextView) convertView.findViewById(R.id.followed);
			holder.followPeople = (TextView) convertView.findViewById(R.id.tv_port_follownum);
			holder.isFree = (ImageView) convertView.findViewById(R.id.is_free);
			holder.time = (TextView) convertView.findViewById(R.id.tv_portfolios_starttime);
			holder.nameTitle = (TextView) convertView.findViewById(R.id.tv_profit_title);
            holder.relateIncome = (RelativeLayout) convertView.findViewById(R.id.relate_portfolios_profit);
            holder.tvIsreached = (TextView) convertView.findViewById(R.id.tv_isreached);
            holder.imgConsultant = (ImageView) convertView.findViewById(R.id.states_invest);
            holder.tvConsultantName = (TextView) convertView.findViewById(R.id.tv_portfolios_consultant);
            convertView.setTag(holder);

		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// These defaults are reset on every bind because a recycled row may still show the badges
		// or colours of the plan it held before.
		holder.isFree.setVisibility(View.VISIBLE);
		holder.followed.setVisibility(View.GONE);
		holder.tvIsreached.setVisibility(View.GONE);
		holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_free_portfolio));
		
		if (portfoLists !=null && portfoLists.size() > 0) {
			final PortfoList portfoList = portfoLists.get(position);
			//设置创建者
			holder.creatName.setText(portfoList.getFunder());
			//免费组合，ror为null。需要判断
			NumberFormat nf=NumberFormat.getPercentInstance();  
			nf.setMinimumFractionDigits(2);
			
			if (portfoList.getRor() != null) {
				holder.incomeText.setText(nf.format(portfoList.getRor()));
			}
			else {
				holder.incomeText.setText("0.00%");
			}
			// Consultant plans show the consultant icon and institution name; every other account
			// type hides both.
			if (portfoList.getAccType().equalsIgnoreCase("CONSULTANT")) {
				holder.imgConsultant.setVisibility(View.VISIBLE);
				holder.tvConsultantName.setText(portfoList.getInsName());
				holder.tvConsultantName.setVisibility(View.VISIBLE);
			} else {
				holder.imgConsultant.setVisibility(View.GONE);
				holder.tvConsultantName.setVisibility(View.GONE);
			}
			
				String states = portfoList.getPlnStatus();//组合状态
				String operationTime = portfoList.getPlnRunningPeriod();	//运行期限
				
				// Each status picks its own label, label colour and income background; any unknown
				// or null status falls to the last branch and shows as running.
				if ("ACTIVE".equals(states)) {
					holder.statesGroup.setText("运行中");
					holder.time.setVisibility(View.GONE);
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
				} else if ("PENDING".equals(states)){
					holder.statesGroup.setText("待运行");
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(portfoList.getPlnStartDate());
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_free_portfolio));
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
				} else if ("COMPLETE".equals(states)){
					holder.statesGroup.setText("已关闭");
					holder.time.setVisibility(View.GONE);
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
				}else if ("ENDED".equals(states)){
					holder.statesGroup.setText("人工终结");
					holder.time.setVisibility(View.GONE);
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.bg_myself_page_profit_creater));
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_more_reached_portfolio));
				}else {
					holder.statesGroup.setText("运行中");
					holder.time.setVisibility(View.GONE);
					holder.relateIncome.setBackgroundColor(context.getResources().getColor(R.color.bg_group_total));
					holder.statesGroup.setTextColor(context.getResources().getColor(R.color.red));
				}
			
				//收益区域标题随状态和运行模式变化
				String runningMode = portfoList.getPlnRunningMode();
	            // Any status other than PENDING shows cumulative return. A pending CLOSE plan puts
	            // its running period in front of the title, and a pending OPEN plan replaces the
	            // return figure with an open-ended label.
	            if(!"PENDING".equals(states)){
	            	holder.nameTitle.setText("累计收益");
	            	holder.incomeText.setTextSize(20);
	            	holder.nameTitle.setTextSize(18);
	            } else if("PENDING".equals(states) && "CLOSE".equals(runningMode)) {
	            	holder.nameTitle.setText(operationTime + "累计收益");
	            	holder.incomeText.setTextSize(20);
	            	holder.nameTitle.setTextSize(14);
	            } else if("PENDING".equals(states) && "OPEN".equals(runningMode)) {
	            	holder.nameTitle.setText("收益不封顶");
	            	holder.nameTitle.setTextSize(18);
	            	holder.incomeText.setText("无期限运行");
	            	holder.incomeText.setTextSize(14);
	            }
				//是否达到目标赚钱率
	            if("CLOSE".equals(runningMode) && ("COMPLETE".equals(states) || "ENDED".equals(states))){
	            	holder.tvIsreached.setVisibility(View.VISIBLE);
	            	if ("STOPGAIN".equals(portfoList.getPlnRorStatus())) {
	            		holder.tvIsreached.setBackgroundResource(R.drawable.isreached);
	            	
					}else {
						holder.tvIsreached.setBackgroundResource(R.drawable.noreached);
						
					}
	            	
	            }else {
					holder.tvIsreached.setVisibility(View.GONE);
				}
	            
	            // The follow button shows only when canFollow is 1 and the user has not followed
	            // yet, while canFollow 2 shows the followed label instead. After a successful
	            // follow, isFollowed becomes 1, so on the next bind this row falls to the last
	            // branch and hides both.
	            if(portfoList.getCanFollow() != null && portfoList.getCanFollow() == 1 && portfoList.getIsFollowed() == 0){
	            	holder.followBtn.setVisibility(View.VISIBLE);
	            	holder.followed.setVisibility(View.GONE);
	        		holder.followBtn.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View arg0) {
	        				craetDialog(portfoList);
	        			}
	        		});
	            }else if(portfoList.getCanFollow() != null && portfoList.getCanFollow() == 2){
	            	holder.followBtn.setVisibility(View.GONE);
	            	holder.followed.setVisibility(View.VISIBLE);
	            }else{
	            	holder.followBtn.setVisibility(View.GONE);
	            	holder.followed.setVisibility(View.GONE);
	            }
			//跟随人数
			holder.followPeople.setText((portfoList.getFollowerCount() != null?portfoList.getFollowerCount():0)+"人");
		//组合名称
			 holder.nameGroup.setText(portfoList.getPlnDisplayName());
			}
		return convertView;
	}
	//弹出跟随dialog
		private void craetDialog(final PortfoList portfo) {
			 final View layout = context.getLayoutInflater().inflate(R.layout.follow_plan_dialog, null);
			 final EditText editText = (EditText) layout.findViewById(R.id.edit_text);
			 // The listener limits typed keys to digits and the decimal point, and it reports a
			 // numeric input type to the keyboard.
			 editText.setKeyListener(new NumberKeyListener() {
				@Override
				protected char[] getAcceptedChars() {
					char[] numberChars = new char[]{ '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.' };
					return numberChars;
				}
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER;
				}
				
			 });
			 Utils.setPricePoint(editText);
			 final TextView sureBtn = (TextView) layout.findViewById(R.id.sure_btn);
			 sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String msg = editText.getText().toString().trim();
					
					try {
						// Empty or non-numeric text makes Float.valueOf throw, so the catch below
						// logs it and asks the user to enter the amount again.
						float moneyText = Float.valueOf(msg);
						if (msg==null||msg.equals("")) {
							Toast.makeText(context, "请输入资金", Toast.LENGTH_LONG).show();
						} else if (moneyText < MinMoney) {
							Toast.makeText(context, "最小要输入"+share.getMinInitCashBalance()/10000+"万哦", Toast.LENGTH_LONG).show();
						} else if (moneyText > MaxMoney ) {
							Toast.makeText(context, "不能超过"+share.getMaxInitCashBalance()/10000+"万哦", Toast.LENGTH_LONG).show();
						} else if(alert!=null) {
							alert.dismiss();
							followProf(String.valueOf(portfo.getPlnId()),portfo,Float.valueOf(msg));
						}
						
						
					} catch (Exception e) {
						Logger.e("error", e.getMessage());
						Toast.makeText(context, "请重新输入", Toast.LENGTH_LONG).show();
					}
					
				}
			 });
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);
			 builder.setView(layout);
			 // Saved in the shared field so the sure button above can dismiss it.
			 alert = builder.create();//创建 AlertDialog 对话框
			 alert.setCanceledOnTouchOutside(true);
			 alert.show();//显示对话框
			
			  // This local Handler is separate from the countdown mHandler field. It only delays
			  // the focus and keyboard toggle by 100 ms so they run after the dialog has been
			  // shown.
			  Handler mHandler = new Handler();  
			  mHandler.postDelayed(new Runnable(){
				  public void run() {  
		                //弹出软键盘
					  editText.requestFocus();  
				        InputMethodManager inputManager =   
				                (InputMethodManager)editText.getContext().  
				                        getSystemService(Context.INPUT_METHOD_SERVICE);  
				        inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
		            }  
	            }, 100);  
		}
		
		
		/**
		 * Posts the follow request for plnId with the chosen amount and handles the reply on the
		 * callback. A null result or a non-zero error code shows the server's message, or a
		 * generic failure toast when that message is empty.
		 */
		private void followProf(String plnId,final PortfoList portfo, Float text) {
			
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("plnId", plnId));
			// Converts the entry back from 万 to the raw amount. An entry of 15 is sent as the
			// string "150000.0", with one decimal.
			requestparms.add(new BasicNameValuePair("plnCashBalance", String.format(Locale.US, "%.1f", text*10000)));
			AsyncTaskMethodUtil.getInstances(context).followProf(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
				
				@Override
				public void dataCallBack(Object result, String errorMessage) {
					if (result!=null) {
						FollowExample followExample = (FollowExample) result;
						// An error code of 0 means the follow succeeded.
						if (result!=null && followExample.getErrorCode()==0) {
							Toast.makeText(context, "跟随成功！",Toast.LENGTH_SHORT).show();							
							String msg = "请在交易时段留意调仓换股消息";
							Integer pId=followExample.getObject().getPlnId();
							// Manual rebalancing always gets the fixed reminder. Otherwise,
							// pending orders start the countdown and no pending orders show the
							// server's own message; every path ends on the plan's details.
							if (portfo.getRblRebalanceMode().equals("MANUAL")) {
								//获取的调仓模式为MANUAL手动调仓及时弹出对话框提示用户
								creatHand(msg,String.valueOf(pId));
							}else{//非手动调仓，有待处理订单时弹出倒计时对话框
								
								if (followExample.getObject().getPendingOrderCount()>0) {
									planId = String.valueOf(pId);
									creatDialog();
								}else {
									//无待处理订单
									creatHand(followExample.getObject().getPendingOrderMsg(), String.valueOf(pId));
								}
								
								
							}
							
							
							// The row is updated locally instead of reloading the list: a count of
							// 5 becomes 6, and notifyDataSetChanged rebinds the row without its
							// follow button.
							portfo.setIsFollowed(1);
							portfo.setFollowerCount((portfo.getFollowerCount() != null ? portfo.getFollowerCount() : 0)+1);
							notifyDataSetChanged();
						}
						else if(!TextUtils.isEmpty(followExample.getErrorMessage())){
							Toast.makeText(context, followExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		//再弹出一个对话框
				private void creatDialog() {
					final View layout = context.getLayoutInflater().inflate(R.layout.plan_dialog, null);
					num = (TextView) layout.findViewById(R.id.num);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setView(layout);
					builder.setCancelable(false);
					alert = builder.create();//创建 AlertDialog 对话框
					alert.show();//显示对话框
					countdown = 10;
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(message, 0);
				}
				
				//倒计时，结束后打开组合详情并关闭对话框
				private Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							countdown--;
							num.setText(countdown+"");
							// At zero, no further tick is queued, the plan's details open and the
							// dialog is dismissed.
							if(countdown<=0){
								// Clears any queued tick so the details screen is not opened
								// twice.
								mHandler.removeMessages(1);
								Intent intent = new Intent();
									intent.putExtra("plnId", planId);
									intent.putExtra("urlCom", "setting");
									intent.setClass(context, PortfoDetailsActivity.class);
									context.startActivity(intent);
								if (alert != null) {
									alert.dismiss();
								}
								break;
							}else{
								Message message = mHandler.obtainMessage(1);
								mHandler.sendMessageDelayed(message, 1000);
							}
							break;
						}
					}
				};
				
				//再弹出一个对话框
	private void creatHand(String msg, final boolean noPlans) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (noPlans) {
									Intent intent = new Intent();
										intent.putExtra("toPlan", 3);
										intent.setClass(context,
												MainActivity.class);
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
	 * Success notice whose single button opens the details of plnId with urlCom "setting", the
	 * same target the countdown uses.
	 */
	private void creatHand(String msg, final String plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("跟随成功");
		builder.setMessage(msg);
		builder.setNeutralButton("知道了",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								Intent intent = new Intent();
									intent.putExtra("plnId", plnId);
									intent.putExtra("urlCom", "setting");
									intent.setClass(context,
											PortfoDetailsActivity.class);
									context.startActivity(intent);
	
									dialog.dismiss();
		
							}

						});
		builder.create().show();
	}
		
		
	/**
	 * 刷新数据
	 */
	public void setData(List<PortfoList> portfoLists){
		// A null or empty list is ignored, so the rows already shown stay in place.
		if(portfoLists!=null && portfoLists.size() >0){
			this.portfoLists = portfoLists;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's views in the convertView tag so getView looks them up once per inflated row.
	 */
	class ViewHolder{
		public TextView creatName;
		public TextView nameGroup;
		public TextView statesGroup;
		public TextView followPeople;
		public TextView incomeText;
		public TextView followBtn;
		public TextView followed;
		public ImageView isFree;
		private TextView time;
		private TextView nameTitle;
		public RelativeLayout relateIncome;
		private TextView tvIsreached;
		private ImageView imgConsultant;
		private TextView tvConsultantName;

		
	}

}
