/*
 * Collects a starting cash amount, checks it against the minimum and maximum stored in
 * SharePreferenceUtil, and asks the server to create a portfolio plan with it. When the intent
 * carries a typeId the request goes through createUnvPlan with that id; otherwise it goes through
 * saveAutoPlan. Both callbacks parse the same JSON reply and store the new plnId in a field. They
 * then either run a countdown dialog driven by mHandler or show a confirmation dialog, and both
 * routes end by opening PortfoDetailsActivity for that plan. The submit button stays disabled from
 * the request until a reply path re-enables it.
 */
package com.velnorel.win9008.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 懒人炒股
 */
public class LazyStocksActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Time of the last accepted submit tap; starting at 0 lets the first tap pass the one-second
	 * debounce.
	 */
	private long clickTime = 0; // 记录上次点击的时间
	private EditText btnInput;
	private RelativeLayout btnOk;
	private TextView topView;
	private SharePreferenceUtil share;
	/**
	 * Upper and lower bounds for the entered amount, read once in onCreate.
	 */
	private int SysMoney;
	private int MinMoney;
	private String typeId;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lazy_stocks);
		mContext = this;
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		Intent intent = getIntent();
		typeId = intent.getStringExtra("typeId");
		String typeName = intent.getStringExtra("typeName");
		// The title comes from typeName only when both extras are present. Submit later checks
		// typeId alone, so a typeId without a typeName gives the default title but still creates
		// the plan through createUnvPlan.
		if(TextUtils.isEmpty(typeId) || TextUtils.isEmpty(typeName)) {
			initTitle(R.string.index_fragment_lazy, 0, -1, -1);
		} else {
			// Spaces are stripped, e.g. "Blue Chip" is shown as "BlueChip".
			typeName = typeName.replace(" ", "");
			initTitleByString(typeName, NO_STRING, 0, -1, -1);
		}
		SysMoney = share.getMaxInitCashBalance();
		MinMoney = share.getMinInitCashBalance();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		btnOk = (RelativeLayout) findViewById(R.id.btn_ok);
		topView = (TextView) findViewById(R.id.top_text);
		btnOk.setClickable(true);
		btnInput = (EditText) findViewById(R.id.combination_input_money);
        // The posted task runs 100 ms later, after onCreate returns; it focuses the amount field
        // and toggles the soft keyboard.
        Handler mHandler = new Handler();
        //0.1秒后执行
         mHandler.postDelayed(new Runnable(){
             @Override
             public void run() {
                 //请求获得焦点
                 btnInput.requestFocus();
                 //打开软键盘
                 InputMethodManager imm = (InputMethodManager) btnInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
             }
        }, 100);
	}

	@Override
	protected void initEvents() {
		btnOk.setOnClickListener(this);
		findViewById(R.id.win_left_icon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			LazyStocksActivity.this.finish();
			break;
		case R.id.btn_ok:
			// Taps less than 1000 ms after the last accepted one are rejected. For example, a last
			// tap at 5000 ms and a new tap at 5800 ms give 800, which shows the slow-down toast.
			if (System.currentTimeMillis() - clickTime > 1000) {
				clickTime = System.currentTimeMillis();
				String money = btnInput.getText().toString().trim();

				try {
					// Text that is not a number makes Float.valueOf throw, and the catch below
					// turns that into a retry toast.
					float _money = Float.valueOf(money);
					if (money == null || money.equals("")) {
						Toast.makeText(this, "请输入资金", Toast.LENGTH_LONG).show();
					} else if (_money < MinMoney) {
						Toast.makeText(this, "最小要输入"+share.getMinInitCashBalance(), Toast.LENGTH_LONG).show();
					} else if (_money > SysMoney) {
						Toast.makeText(this, "不能超过"+share.getMaxInitCashBalance(), Toast.LENGTH_LONG).show();
					} else {
                        // The button stays disabled and the progress bar visible until the server
                        // callback answers. Each callback branch re-enables the button, either
                        // directly or inside creatDialog or creatHand.
                        btnOk.setClickable(false);
                        loadProgressBar.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(typeId))
                        	createUnvPlan(_money);
                        else
                        	saveAutoPlan(_money);
                        
					}
				} catch (Exception e) {
					Logger.e("error", e.getMessage());
					Toast.makeText(this, "请重新输入", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "亲，不能点那么快哟", Toast.LENGTH_SHORT).show();

			}
			break;
		}
	}

	/**
	 * Id of the plan returned by the last successful create call; the countdown handler reads it
	 * when it opens the details screen.
	 */
	private int plnId;
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick, so the handler cannot open the details screen after
		// this activity is destroyed.
		mHandler.removeMessages(1);
		super.onDestroy();
	}
	
	private void createUnvPlan(float plnCashBalance) {
	        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
	        // The amount is sent as a float string, e.g. 5000 becomes "5000.0", together with
	        // typeId as unvId.
	        requestparms.add(new BasicNameValuePair("plnCashBalance", plnCashBalance + ""));
	        requestparms.add(new BasicNameValuePair("unvId", typeId));
	        AsyncTaskMethodUtil.getInstances(mContext).createUnvPlan(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
	            @Override
	            public void dataCallBack(Object result, String errorMessage) {
	            	if (result != null) {
	            		String strRes = (String) result;
	            		try {
	        				JSONObject jsonObject = new JSONObject(strRes);
	        				// The reply holds errorMessage, errorCode and an object field. That
	        				// field's text is parsed again as JSON to get pendingOrderCount,
	        				// pendingOrderMsg and plnId.
	        				String errorMeg = jsonObject.getString("errorMessage");
	        				int errorCode = jsonObject.getInt("errorCode");
	        				String object = jsonObject.getString("object");
	        				if (errorCode == 0) {
	        					JSONObject json = new JSONObject(object);
	        					int pendingOrderCount = json.getInt("pendingOrderCount");
	        					String pendingOrderMsg = json.getString("pendingOrderMsg");
	        					plnId = json.getInt("plnId");
	        					// Pending orders lead to the countdown dialog; with none,
	        					// pendingOrderMsg is shown in a dialog the user must confirm.
	        					if (pendingOrderCount > 0) {
	        						creatDialog();
	        					} else {
	        						creatHand(pendingOrderMsg, plnId);
	        					}
	        					Toast.makeText(mContext, getResources().getString(R.string.creat_suc_toast_text), Toast.LENGTH_SHORT).show();
	        				} else {
	        					// On a server-side error the submit button is re-enabled for a
	        					// retry, and the message is shown only when it is non-empty.
	        					btnOk.setClickable(true);
	        					if (!"".equals(errorMeg)) {
	        						Toast.makeText(mContext, errorMeg, Toast.LENGTH_SHORT).show();
	        					}
	        				}
	        			} catch (JSONException e) {
	        				btnOk.setClickable(true);
	        				e.printStackTrace();
	        			}
	            	} else {
	            		btnOk.setClickable(true);
	            		Toast.makeText(mContext, getResources().getString(R.string.creat_fail_toast_text), Toast.LENGTH_SHORT).show();
	            	}
	            	// This runs after the success, error and null-result branches alike, so the
	            	// spinner is cleared once a reply arrives.
	            	loadProgressBar.setVisibility(View.GONE);
	            }
	        });
	
	    }

/**
 * Uses the same request and reply handling as createUnvPlan, but sends only plnCashBalance with no
 * unvId.
 */
private void saveAutoPlan(float plnCashBalance){
    List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
    requestparms.add(new BasicNameValuePair("plnCashBalance", plnCashBalance + ""));
    AsyncTaskMethodUtil.getInstances(mContext).saveAutoPlan(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
        @Override
        public void dataCallBack(Object result, String errorMessage) {
        	if (result != null) {
        		String strRes = (String) result;
        		try {
    				JSONObject jsonObject = new JSONObject(strRes);
    				String errorMeg = jsonObject.getString("errorMessage");
    				int errorCode = jsonObject.getInt("errorCode");
    				String object = jsonObject.getString("object");
    				if (errorCode == 0) {
    					JSONObject json = new JSONObject(object);
    					int pendingOrderCount = json.getInt("pendingOrderCount");
    					String pendingOrderMsg = json.getString("pendingOrderMsg");
    					plnId = json.getInt("plnId");
    					if (pendingOrderCount > 0) {
    						creatDialog();
    					} else {
    						creatHand(pendingOrderMsg, plnId);
    					}
    					Toast.makeText(mContext, getResources().getString(R.string.creat_suc_toast_text), Toast.LENGTH_SHORT).show();
    				} else {
    					btnOk.setClickable(true);
    					if (!"".equals(errorMeg)) {
    						Toast.makeText(mContext, errorMeg, Toast.LENGTH_SHORT).show();
    					}
    				}
    			} catch (JSONException e) {
    				btnOk.setClickable(true);
    				e.printStackTrace();
    			}
        	} else {
        		btnOk.setClickable(true);
        		Toast.makeText(mContext, getResources().getString(R.string.creat_fail_toast_text), Toast.LENGTH_SHORT).show();
        	}
        	loadProgressBar.setVisibility(View.GONE);
        }
    });
}
/**
 * Seconds left in the countdown dialog; creatDialog sets it to 10 and each mHandler tick
 * decrements it.
 */
private int countdown;
private AlertDialog alert;
private TextView num;


/**
 * Each what=1 message is one countdown tick. It shows the decremented value and reposts itself
 * 1000 ms later until the count reaches 0; it then opens PortfoDetailsActivity for plnId and
 * dismisses the dialog.
 */
private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			countdown--;
			num.setText(countdown+"");
			// Starting at 10 with the first tick sent at once, the screen shows 9 immediately and
			// reaches 0 on the tenth tick, about nine seconds later.
			if (countdown <= 0) {
				mHandler.removeMessages(1);
				Intent intent = new Intent();
				intent.putExtra("plnId", plnId+"");
				intent.putExtra("urlCom", "toCreatPln");
				intent.setClass(mContext,
						PortfoDetailsActivity.class);
				mContext.startActivity(intent);
				if (alert != null) {
					alert.dismiss();
				}
			} else {
				Message message = mHandler.obtainMessage(1);
				mHandler.sendMessageDelayed(message, 1000);
			}
			break;
		}
	}
};
private void creatDialog() {
	btnOk.setClickable(true);
	countdown = 10;
	View layout = getLayoutInflater().inflate(R.layout.plan_dialog,
			null);
	num = (TextView) layout.findViewById(R.id.num);
	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	// Neither the back key nor an outside touch closes this dialog, so only the countdown ends it.
	builder.setCancelable(false);
	builder.setView(layout);
	alert = builder.create();
	alert.setCanceledOnTouchOutside(false);
	alert.show();
	Message message = mHandler.obtainMessage(1);
	mHandler.sendMessageDelayed(message, 0);
}

	/**
	 * Blocking confirmation for plans with no pending orders. The plnId parameter is captured by
	 * the button listener and passed on as a string extra.
	 */
	private void creatHand(String msg, final int plnId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("创建成功");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("plnId", plnId+"");
				intent.putExtra("urlCom", "toCreatPln");
				intent.setClass(mContext,
						PortfoDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		btnOk.setClickable(true);
		builder.create().show();
	}
}
