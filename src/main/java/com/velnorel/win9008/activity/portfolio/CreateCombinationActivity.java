/*
 * First step of creating a combination: the user enters a starting cash amount, which is checked
 * against limits read from the local preference cache and then either passed to the next screen or
 * sent to the server to create an automatic plan at once. On start, checkCrtPlan asks the server
 * whether a plan may be created, and the amount field stays unfocusable until the reply has
 * errorCode 0; errorCode -2 offers a membership upgrade instead. The quick-create path stores the
 * returned plnId in a field, then shows either a countdown dialog driven by mHandler or a
 * confirmation dialog, and both open PortfoDetailsActivity with that plnId.
 * HttpClientHelper.accType decides which buttons are visible and where the validated amount goes.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 创建组合第一步
 */
public class CreateCombinationActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView give_up;
	private TextView combina_text;
	private TextView title;
	private EditText combination_input_money;
	private Context mContext;
	private LinearLayout nextBtn;
	private LinearLayout creatProtfo;
	private LinearLayout creatProtfoLaze;
	private LinearLayout previous_step;
	private String money;
	/**
	 * Time of the last accepted tap on the quick-create button; taps within 1000 ms of it are
	 * refused, and the starting value 0 always lets the first tap through.
	 */
	private long clickTime = 0;


	private ImageView next;
	/**
	 * Read from the launching intent and forwarded unchanged; "charge" switches the minimum amount
	 * to getCrtMinInitCashBalance and, for consultants, changes the prompt text.
	 */
	private String ischarge;
	private SharePreferenceUtil share;
	private FrameLayout bottmoLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		setContentView(R.layout.create_combination_one);
		mContext = this;
		initViews();
	}

	protected void initViews() {
		ischarge = getIntent().getStringExtra("ischarge");
		bottmoLayout = (FrameLayout) findViewById(R.id.bottmo_layout);
		title = (TextView) findViewById(R.id.title);
		combina_text = (TextView) findViewById(R.id.combina_text);


		nextBtn = (LinearLayout) findViewById(R.id.next_step);
		creatProtfo = (LinearLayout) findViewById(R.id.creat_protfo);
		creatProtfoLaze = (LinearLayout) findViewById(R.id.creat_protfo_laze);
		// Consultant accounts get the bottom layout while the two create buttons stay hidden;
		// other accounts get the reverse, so which onClick branches can be reached depends on
		// accType.
		if("CONSULTANT".equals(HttpClientHelper.accType)){
			creatProtfo.setVisibility(View.GONE);
			creatProtfoLaze.setVisibility(View.GONE);
			bottmoLayout.setVisibility(View.VISIBLE);
		}else{
			creatProtfo.setVisibility(View.VISIBLE);
			creatProtfoLaze.setVisibility(View.VISIBLE);
			bottmoLayout.setVisibility(View.GONE);
		}
		give_up = (TextView) findViewById(R.id.give_up);
		combination_input_money = (EditText) findViewById(R.id.combination_input_money);
		previous_step = (LinearLayout) findViewById(R.id.previous_step);

		// The amount field starts unfocusable, so nothing can be typed until checkCrtPlan's reply
		// makes it focusable.
		combination_input_money.setFocusable(false);
		combination_input_money.setFocusableInTouchMode(false);
		
		// The title is replaced only when canCrtTollPlan is 0; otherwise the layout's own title
		// stays.
		if(HttpClientHelper.canCrtTollPlan == 0){
			title.setText("创建组合-第1步");
		}	
		
		if("CONSULTANT".equals(HttpClientHelper.accType) && "charge".equals(ischarge)){
			combina_text.setText(R.string.combination_hownocon_money2);
		}else{
			combina_text.setText(R.string.combination_hownocon_money);
		}
		

		initEvents();
		// Asynchronous; its callback may arrive after the user has already seen and tapped the
		// screen.
		checkCrtPlan();
	}

	protected void initEvents() {
		nextBtn.setOnClickListener(this);
		creatProtfo.setOnClickListener(this);
		creatProtfoLaze.setOnClickListener(this);
		give_up.setOnClickListener(this);
		previous_step.setOnClickListener(this);
	}
	
	/**
	 * Confirming abandons the flow by opening MainActivity with toPlan 0 and finishing this
	 * screen; cancelling only closes the dialog.
	 */
	private void isChargeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
		builder.setTitle("提示");
		builder.setMessage("确认放弃新建组合？");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentNew = new Intent();
				intentNew.putExtra("toPlan", 0);
				intentNew.setClass(mContext, MainActivity.class);
				startActivity(intentNew);
				dialog.dismiss();
				finish();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void onClick(View v) {
		// Limits are read from the cache on each click; "charge" replaces only the minimum, and
		// the maximum is the same in both cases.
		int SysMoney = share.getMaxInitCashBalance();
		int MinMoney = share.getMinInitCashBalance();
		if("charge".equals(ischarge)){
			MinMoney = share.getCrtMinInitCashBalance();
		}
		switch (v.getId()) {
		case R.id.give_up:
			isChargeDialog();
			break;
		case R.id.previous_step:
			finish();
			break;
		case R.id.next_step:
		case R.id.creat_protfo:
			// next_step and creat_protfo share this validation. The text is parsed as a float and
			// compared with int limits, e.g. with minimum 1000 and maximum 1000000, "500" gives
			// the minimum toast, "1000" passes because it is not less than the minimum, and "abc"
			// throws NumberFormatException, which is caught below and shown as the re-enter toast.
			money = combination_input_money.getText().toString().trim();
			try {
				if (money != null && !money.equals("")) {
					float yu = Float.valueOf(money);
					if (yu < MinMoney) {
						Toast.makeText(this, "最小要输入"+MinMoney+"哦", Toast.LENGTH_LONG).show();
					} else if (yu > SysMoney) {
						Toast.makeText(this, "不能超过" + share.getMaxInitCashBalance(), Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						// Consultants go on to the screen that chooses automatic or manual
						// operation; other accounts go straight to CreatePlanActivity as AUTO.
						// Both receive the trimmed text, not the parsed float.
						if("CONSULTANT".equals(HttpClientHelper.accType)){
							intent.putExtra("ischarge", ischarge);
							intent.putExtra("money", money);
							intent.setClass(this, CreateCombinationSwicthActivity.class);
							startActivity(intent);
						}else{
							intent.putExtra("ischarge", ischarge);
							intent.putExtra("money", money);
							intent.putExtra("isAction", "AUTO");
							intent.setClass(this, CreatePlanActivity.class);
							startActivity(intent);
						}		

					}
				} else {
					Toast.makeText(this, "请输入资金", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e2) {
				Logger.e("error", e2.getMessage());
				Toast.makeText(this, "请重新输入", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.creat_protfo_laze:
			// clickTime is updated before validation, so a tap with a rejected amount still starts
			// a new 1000 ms window.
			if ((System.currentTimeMillis() - clickTime) > 1000) {
				clickTime = System.currentTimeMillis();
				// A local variable that shadows the money field, so this path leaves the field
				// unchanged.
				String money = combination_input_money.getText().toString().trim();
				try {
					if (money != null && !money.equals("")) {
						float yu = Float.valueOf(money);
						if (yu < MinMoney) {
							Toast.makeText(this, "最小要输入"+MinMoney, Toast.LENGTH_LONG).show();
						} else if (yu > SysMoney) {
							Toast.makeText(this, "不能超过" + share.getMaxInitCashBalance(), Toast.LENGTH_LONG).show();
						} else {
							// Disabled until the server callback re-enables it, so a second create
							// request cannot start while one is pending.
							creatProtfoLaze.setClickable(false);
							saveAutoPlan(yu); // 创建随心组合

						}
					} else {
						Toast.makeText(this, "请输入资金", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e2) {
					Logger.e("error", e2.getMessage());
					Toast.makeText(this, "请重新输入", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "亲，不能点那么快哟", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}	
	

	/**
	 * The amount is sent as the float's string form, e.g. 5000f becomes "5000.0".
	 */
	private void saveAutoPlan(float plnCashBalance) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnCashBalance", plnCashBalance + ""));
		AsyncTaskMethodUtil.getInstances(mContext).saveAutoPlan(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					public void dataCallBack(Object result, String errorMessage) {
						// Re-enabled before the result is inspected, so the button comes back
						// after success, failure or a parse error.
						creatProtfoLaze.setClickable(true);
						if (result != null) {
							String strRes = (String) result;
							try {
								// The reply holds errorMessage, errorCode and object, where object
								// is itself a JSON string parsed a second time; a missing key
								// throws JSONException, which only prints a stack trace and shows
								// no toast.
								JSONObject jsonObject = new JSONObject(strRes);
								String errorMeg = jsonObject.getString("errorMessage");
								int errorCode = jsonObject.getInt("errorCode");
								String object = jsonObject.getString("object");
								if (errorCode == 0) {
									JSONObject json = new JSONObject(object);
									int pendingOrderCount = json.getInt("pendingOrderCount");
									String pendingOrderMsg = json.getString("pendingOrderMsg");
									// Kept in a field because the countdown handler reads it
									// later, after this callback has returned.
									plnId = json.getInt("plnId");
									// Pending orders lead to the countdown dialog; otherwise the
									// server's pendingOrderMsg is shown in a dialog. The success
									// toast follows in both cases.
									if (pendingOrderCount > 0) {
										creatDialog();
									} else {
										creatHand(pendingOrderMsg, plnId);
									}
									Toast.makeText(
											mContext,
											getResources().getString(R.string.creat_suc_toast_text), Toast.LENGTH_SHORT).show();

								} else {
									// A nonzero errorCode with an empty message gives no feedback
									// at all.
									if (!"".equals(errorMeg)) {
										Toast.makeText(mContext, errorMeg, Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.creat_fail_toast_text),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	/**
	 * The dialog cannot be cancelled, so its only button is the way out, and it opens the plan
	 * details while this activity stays on the stack.
	 */
	private void creatHand(String msg, final int plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("创建成功");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("plnId", "" + plnId);
				intent.putExtra("urlCom", "toCreatPln");
				intent.setClass(mContext, PortfoDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		builder.create().show();
	}

	/**
	 * Kept so the handler can close the countdown dialog when it reaches zero.
	 */
	private AlertDialog alert;

	private TextView num;
	/**
	 * Seconds remaining on the countdown dialog, set by creatDialog and decremented by mHandler.
	 */
	private int countdown;

	/**
	 * The first message is sent with no delay and the handler decrements before displaying, so
	 * starting from 10 the dialog shows 9, then 8 each second later, down to 0 at about 9000 ms,
	 * when it navigates.
	 */
	private void creatDialog() {
		countdown = 10;// 从10开始倒计时
		View layout = getLayoutInflater().inflate(R.layout.plan_dialog, null);
		num = (TextView) layout.findViewById(R.id.num);// 读秒的TextView
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(false); 
		alert.show(); // 显示窗口
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 0);// 这里是出发点，就是什么时候开始
	}


	/**
	 * A no-argument Handler uses the looper of the thread that builds the activity, so these
	 * messages and the delayed focus runnable in checkCrtPlan run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				countdown = countdown - 1;
				num.setText(countdown + "");
				// Reaching zero stops rescheduling, opens PortfoDetailsActivity with the stored
				// plnId and closes the dialog.
				if (countdown <= 0) {
					mHandler.removeMessages(1);// 一定要移除，否则跳转之后这个对话框会继续倒计时
					Intent intent = new Intent();
					intent.putExtra("plnId", "" + plnId);
					intent.putExtra("urlCom", "toCreatPln");
					intent.setClass(mContext, PortfoDetailsActivity.class);
					mContext.startActivity(intent);
					if (alert != null) {
						alert.dismiss();
					}
				} else {
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(message, 1000);// 每隔1000毫秒发一次
				}
			}
		};
	};
	/**
	 * Set by the saveAutoPlan callback; read by both the countdown handler and, through a
	 * parameter, creatHand.
	 */
	private int plnId;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	/**
	 * 判断是否能创建计划
	 */
	private void checkCrtPlan() {
		// The request has no parameters and the callback casts the result to Integer. Code 0 makes
		// the amount field focusable and, 100 ms later, focuses it and toggles the soft keyboard;
		// -2 shows the upgrade dialog, or a data-error toast when no message came; any other code
		// or a null result leaves the field unfocusable.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(this).checkCrtPlan(this, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {

				if (result != null) {
					int errorCode = (Integer) result;
					if (errorCode == 0) {
						combination_input_money.setFocusable(true);
						combination_input_money.setFocusableInTouchMode(true);
						mHandler.postDelayed(new Runnable() {
			                public void run() {
			                	combination_input_money.requestFocus();
			                	((InputMethodManager)combination_input_money.getContext()
			                			.getSystemService(Context.INPUT_METHOD_SERVICE))
			                			.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			                }
			            }, 100);

					}else if(errorCode == -2){
						//-2到升级会员页面
						if(errorMessage != null && !errorMessage.equals("")){
							createDialog(errorMessage);
						}else{
							Toast.makeText(CreateCombinationActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						}
						
					}
				}

			}
		});
	}
	
	/**
	 * Either button finishes this screen. The upgrade button passes level 2 for MEM_GOLD or
	 * MEM_DIAMOND and 1 for any other level, including null. Exceptions raised while building or
	 * showing the dialog are swallowed.
	 */
	private void createDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("提示");
			builder.setMessage(message);

			builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent();
					int type = 1;
					if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_GOLD")) {
						type = 2;
					} else if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_DIAMOND")) {
						type = 2;
					} else {
						type = 1;
					}
					intent.putExtra("level", type);
					intent.setClass(CreateCombinationActivity.this, MyMemberActivity.class);
					startActivity(intent);
					finish();
				}
			});

			builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					finish();
				}
			});

			builder.show();
		} catch (Exception e) {
		}
	}
	
}
